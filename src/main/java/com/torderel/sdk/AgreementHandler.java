package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

final class AgreementHandler extends Handler {
	private AgreementReadActivity activity;

	AgreementHandler(AgreementReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 1001 closes progressDialog and 1011 shows a network error toast. Every other code is
		// ignored.
		switch (msg.what) {
        case 1001:
            this.activity.progressDialog.dismiss();
            break;
        case 1011:
            activity.showToast(R.string.error_network_connection);
            break;
        default:
            break;
        }
	}
}
