/*
 * Closes the exit dialog and lets the activity resume through onExitCanceled, instead of leaving
 * the payment screen.
 */
package com.torderel.sdk;

import android.view.View;

final class DismissAndCancelListener implements View.OnClickListener {
	private ParterPayNextActivity activity;
	DismissAndCancelListener(ParterPayNextActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		this.activity.exitDialog.dismiss();
		this.activity.onExitCanceled();
	}
}
