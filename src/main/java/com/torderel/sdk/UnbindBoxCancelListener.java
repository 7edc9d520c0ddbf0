/*
 * Cancel handler that dismisses the alert dialog and sends empty message 9102 to the activity's
 * handler.
 */
package com.torderel.sdk;

import android.view.View;

final class UnbindBoxCancelListener implements View.OnClickListener {

	private BaseActivity activity;
	
	UnbindBoxCancelListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.alertDialog.dismiss();
		activity.handler.sendEmptyMessage(9102);
	}
	
}
