package com.torderel.sdk;

import android.os.Message;

final class TipCreditLoadTask implements Runnable {

	private TipCreditActivity activity;

	TipCreditLoadTask(TipCreditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.webView.loadUrl("file:///android_asset/tipforcredit.html");
		Message msg = activity.handler7.obtainMessage();
		msg.what = 1001;
		activity.handler7.sendMessage(msg);

	}
}
