/*
 * The exit dialog closes first, then startDeviceIo restarts the card reader, so the user can carry
 * on with the payment.
 */
package com.torderel.sdk.plugin;

import android.view.View;
import android.view.View.OnClickListener;

// 继续支付：关闭退出对话框，恢复返回键停下的读卡器
final class RepaymentDismissListener implements OnClickListener {

	private TordeRelSDKConfirmRepaymentActivity activity;

	RepaymentDismissListener(TordeRelSDKConfirmRepaymentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.exitDialog.dismiss();
		activity.startDeviceIo();
	}
}
