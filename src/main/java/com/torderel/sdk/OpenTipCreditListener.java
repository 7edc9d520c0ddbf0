/*
 * Stops the payment countdown before opening the credit tip screen, so the timeout cannot fire
 * while the user reads it.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.view.View;

final class OpenTipCreditListener implements View.OnClickListener {
	private ParterPayNextActivity activity;
	OpenTipCreditListener(ParterPayNextActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		this.activity.cancelTimer();
		final Intent intent = new Intent(this.activity, TipCreditActivity.class);
		this.activity.startActivity(intent);
	}
}
