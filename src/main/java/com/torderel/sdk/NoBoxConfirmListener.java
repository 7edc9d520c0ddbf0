/*
 * Confirm handler that just dismisses the activity's current alert dialog; no other state changes.
 */
package com.torderel.sdk;

import android.view.View;

final class NoBoxConfirmListener implements View.OnClickListener {
	private BaseActivity activity;
	
	NoBoxConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		activity.alertDialog.dismiss();
	}
}
