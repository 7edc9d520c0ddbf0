package com.torderel.sdk.plugin;

import android.os.Message;

import java.util.TimerTask;

/**
 * Task that asks the activity's handler to close its dialogs; posted on that handler, it only
 * posts a message.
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
