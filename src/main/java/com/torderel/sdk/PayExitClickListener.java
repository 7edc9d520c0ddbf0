/*
 * Leaves the payment screen for good. It stops the countdown, closes the exit dialog and marks the
 * phone state as received before finishing.
 */
package com.torderel.sdk;

import android.view.View;

final class PayExitClickListener implements View.OnClickListener {
	private ParterPayNextActivity activity;
	PayExitClickListener(ParterPayNextActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		try {
			this.activity.cancelTimer();
			this.activity.exitDialog.dismiss();
			this.activity.markPhoneStateReceived();
			this.activity.finish();
		} catch (final Exception e) {
			this.activity.finish();
			e.printStackTrace();
		}
	}
}
