/*
 * Checks the card and PIN fields before a payment is submitted. It stops the countdown first. An
 * empty card number re-runs the slot-card prompt chain through message 11100. Otherwise the PIN
 * must be exactly six characters. On success the PIN flag is set on both the activity and its pay
 * parameters, a progress dialog that cannot be cancelled is shown, and a NotifyThread is started
 * with this listener.
 */
package com.torderel.sdk;

import android.text.TextUtils;
import android.view.View;

import com.torderel.sdk.util.DialogUtil;

final class PinConfirmListener implements View.OnClickListener {
	final ParterPayNextActivity activity;
	PinConfirmListener(ParterPayNextActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		this.activity.cancelTimer();
		if(TextUtils.isEmpty(this.activity.cardNumView.getText().toString())){
			this.activity.handler.sendMessage(activity.handler.obtainMessage(11100));
			return;
		}
		if (TextUtils.isEmpty(this.activity.passwordView.getText().toString())
				|| this.activity.passwordView.getText().toString().length() != 6) {
			DialogUtil.showMessage(this.activity, R.string.confirm_pwd_lost);
			this.activity.passwordView.requestFocus();
			return;
		}
		this.activity.pinFlag = "havePin";
		this.activity.payParam.setPinFlag("havePin");
		this.activity.progressDialog = DialogUtil.createProgressDialog(this.activity,
				this.activity.getString(R.string.loading_wait));
		this.activity.progressDialog.setCancelable(false);
		this.activity.progressDialog.show();
		new NotifyThread(this).start();
	}
}
