/*
 * Handles the reset-password tap. It reads the account, the dash-free mobile number, the code and
 * both password fields. The checks run in a fixed order, and the first that fails shows its toast
 * and stops. When all pass, a progress dialog is shown and a PasswordResetTask runs on a new
 * thread, reporting through the activity's handler.
 */
package com.torderel.sdk;

import android.view.View;

import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.DialogUtil;
import com.torderel.sdk.util.Md5Utils;

/**
 * 找回密码
 */
final class ResetPasswordClickListener implements View.OnClickListener {

	private AccountGetPasswordActivity activity;

	ResetPasswordClickListener(AccountGetPasswordActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(View v) {
		String accountName = activity.accountInput.getText().toString();

		String mobileNumber = CommonUtils.removeDashes(activity.verifyMobileInput
				.getText().toString());

		String verifyCode = activity.verifyCodeInput.getText().toString();

		String passwordPre = activity.newPasswordInput.getText().toString();

		String passwordConfirm = activity.confirmPasswordInput.getText()
				.toString();

		// The order is account, mobile, code, password, then confirmation, so a user with several
		// errors sees only the first.
		if (!CommonUtils.isEmail(accountName)) {
			activity.showToast(R.string.regist_error_username);
		} else if (!CommonUtils.isPhoneNumber(mobileNumber)) {
			activity.showToast(R.string.register_verify_error);
		} else if (!CommonUtils.isSixChars(verifyCode)) {
			activity.showToast(R.string.error_verify_confirm);
		} else if (!CommonUtils.isAlphanumeric(passwordPre)) {
			activity.showToast(R.string.regist_error_password);
		} else if (!CommonUtils.isPasswordConfirmed(passwordPre,
				passwordConfirm)) {
			activity.showToast(R.string.regist_error_confirmpassword);
		} else {

			activity.progressDialog4 = DialogUtil.createProgressDialog(activity,
					activity.getString(R.string.loading_wait));
			activity.progressDialog4.show();

			// The new password is sent as the uppercase hex MD5 of its bytes in the platform
			// default charset.
			Thread resetThread = new Thread(new PasswordResetTask(
					activity.handler, accountName, mobileNumber, verifyCode,
					Md5Utils.md5ToHexUpper(passwordPre.getBytes())));
			resetThread.start();

			// The countdown is reset and the get-code button disabled after the request starts.
			activity.resetCountdown(activity);
			activity.getCodeButton.setEnabled(false);
		}
	}
}
