package com.torderel.sdk;

import android.view.View;

/**
 * Closes the alert dialog only; nothing is posted to the handler.
 */
final class DismissDialogSecondClickListener implements View.OnClickListener {
	
	private BaseActivity activity;
	
	DismissDialogSecondClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		activity.alertDialog.dismiss();
	}
}
