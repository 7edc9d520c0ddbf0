package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts message 2222 to the activity's handler.
 */
final class AuthSuccessTask extends TimerTask {

	private BaseActivity activity;
	
	AuthSuccessTask(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Message message = activity.handler.obtainMessage();
		message.what = 2222;
		activity.handler.sendMessage(message);
	}
}
