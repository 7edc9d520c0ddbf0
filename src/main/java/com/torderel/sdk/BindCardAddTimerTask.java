/*
 * Timer callback that, when it fires on the timer thread, posts message 11101 to the add-card
 * activity's handler so the dismissal runs on that handler's thread.
 */
package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

final class BindCardAddTimerTask extends TimerTask {

    private BindCardAddActivity activity;

    private final int messageWhat;

    BindCardAddTimerTask(BindCardAddActivity activity) {
        this.activity = activity;
        this.messageWhat = 11101;
    }

    @Override
    public final void run() {
        Message message = activity.handler.obtainMessage();
        message.what = messageWhat;
        activity.handler.sendMessage(message);
    }

}
