package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {
	private BaseActivity activity;
	HeartbeatTask(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		final Message message = this.activity.messageHandler.obtainMessage();
		message.what = 2222;
		this.activity.messageHandler.sendMessage(message);
	}
}
