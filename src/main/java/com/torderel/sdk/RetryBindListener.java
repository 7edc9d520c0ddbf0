/*
 * Retries the box binding from the error dialog. It clears the pending message, dismisses the
 * dialog and shows the loading dialog. It then arms waitBindSuccess and starts a BindBoxTask that
 * resends KeyTables.lastMessage with the account's session key.
 */
package com.torderel.sdk;

import android.view.View;

import com.torderel.sdk.io.KeyTables;

final class RetryBindListener implements View.OnClickListener {
	private BaseActivity activity;
	RetryBindListener(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		BaseActivity.pendingMessage = 0;
		try {
			this.activity.dialog.dismiss();
			this.activity.loadingDialog.showLoading();
			this.activity.loadingDialog.setMessage(R.string.loading_wait);
			this.activity.waitBindSuccess();
			new Thread(new BindBoxTask(this.activity.messageHandler, this.activity.account.getSessionKey(), KeyTables.lastMessage, "1", "")).start();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
