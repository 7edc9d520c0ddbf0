/*
 * Timer task that posts 901 to the repayment handler on each run; each 901 lowers the countdown or
 * ends the payment.
 */
package com.torderel.sdk.plugin;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {

	private TordeRelSDKConfirmRepaymentActivity activity;

	CountdownTask(TordeRelSDKConfirmRepaymentActivity activity) {

		this.activity = activity;
	}

	public final void run() {

		// 倒计时
		activity.handler.sendMessage(activity.handler.obtainMessage(901));
	}
}
