/*
 * Starts loading the bundled tip page into the activity's WebView, then sends 1001 to its
 * tipHandler; loadUrl only starts the load, so the page may still be loading.
 */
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
		Message msg = activity.tipHandler.obtainMessage();
		msg.what = 1001;
		activity.tipHandler.sendMessage(msg);

	}
}
