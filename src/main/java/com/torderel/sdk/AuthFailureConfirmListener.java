/*
 * Click handler for a confirm button that only dismisses the activity's shared alert dialog,
 * leaving the screen open.
 */
package com.torderel.sdk;

import android.view.View;

final class AuthFailureConfirmListener implements View.OnClickListener {
	
	private BaseActivity activity;
	
	AuthFailureConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		activity.alertDialog.dismiss();
	}
}
