/*
 * Handles a click on the exit dialog: it suspends the repayment activity, closes its dialogs and
 * finishes it. If any of these steps throws, the activity is still finished.
 */
package com.torderel.sdk.plugin;

import android.view.View;
import android.view.View.OnClickListener;

// 关闭退出对话框并结束页面
final class CloseClickListener implements OnClickListener {
	private TordeRelSDKConfirmRepaymentActivity activity;

	CloseClickListener(TordeRelSDKConfirmRepaymentActivity activity) {

		this.activity = activity;
	}

	public final void onClick(View v) {

		try {
			activity.markSuspended();
			activity.exitDialog.dismiss();
			activity.dismissLoading();
			activity.finish();
		} catch (Exception e) {
			activity.finish();
			e.printStackTrace();
		}
	}
}
