/*
 * Handles the get-code button on the password-recovery screen by validating the mobile number and
 * starting a background SMS request. Replies reach the activity's passwordHandler, where 1006
 * starts the countdown and 1011/1012 report failures.
 */
package com.torderel.sdk;

import android.text.TextUtils;
import android.view.View;

import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StringUtils;

final class FindPasswordClickListener implements View.OnClickListener
{
	private AccountGetPasswordActivity activity;

	FindPasswordClickListener(AccountGetPasswordActivity paramAccountGetPasswordActivity)
    {
        this.activity = paramAccountGetPasswordActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        // Requests a "findbackpwd" code with an empty session key. Results go to passwordHandler.
        String mobile = StringUtils.normalizeMobile(this.activity.mobileEdit.getText().toString());
        // Both checks give the same toast; the progress dialog is only shown once the number
        // passes.
        if ((TextUtils.isEmpty(mobile)) || (!StringUtils.isValidMobile(mobile))){
        	Dialogs.showToast(this.activity, R.string.register_verify_error);
        }else{
        	this.activity.progressDialog = Dialogs.createProgressDialog(this.activity, this.activity.getString(R.string.loading_wait));
        	this.activity.progressDialog.show();
        	new Thread(new SmsSendTask(this.activity.passwordHandler, "", mobile, "findbackpwd")).start();
        }
      
    }
}
