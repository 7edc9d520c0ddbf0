package com.torderel.sdk.plugin;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.torderel.sdk.TipCreditActivity;

/**
 * Opens the tip credit screen; this screen stays beneath it, so the pause that follows is marked
 * as no exit.
 */
final class TipCreditClickListener implements OnClickListener {

	private TordeRelSDKConfirmRepaymentActivity activity;

	TipCreditClickListener(TordeRelSDKConfirmRepaymentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.phoneStateFlag = 1;
		activity.startActivity(new Intent(activity, TipCreditActivity.class));
	}
}
