/*
 * Handles the retry button on the bind error dialog. It clears pendingWhat, shows the waiting
 * spinner and starts a BindBoxTask on a new thread with the session key and the stored UDID.
 */
package com.torderel.sdk.plugin;

import android.view.View;
import android.view.View.OnClickListener;

import com.torderel.sdk.R;
import com.torderel.sdk.BindBoxTask;
import com.torderel.sdk.io.KeyTables;

// 重新绑定盒子
final class RetryClickListener implements OnClickListener {
	private TordeRelSDKBaseActivity activity;

	RetryClickListener(TordeRelSDKBaseActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// Cleared before the try block, so the reset happens even if closing the dialog throws.
		TordeRelSDKBaseActivity.pendingWhat = 0;
		try {
			activity.errorDialog.dismiss();
			activity.loadingDialog.showSpinner();
			activity.loadingDialog.setMessage(R.string.loading_wait);
			activity.startDismissDialogThread();
			new Thread(new BindBoxTask(activity.handler, activity.userSession.getSessionKey(), KeyTables.lastMessage, "1", "")).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
