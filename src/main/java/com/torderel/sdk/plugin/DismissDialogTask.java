package com.torderel.sdk.plugin;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that asks the activity's handler to close its dialogs; it runs on the timer thread,
 * so it only posts a message.
 */
final class DismissDialogTask extends TimerTask {
	private TordeRelSDKBaseActivity activity;

	DismissDialogTask(TordeRelSDKBaseActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Message msg = activity.handler.obtainMessage();
		// 关闭对话框
		msg.what = 2222;
		activity.handler.sendMessage(msg);
	}
}
