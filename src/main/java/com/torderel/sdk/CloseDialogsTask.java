/*
 * Posts 2222 to the activity's messageHandler, not its handler field, so the work runs on that
 * handler's thread rather than the timer's.
 */
package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

final class CloseDialogsTask extends TimerTask {
	private BaseActivity activity;
	CloseDialogsTask(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		final Message message = this.activity.messageHandler.obtainMessage();
		message.what = 2222;
		this.activity.messageHandler.sendMessage(message);
	}
}
