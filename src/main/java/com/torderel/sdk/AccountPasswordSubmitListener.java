/*
 * Validates the password-recovery form on click and starts the reset request in the background.
 * Only the first failing check, in the order mobile, code, password, confirmation, shows a toast,
 * and nothing is sent. On success a progress dialog opens, a PasswordFindBackTask reports to the
 * activity's passwordHandler, and the code countdown is stopped.
 */
package com.torderel.sdk;

import android.view.View;

import com.torderel.sdk.util.ByteEncoder;
import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StringUtils;

final class AccountPasswordSubmitListener implements View.OnClickListener
{
	private AccountGetPasswordActivity activity;

	AccountPasswordSubmitListener(AccountGetPasswordActivity paramAccountGetPasswordActivity)
    {
        this.activity = paramAccountGetPasswordActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        // The number is normalized before validation, and the normalized form is what gets sent.
        String mobile = StringUtils.normalizeMobile(this.activity.mobileEdit.getText().toString());
        String verifyCode = this.activity.verifyCodeEdit.getText().toString();
        String password = this.activity.newPasswordEdit.getText().toString();
        String confirmPassword = this.activity.confirmPasswordEdit.getText().toString();
        if (!StringUtils.isValidMobile(mobile))
        	Dialogs.showToast(this.activity, R.string.register_verify_error);
     
    	else if (!StringUtils.isValidVerifyCode(verifyCode))
        	Dialogs.showToast(this.activity, R.string.error_verify_confirm);
    
    	else if (!StringUtils.isValidPassword(password))
        	Dialogs.showToast(this.activity, R.string.regist_error_password);
     
    	else if (!StringUtils.isSame(password, confirmPassword))
        	Dialogs.showToast(this.activity, R.string.regist_error_confirmpassword);
    	else
        {
        	this.activity.progressDialog = Dialogs.createProgressDialog(this.activity, this.activity.getString(R.string.loading_wait));
        	this.activity.progressDialog.show();
        	// The password is not sent as typed: its bytes, from the platform default charset, are
        	// passed through ByteEncoder.encode first.
        	new Thread(new PasswordFindBackTask(this.activity.passwordHandler, mobile, verifyCode, ByteEncoder.encode(password.getBytes()))).start();
        	// The countdown stops and the get-code button is disabled while the request runs; the
        	// handler's result messages decide what comes next.
        	this.activity.stopCountdown();
        	this.activity.getCodeButton.setEnabled(false);
        }
    
    }
}
