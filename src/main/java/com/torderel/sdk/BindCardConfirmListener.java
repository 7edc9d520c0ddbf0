/*
 * Confirm-button listener for the bind-card dialog. It closes the dialog, shows a loading dialog
 * kept on the activity, and starts a BindCardTask on a new thread with the session key and card
 * number; the task reports to the activity's handler.
 */
package com.torderel.sdk;

import android.app.Dialog;
import android.view.View;

import com.torderel.sdk.util.DialogUtil;

final class BindCardConfirmListener implements View.OnClickListener {
	private final Dialog dialog;
	private final String cardNo;
	private BindCardActivity activity;

	BindCardConfirmListener(BindCardActivity activity, Dialog dialog, String cardNo) {
		this.activity=activity;
		this.dialog = dialog;
		this.cardNo = cardNo;
	}

	@Override
	public final void onClick(View v) {
		try {
			this.dialog.dismiss();
			this.activity.loadingDialog=DialogUtil.createLoadingDialog(this.activity, this.activity.getString(R.string.loading_wait));
			this.activity.loadingDialog.show();
			BindCardTask bindCardTask = new BindCardTask(this.activity.handler,this.activity.userInfo.getSesskey(), this.cardNo, "", "0");
			new Thread(bindCardTask).start();
		} catch (Exception e) {
			// On any exception the confirm dialog is dismissed and the stack trace printed.
			dialog.dismiss();
			e.printStackTrace();
		}
	}
}
