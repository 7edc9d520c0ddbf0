/*
 * Handles the submit button on the change mobile screen. It checks the dash-stripped number and
 * the verify code, then shows a wait dialog, starts ModUserMobileTask on a new thread and stops
 * the resend countdown.
 */
package com.torderel.sdk;

import android.view.View;

import com.torderel.sdk.util.CommonUtils;

final class ChangeMobileSubmitListener implements View.OnClickListener {
    private AccountChangeMobileActivity activity;
    
    ChangeMobileSubmitListener(AccountChangeMobileActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        String mobile = CommonUtils.removeDashes(this.activity.mobileInput.getText().toString());
        // Each failed check shows its own toast and returns before any dialog or thread is
        // started.
        if(!CommonUtils.isPhoneNumber(mobile)) {
            this.activity.showToast(R.string.register_verify_error);
            return;
        }
        String verifyCode = this.activity.verifyCodeInput.getText().toString();
        if(!CommonUtils.isSixChars(verifyCode)) {
            this.activity.showToast(R.string.error_verify_confirm);
            return;
        }
        this.activity.progressDialog = this.activity.showProgress(this.activity.getString(R.string.loading_wait));
        this.activity.progressDialog.show();
        new Thread(new ModUserMobileTask(this.activity.handler, this.activity.account.getSesskey(), mobile, verifyCode)).start();
        // stopCountdown runs on every submit that passes both checks, whatever the task's result
        // turns out to be.
        AccountChangeMobileActivity.stopCountdown(this.activity);
    }
}
