/*
 * Handles refusing to bind the card: the dialog is dismissed, the card number read into the field
 * is cleared, and the activity's showErrorAndFinish is called with the exit_onpause message.
 */
package com.torderel.sdk.plugin;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.torderel.sdk.R;

// 不绑卡：清除卡号并退出
final class BindCardCancelListener implements OnClickListener {

	private TordeRelSDKConfirmRepaymentActivity activity;

	private final Dialog dialog;

	BindCardCancelListener(TordeRelSDKConfirmRepaymentActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();
		activity.cardNumberInput.setText("");
		activity.showErrorAndFinish(R.string.exit_onpause);
	}
}
