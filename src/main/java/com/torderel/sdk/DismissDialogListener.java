package com.torderel.sdk;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog it is given (UnbindClickListener's) on any click, whatever view was pressed.
 */
final class DismissDialogListener implements View.OnClickListener {
	
	private BaseActivity activity;
	private final Dialog dialog;
	
	DismissDialogListener(BaseActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) { this.dialog.dismiss(); }

}
