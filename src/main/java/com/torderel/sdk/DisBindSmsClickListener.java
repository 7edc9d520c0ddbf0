/*
 * Handles the submit tap on the unbind screen. It checks the dash-free phone number, then the
 * verification code, and only when both pass does it show a progress dialog and start a
 * BindBoxTask on a new thread. Results go back through the activity's handler.
 */
package com.torderel.sdk;

import android.view.View;

import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.DialogUtil;

/**
 * 提交验证码解除绑定
 *
 */
final class DisBindSmsClickListener implements View.OnClickListener {
	private DisBindBoxActivity activity;

	DisBindSmsClickListener(DisBindBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String phone = CommonUtils.removeDashes(activity.mobileEdit.getText().toString());
		if (!CommonUtils.isPhoneNumber(phone)) {
			DialogUtil.showMessage(activity, R.string.register_verify_error);
		} else {
			String verifyCode = activity.codeEdit.getText().toString();
			if (!CommonUtils.isSixChars(verifyCode)) {
				DialogUtil.showMessage(activity, R.string.error_verify_confirm);
			} else {
				// The dialog is kept in the activity's field, replacing any earlier one.
				activity.progressDialog = DialogUtil.createProgressDialog(
						activity, activity.getString(R.string.loading_wait));
				activity.progressDialog.show();
				// The task gets the session key, box id, the flag "0" and the entered code.
				Thread bindThread = new Thread(new BindBoxTask(
						activity.handler, activity.boxInfo.getSesskey(),
						activity.boxId, "0",
						verifyCode));
				bindThread.start();
				// The countdown is reset after the thread starts.
				activity.resetCountdown(activity);
			}
		}
	}
}
