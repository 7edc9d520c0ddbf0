/*
 * Timer task that, when run, posts a message with the given what to the pay activity's handler,
 * moving control from the timer thread onto the handler's thread.
 */
package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

final class DelayedMessageTask extends TimerTask {
    private final int what;
    private ParterPayActivity activity;
    
    DelayedMessageTask(ParterPayActivity activity, int what) {
        super();
        this.activity = activity;
        this.what = what;
    }
    
    @Override
    public final void run() {
        Message message = this.activity.handler.obtainMessage();
        message.what = this.what;
        this.activity.handler.sendMessage(message);
    }
}
