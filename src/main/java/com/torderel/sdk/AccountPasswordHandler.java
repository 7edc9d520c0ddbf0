/*
 * Drives the password-recovery screen on the UI thread by acting on message codes sent by its
 * countdown timer and background tasks. Code 901 is a once-per-tick countdown step that updates
 * the get-code button and decrements the activity's shared countdown field until it reaches zero.
 * Other codes report results: a reset, a sent code that starts the countdown, network failure, or
 * server-side errors. Each error path dismisses dialogs first, so a progress dialog opened by a
 * click listener is closed.
 */
package com.torderel.sdk;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torderel.sdk.util.Dialogs;

/**
 * Holds a reference to the activity and reads and writes its countdown, buttons and dialogs
 * directly.
 */
final class AccountPasswordHandler extends Handler
{

    private AccountGetPasswordActivity activity;

    AccountPasswordHandler(AccountGetPasswordActivity paramAccountGetPasswordActivity)
    {
        this.activity = paramAccountGetPasswordActivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Codes not matched below fall to default, which re-enables the get-code button.
        switch (message.what)
        {
        case 901:
        	// With countdown at 3, three ticks show 3, 2 and 1 and leave it at 0; the fourth tick
        	// calls stopCountdown instead.
        	if (this.activity.countdown > 0){
            	Drawable localDrawable = this.activity.getResources().getDrawable(R.drawable.register_timer);
            	// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
            	// set to its intrinsic size first.
            	localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
            	this.activity.getCodeButton.setCompoundDrawables(localDrawable, null, null, null);
            	this.activity.getCodeButton.setText(" " + this.activity.countdown + this.activity.getString(R.string.register_sec));
            	// The button stays disabled on every tick so a new code cannot be requested
            	// mid-countdown.
            	this.activity.getCodeButton.setEnabled(false);
            	this.activity.countdown--;
            	return;
          	}
        	this.activity.stopCountdown();
        	return;
        case 1001:
        	this.activity.onPasswordReset();
        	return;
        case 1006:
        	this.activity.startCountdown();
        	return;
        case 1011:
        	this.activity.dismissDialogs();
        	Dialogs.showToast(this.activity, R.string.error_network_connection);
        	return;
        case 1012:
        	this.activity.dismissDialogs();
        	// A non-empty text from the server is shown as is; otherwise the generic
        	// getpassword_failure string is used.
        	String remark = (String)message.obj;
        	if (!TextUtils.isEmpty(remark)) {
            	Dialogs.showToastText(this.activity, remark);
            	return;
          	}
        	Dialogs.showToast(this.activity, R.string.getpassword_failure);
        	return;
        case 1021:
        	this.activity.dismissDialogs();
          	String smsCodeError = (String)message.obj;
        	// The submit button is disabled on any verification error, whether or not a message
        	// text came with it.
        	this.activity.submitButton.setEnabled(false);
        	if (smsCodeError == null || TextUtils.isEmpty(smsCodeError)){
        		Dialogs.showToast(this.activity, R.string.register_verify_failure);
            	return;
          	}
        	Dialogs.showToastText(this.activity, smsCodeError);
        	return;
        default:
        	this.activity.getCodeButton.setEnabled(true);
        }
    }
}
