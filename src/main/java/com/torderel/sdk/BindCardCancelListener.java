/*
 * Closes the given dialog, clears the activity's pending card number, then calls its
 * error-and-finish path with the exit text.
 */
package com.torderel.sdk;

import android.app.Dialog;
import android.view.View;

final class BindCardCancelListener implements View.OnClickListener {
	private ParterPayNextActivity activity;
	private final Dialog dialog;
	BindCardCancelListener(ParterPayNextActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
		// Cleared before the exit call, so the card number does not outlive this cancel.
		this.activity.cardNumber = null;
		this.activity.showErrorAndFinish(R.string.exit_onpause);
	}
}
