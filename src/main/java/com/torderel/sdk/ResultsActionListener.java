/*
 * Passes every click on to PaymentResultsActivity.handleNext with its own activity, so the
 * next-step logic stays in that static method.
 */
package com.torderel.sdk;

import android.view.View;

final class ResultsActionListener implements View.OnClickListener {
	
	private PaymentResultsActivity activity;
	
	ResultsActionListener(PaymentResultsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) { PaymentResultsActivity.handleNext(this.activity); }

}
