/*
 * Validates the change-password form on the UI thread and, when every check passes, hands the work
 * to a background ChangePwdTask. The checks run in a fixed order: old password, new password,
 * confirmation, then new versus old. The first failure shows its toast and stops. Success opens a
 * progress dialog stored on the activity and starts the task with both passwords hashed.
 */
package com.torderel.sdk;

import android.view.View;

import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.Md5Utils;

final class ChangePwdSubmitListener implements View.OnClickListener {
	private AccountChangePwdActivity activity;
	ChangePwdSubmitListener(AccountChangePwdActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		final String oldPassword = this.activity.oldPasswordInput.getText()
				.toString();
		if (!CommonUtils.isAlphanumeric(oldPassword)) {
			this.activity.showToast(R.string.chgpwd_error_password);
			return;
		}

		final String newPassword = this.activity.newPasswordInput.getText()
				.toString();
		if (!CommonUtils.isAlphanumeric(newPassword)) {
			this.activity.showToast(R.string.chgpwd_error_newpwd);
			return;
		}

		final String confirmedPassword = this.activity.confirmPasswordInput
				.getText().toString();
		// The new password must match the confirmation field before the old one is compared.
		if (!CommonUtils.isPasswordConfirmed(newPassword, confirmedPassword)) {
			this.activity.showToast(R.string.chgpwd_error_confirmpassword);
			return;
		}

		// The same equality helper is reused the other way round, to reject a new password that
		// matches the old one.
		if (CommonUtils.isPasswordConfirmed(oldPassword, newPassword)) {
			this.activity.showToast(R.string.chgpwd_error_sametopassword);
			return;
		}

		// The dialog is kept on the activity so that later code can dismiss it when the task ends.
		this.activity.progressDialog3 = this.activity.showProgress(
				this.activity.getString(R.string.loading_wait));
		this.activity.progressDialog3.show();

		// Only uppercase hex MD5 digests of the passwords leave this class; the raw text is never
		// passed to the task.
		ChangePwdTask task = new ChangePwdTask(
				this.activity,
				Md5Utils.md5ToHexUpper(oldPassword.getBytes()),
				Md5Utils.md5ToHexUpper(newPassword.getBytes()));
		new Thread(task).start();
	}
}
