package com.torderel.sdk;

import android.view.View;

/**
 * Only closes the base activity's alert dialog and sends no message.
 */
final class DismissDialogClickListener2 implements View.OnClickListener {

	private BaseActivity activity;
	
	DismissDialogClickListener2(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		activity.alertDialog.dismiss();
	}

}
