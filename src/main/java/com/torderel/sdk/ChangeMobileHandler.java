/*
 * Receives the results of the change mobile screen's background tasks and timer ticks on the main
 * thread, and updates that activity. 901 ticks drive the verify code button's countdown through
 * the activity's secondsLeft. 1006 enables submit and calls onVerifyCodeSent. 1001 cancels the
 * timer, clears the dialogs, updates the mobile and closes the screen, and 886 goes to the session
 * expired path. 1011, 1012 and 1021 report failures, and 1012 and 1021 show the server's remark
 * when one is given.
 */
package com.torderel.sdk;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class ChangeMobileHandler extends Handler {
    private AccountChangeMobileActivity activity;
    
    ChangeMobileHandler(AccountChangeMobileActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message message) {
        Drawable timerIcon;
        super.handleMessage(message);
        switch(message.what) {
            case 886: {
                AccountChangeMobileActivity.handleSessionExpired(this.activity);
                return;
            }
            case 901: {
                // countdown tick while the verify code button is locked
                if(this.activity.secondsLeft > 0) {
                    timerIcon = this.activity.getResources().getDrawable(R.drawable.register_timer);
                    timerIcon.setBounds(0, 0, timerIcon.getIntrinsicWidth(), timerIcon.getIntrinsicHeight());
                    this.activity.verifyCodeButton.setCompoundDrawables(timerIcon, null, null, null);
                    this.activity.verifyCodeButton.setText(" " + this.activity.secondsLeft + this.activity.getString(R.string.register_sec));
                    this.activity.verifyCodeButton.setEnabled(false);
                    --this.activity.secondsLeft;
                    return;
                }
                // Once the count is 0, stopCountdown takes over, so secondsLeft never goes below
                // zero here.
                AccountChangeMobileActivity.stopCountdown(this.activity);
                return;
            }
            case 1001: {
                // The cancel is wrapped so that a failure there does not stop the success handling
                // that follows.
                try {
                    this.activity.countdownTimer.cancel();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                this.activity.dismissProgress();
                this.activity.dismissDialogs();
                this.activity.showToast(R.string.chgmob_success);
                this.activity.updateMobile();
                this.activity.finish();
                return;
            }
            case 1006: {
                this.activity.submitButton.setEnabled(true);
                AccountChangeMobileActivity.onVerifyCodeSent(this.activity);
                return;
            }
            case 1011: {
                this.activity.dismissProgress();
                this.activity.showToast(R.string.error_network_connection);
                return;
            }
            case 1012: {
                this.activity.dismissProgress();
                // The entered code is cleared, so the user must type a new one after a rejected
                // attempt.
                this.activity.verifyCodeInput.setText("");
                String remark = (String)message.obj;
                // An absent or empty remark falls back to the generic failure toast.
                if(remark != null && !TextUtils.isEmpty(remark)) {
                    this.activity.showMessage(remark);
                }
                else {
                    this.activity.showToast(R.string.register_verify_failure);
                }
                return;
            }
            case 1021: {
                this.activity.dismissProgress();
                String remark = (String)message.obj;
                // Unlike 1012, this case also disables the submit button.
                this.activity.submitButton.setEnabled(false);
                if(remark != null && !TextUtils.isEmpty(remark)) {
                    this.activity.showMessage(remark);
                }
                else {
                    this.activity.showToast(R.string.register_verify_failure);
                }
                break;
            }
        }
    }
}
