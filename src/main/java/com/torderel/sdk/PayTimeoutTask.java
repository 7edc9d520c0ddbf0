/*
 * Timer task whose every run posts one 901 tick to the pay activity's handler, where the countdown
 * toward the pay timeout is kept.
 */
package com.torderel.sdk;

import java.util.TimerTask;

final class PayTimeoutTask extends TimerTask {
    private ParterPayActivity activity;
    
    PayTimeoutTask(ParterPayActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(901));
    }
}
