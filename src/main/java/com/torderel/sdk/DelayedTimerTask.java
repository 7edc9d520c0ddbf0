/*
 * Timer callback for ParterPayNextActivity that posts one fixed message code to its handler each
 * time the timer fires.
 */
package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

final class DelayedTimerTask extends TimerTask {

    private ParterPayNextActivity activity;

    private final int messageWhat;

    DelayedTimerTask(ParterPayNextActivity activity) {
        this.activity = activity;
        // Set once here, and no constructor takes another value, so every run posts 11100.
        this.messageWhat = 11100;
    }

    @Override
    public final void run() {
        Message message = activity.handler.obtainMessage();
        message.what = messageWhat;
        activity.handler.sendMessage(message);
    }
}
