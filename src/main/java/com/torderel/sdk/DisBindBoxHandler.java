/*
 * Handles the unbind-device screen's messages on the UI thread: countdown ticks (901) from its
 * timer task, and results of the code and unbind requests. It shares the activity's
 * countdownSeconds, buttons and dialogs. A successful unbind (1032) resets SdkState.authState and
 * closes both this screen and the current BindBoxActivity. A failed unbind (1034) shows an error
 * and closes only this screen.
 */
package com.torderel.sdk;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torderel.sdk.util.Dialogs;

final class DisBindBoxHandler extends Handler
{
    private DisBindBoxActivity activity;

    DisBindBoxHandler(DisBindBoxActivity paramDisBindBoxActivity)
    {
        this.activity = paramDisBindBoxActivity;
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        super.handleMessage(paramMessage);
        switch (paramMessage.what)
        {
            // Code 886 dismisses dialogs, sends the user to login and closes this screen.
            case 886:
                this.activity.dismissDialogs();
                this.activity.redirectToLogin();
                this.activity.finish();
                return;
            case 901:
                // The same countdown as the password screen: N shown, then decremented; at zero
                // stopCountdown runs instead.
                if (this.activity.countdownSeconds > 0)
                {
                    Drawable localDrawable = this.activity.getResources().getDrawable(R.drawable.register_timer);
                    // setCompoundDrawables needs bounds set on the drawable, or the icon is not
                    // drawn.
                    localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
                    this.activity.getCodeButton.setCompoundDrawables(localDrawable, null, null, null);
                    this.activity.getCodeButton.setText(" " + this.activity.countdownSeconds + this.activity.getString(R.string.register_sec));
                    this.activity.getCodeButton.setEnabled(false);
                    this.activity.countdownSeconds--;
                    return;
                }
                this.activity.stopCountdown();
                return;
            case 1006:
                // A sent code enables submit, which code 1021 disables again on a verification
                // error.
                this.activity.submitButton.setEnabled(true);
                this.activity.startCountdown();
                return;
            case 1011:
                this.activity.dismissDialogs();
                Dialogs.showToast(this.activity, R.string.error_network_connection);
                return;

            case 1012:
                this.activity.dismissDialogs();
                String remark = (String) paramMessage.obj;
                // An empty or null remark falls back to the generic error string.
                if (remark == null || TextUtils.isEmpty(remark)){
                    Dialogs.showToast(this.activity, R.string.error);
                    return;
                }
                Dialogs.showToastText(this.activity, remark);
                return;

            case 1021:
                this.activity.dismissDialogs();
                String smsCodeError = (String)paramMessage.obj;
                this.activity.submitButton.setEnabled(false);
            	if (smsCodeError == null || TextUtils.isEmpty(smsCodeError)){
            		Dialogs.showToast(this.activity, R.string.register_verify_failure);
            		return;
            	}
            	Dialogs.showToastText(this.activity, smsCodeError);
            	return;
            case 1032:
            	this.activity.dismissDialogs();
            	// Clearing authState marks the device as no longer authorized for other screens
            	// that check SdkState.
            	SdkState.authState = 0; 
                Dialogs.showToast(this.activity, R.string.bindbox_success_disbind);
                // BindBoxActivity.current is dereferenced without a check, so a BindBoxActivity
                // instance must be registered when this code arrives.
                BindBoxActivity.current.finish();
                this.activity.finish();
                return;
            case 1034:
                this.activity.dismissDialogs();
                String unbindError = (String)paramMessage.obj;
                if (!TextUtils.isEmpty(unbindError)) {
                	Dialogs.showToastText(this.activity, unbindError);
                }
                else{
                	Dialogs.showToast(this.activity, R.string.bindbox_error_disbind);
                }
                // With no return here, control continues into the empty default branch, which does
                // nothing.
                this.activity.finish();
            default:
        }
    }
}
