/*
 * Close action of the payment activity's exit dialog: it cancels the timer, dismisses the dialog,
 * sets phoneState to 1 and finishes.
 */
package com.torderel.sdk;

import android.view.View;

final class ParterPayCloseClickListener implements View.OnClickListener{
	
	private ParterPayActivity activity;

	ParterPayCloseClickListener(ParterPayActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {

		try {
			activity.timer.cancel();
			activity.exitDialog.dismiss();
			activity.phoneState = 1;
			activity.finish();
		} catch (Exception e) {
			// The activity still finishes if any earlier step throws, though the later steps are
			// then skipped.
			activity.finish();
			e.printStackTrace();
		}
	}
}
