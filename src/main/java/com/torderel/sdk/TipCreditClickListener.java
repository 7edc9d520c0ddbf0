/*
 * Opens the credit tip screen over the repayment confirmation screen, which stays open beneath it.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.view.View;

final class TipCreditClickListener implements View.OnClickListener {
	private ConfirmRepaymentActivity activity;
	
	TipCreditClickListener(ConfirmRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, TipCreditActivity.class);
		activity.startActivity(intent);
	}
}
