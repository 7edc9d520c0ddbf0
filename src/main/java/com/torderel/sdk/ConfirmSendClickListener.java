/*
 * Confirms a card binding from the confirmation dialog. It closes that dialog, shows a progress
 * dialog on the activity and starts a BindCardTask. The task gets the activity's handler, the
 * session key and the current card number.
 */
package com.torderel.sdk;

import android.app.Dialog;
import android.view.View;

import com.torderel.sdk.util.DialogUtil;

final class ConfirmSendClickListener implements View.OnClickListener {
	private ParterPayNextActivity activity;
	private final Dialog dialog;
	ConfirmSendClickListener(ParterPayNextActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		// Any exception is only printed, so the dialog can end up closed with no bind task
		// started.
		try {
			this.dialog.dismiss();
			this.activity.progressDialog = DialogUtil.createProgressDialog(this.activity, this.activity.getString(R.string.loading_wait));
			this.activity.progressDialog.show();
			new Thread(new BindCardTask(this.activity.handler, this.activity.payParam.getSesskey(), this.activity.cardNumber, "", "1")).start();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
