/*
 * Handler for TipCreditActivity: 1001, which TipCreditLoadTask sends after starting the page load,
 * dismisses the loading dialog, 1011 shows the network-error message, and other codes are ignored.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.util.Dialogs;

final class TipCreditHandler extends Handler {

	private TipCreditActivity activity;
	
	TipCreditHandler(TipCreditActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1001:
			activity.loadingDialog.dismiss();
			break;
		case 1011:
			Dialogs.showMessage(activity, R.string.error_network_connection);
			break;
		}
	}
}
