package com.torderel.sdk;

import android.view.View;

final class ParterPayConfirmClickListener implements View.OnClickListener{
	
	private ParterPayActivity activity;

	ParterPayConfirmClickListener(ParterPayActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {
		ParterPayActivity.resetPaymentState(activity);
		activity.exitDialog.dismiss();
		ParterPayActivity.resumePayment(activity);
	}
}
