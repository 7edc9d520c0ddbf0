/*
 * Fires from a java.util.Timer thread and sends code 901 to the password screen's passwordHandler.
 * That handler updates the countdown button on the UI thread and decrements the shared countdown.
 */
package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

final class VerifyCodeCountdownTask extends TimerTask
{
    private AccountGetPasswordActivity activity;

    VerifyCodeCountdownTask(AccountGetPasswordActivity paramAccountGetPasswordActivity)
    {
        this.activity = paramAccountGetPasswordActivity;
    }

    @Override
    public final void run()
    {
        Message localMessage = this.activity.passwordHandler.obtainMessage();
        localMessage.what = 901;
        this.activity.passwordHandler.sendMessage(localMessage);
    }
}
