/*
 * On click, closes PaymentResultsActivity when needsH2Fallback is set. Otherwise it opens
 * SwipeCardActivity with the activity's order as the "param" extra and then closes the results
 * screen.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.view.View;

final class ResultsNextListener implements View.OnClickListener {
	
	private PaymentResultsActivity activity;
	
	ResultsNextListener(PaymentResultsActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		if (this.activity.needsH2Fallback) {
			this.activity.finish();
		} else {
			final Intent _intent = new Intent(this.activity, SwipeCardActivity.class);
			_intent.putExtra("param", this.activity.order);
			this.activity.startActivity(_intent);
			this.activity.finish();
		}
	}

}
