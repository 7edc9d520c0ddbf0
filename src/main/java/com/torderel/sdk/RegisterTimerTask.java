/*
 * TimerTask that, each time the timer runs it, sends code 901 to the registration activity's
 * uiHandler, which handles it on the handler's thread.
 */
package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

final class RegisterTimerTask extends TimerTask {

	private RegisterActivity activity;
	RegisterTimerTask(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Message message = this.activity.uiHandler.obtainMessage();
		message.what = 901;
		this.activity.uiHandler.sendMessage(message);
	}
}
