/*
 * Timer callback that posts message 901 to the partner pay activity's handler, moving the
 * follow-up work onto that handler's thread.
 */
package com.torderel.sdk;

import java.util.TimerTask;

final class PayNextHideTimerTask extends TimerTask {

    private ParterPayNextActivity activity;

    PayNextHideTimerTask(ParterPayNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.sendMessage(activity.handler.obtainMessage(901));
    }

}
