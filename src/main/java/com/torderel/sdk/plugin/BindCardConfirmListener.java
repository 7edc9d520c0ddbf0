/*
 * Confirms binding the card just read: the dialog closes, a waiting dialog is shown, then
 * BindCardTask runs on a new thread with the order's session key and the typed card number.
 */
package com.torderel.sdk.plugin;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.torderel.sdk.BindCardTask;
import com.torderel.sdk.R;
import com.torderel.sdk.util.DialogUtil;

// 绑卡确认：关闭对话框，绑定刷出的卡
final class BindCardConfirmListener implements OnClickListener {

	private TordeRelSDKConfirmRepaymentActivity activity;

	private final Dialog dialog;

	BindCardConfirmListener(TordeRelSDKConfirmRepaymentActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		try {
			dialog.dismiss();
			activity.progressDialog = DialogUtil.createProgressDialog(activity, activity.getString(R.string.loading_wait));
			activity.progressDialog.show();
			// The network call stays off the UI thread; its result can reach the screen only as
			// messages to activity.handler.
			new Thread(new BindCardTask(activity.handler, activity.paymentOrder.getSesskey(),
					activity.cardNumberInput.getText().toString(), "", "1")).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
