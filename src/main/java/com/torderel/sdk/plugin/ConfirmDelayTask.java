/*
 * Timer task that posts a message, whose what is fixed at construction, to the repayment
 * activity's handler. This moves the work from the timer thread onto the handler's thread.
 */
package com.torderel.sdk.plugin;

import android.os.Message;

import java.util.TimerTask;

final class ConfirmDelayTask extends TimerTask {
	private TordeRelSDKConfirmRepaymentActivity activity;
	private final int messageWhat;

	ConfirmDelayTask(TordeRelSDKConfirmRepaymentActivity activity, int messageWhat) {
		this.activity = activity;
		this.messageWhat = messageWhat;
	}

	public final void run() {
		Message message = activity.handler.obtainMessage();
		message.what = messageWhat;
		activity.handler.sendMessage(message);
	}
}
