/*
 * Validates the repayment form and begins submission. It stops at the first failed check: login, a
 * plugged box, a 16-character card number and a 6-character password, each failure showing its
 * toast. Passing input sets the PIN mode, closes the swipe-card screen, shows a non-cancelable
 * progress dialog, disables the submit button and renews the session with no refund data.
 */
package com.torderel.sdk;

import android.view.View;

final class ConfirmPaymentClickListener implements View.OnClickListener {

	private ConfirmRepaymentActivity activity;

	ConfirmPaymentClickListener(ConfirmRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.ensureLogin()) {
			return;
		}
		if (!activity.checkBoxPlugged()) {
			return;
		}
		String cardNum = activity.cardNumView.getText().toString();
		if (!com.torderel.sdk.util.StringUtils.isNotEmpty(cardNum) || cardNum.length() != 16) {
			com.torderel.sdk.util.Dialogs.showToast(activity,
					R.string.confirm_param_cardnumerror);
			return;
		}

		String pwd = activity.passwordEdit.getText().toString();
		if (!com.torderel.sdk.util.StringUtils.isNotEmpty(pwd) || pwd.length() != 6) {
			com.torderel.sdk.util.Dialogs.showToast(activity, R.string.confirm_pwd_lost);
			activity.passwordEdit.requestFocus();
			return;
		}

		activity.pinMode = "havePin";
		activity.payInfo.setPinFlag("havePin");

		// Any exception here, such as when no swipe screen is in the foreground, is only logged
		// and submission continues.
		try {
			SwipeCardActivity.foregroundActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.progressDialog = com.torderel.sdk.util.Dialogs.createProgressDialog(activity,
				activity.getString(R.string.loading_wait));
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
		activity.submitButton.setEnabled(false);
		ConfirmRepaymentActivity.renewSession(activity, null);
	}
}
