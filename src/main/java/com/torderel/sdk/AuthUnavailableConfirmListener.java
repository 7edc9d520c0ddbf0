/*
 * Confirm-button handler that closes the activity's current alert dialog and does nothing else;
 * the activity itself stays open.
 */
package com.torderel.sdk;

import android.view.View;

final class AuthUnavailableConfirmListener implements View.OnClickListener {

	private BaseActivity activity;
	
	AuthUnavailableConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		activity.alertDialog.dismiss();
	}

}
