package com.torderel.sdk;

import android.view.View;

/**
 * Closes the activity's alertDialog on any click, whatever view was pressed.
 */
final class DismissDialogListener implements View.OnClickListener {
	
	private BaseActivity activity;
	
	DismissDialogListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) { this.activity.alertDialog.dismiss(); }

}
