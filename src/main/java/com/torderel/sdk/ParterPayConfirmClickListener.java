/*
 * Confirm action of the payment activity's exit dialog: it stops the swipe, dismisses the dialog,
 * then schedules message 11100.
 */
package com.torderel.sdk;

import android.view.View;

final class ParterPayConfirmClickListener implements View.OnClickListener{
	
	private ParterPayActivity activity;

	ParterPayConfirmClickListener(ParterPayActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {
		activity.stopSwipe();
		activity.exitDialog.dismiss();
		activity.scheduleMessage(11100);
	}
}
