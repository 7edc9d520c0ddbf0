/*
 * Loads the bundled agreement page into the activity's web view, then sends code 1001 to the
 * activity's handler, which dismisses the progress dialog.
 */
package com.torderel.sdk;

import android.os.Message;

final class AgreementLoadTask implements Runnable {

	private AgreementReadActivity activity;

	AgreementLoadTask(AgreementReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.webView.loadUrl("file:///android_asset/agreement.html");
		Message message = this.activity.handler.obtainMessage();
		message.what = 1001;
		this.activity.handler.sendMessage(message);
	}
}
