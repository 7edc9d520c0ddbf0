/*
 * A TimerTask whose only job is to move each timer tick off the timer's thread and onto
 * AccountChangeMobileActivity's handler.
 */
package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

/**
 * Each run posts 901, and ChangeMobileHandler uses it as one countdown tick.
 */
final class ChangeMobileCountdownTask extends TimerTask {
    private AccountChangeMobileActivity activity;
    
    ChangeMobileCountdownTask(AccountChangeMobileActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // obtainMessage returns a pooled Message already aimed at this handler, so only what needs
        // setting.
        Message message = this.activity.handler.obtainMessage();
        message.what = 901;
        this.activity.handler.sendMessage(message);
    }
}
