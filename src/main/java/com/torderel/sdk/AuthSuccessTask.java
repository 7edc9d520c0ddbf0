package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs once, posted on the activity's handler, and only posts message 2222 to it.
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
