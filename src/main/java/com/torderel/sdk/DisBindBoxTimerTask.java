/*
 * Fires from a java.util.Timer thread and forwards each tick to the unbind screen's handler as
 * code 901. The handler then updates the button on the UI thread, since views cannot be touched
 * from the timer thread.
 */
package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

final class DisBindBoxTimerTask extends TimerTask
{
    private DisBindBoxActivity activity;

    DisBindBoxTimerTask(DisBindBoxActivity paramDisBindBoxActivity)
    {
        this.activity = paramDisBindBoxActivity;
    }

    @Override
    public final void run()
    {
        Message localMessage = this.activity.handler.obtainMessage();
        localMessage.what = 901;
        this.activity.handler.sendMessage(localMessage);
    }
}
