/*
 * Validates the change-password form and, if it passes, starts the change on a background thread.
 * Checks run in order (old password format, new password format, confirmation match, new differing
 * from old) and the first failure shows its toast and stops. On success a progress dialog is
 * stored on the activity, for its handler to dismiss when the result arrives.
 */
package com.torderel.sdk;

import android.view.View;

import com.torderel.sdk.util.ByteEncoder;

final class ChangePwdClickListener implements View.OnClickListener {
	
	private AccountChangePwdActivity activity;
	
	ChangePwdClickListener(AccountChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String oldPwd = activity.oldPwdEdit.getText().toString();
		if (!com.torderel.sdk.util.StringUtils.isValidPassword(oldPwd)) {
			com.torderel.sdk.util.Dialogs.showToast(activity, R.string.chgpwd_error_password);
			return;
		}
		
		String newPwd = activity.newPwdEdit.getText().toString();
		if (!com.torderel.sdk.util.StringUtils.isValidPassword(newPwd)) {
			com.torderel.sdk.util.Dialogs.showToast(activity, R.string.chgpwd_error_newpwd);
			return;
		}
		String confirmPwd = activity.confirmPwdEdit.getText().toString();
		if (!com.torderel.sdk.util.StringUtils.isEqual(newPwd, confirmPwd)) {
			com.torderel.sdk.util.Dialogs.showToast(activity, R.string.chgpwd_error_confirmpassword);
			return;
		}
		
		if (com.torderel.sdk.util.StringUtils.isEqual(oldPwd, newPwd)) {
			com.torderel.sdk.util.Dialogs.showToast(activity, R.string.chgpwd_error_sametopassword);
			return;
		}

		activity.progressDialog = com.torderel.sdk.util.Dialogs.createProgressDialog(activity, activity
				.getString(R.string.loading_wait));
		activity.progressDialog.show();
		// Both passwords are encoded from their bytes in the platform default charset before they
		// are handed to the worker thread.
		new Thread(new ChangePwdTask(activity, ByteEncoder
				.encode(oldPwd.getBytes()), ByteEncoder.encode(newPwd.getBytes()))).start();
	}
}
