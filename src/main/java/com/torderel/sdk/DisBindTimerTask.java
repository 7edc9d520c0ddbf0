/*
 * Timer task that, on each run, posts a message with what 901 to the unbind activity's handler,
 * handing work from the timer thread to the handler's thread.
 */
package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

final class DisBindTimerTask extends TimerTask {
	private DisBindBoxActivity activity;

	DisBindTimerTask(DisBindBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Message message = activity.handler.obtainMessage();
		message.what = 901;
		activity.handler.sendMessage(message);
	}
}
