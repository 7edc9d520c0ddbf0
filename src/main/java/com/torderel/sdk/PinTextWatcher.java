/*
 * Hides the on-screen keypad once six characters have been entered. It serves either screen: when
 * built for the partner screen, payActivity is set and that branch returns first, so activity is
 * only read when the other constructor was used.
 */
package com.torderel.sdk;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PinTextWatcher implements TextWatcher {

	private ConfirmRepaymentActivity activity;
	private ParterPayNextActivity payActivity;
	
	PinTextWatcher(ConfirmRepaymentActivity activity) {
		this.activity = activity;
	}

	// The partner PIN screen's field and keypad, watched the same way.
	PinTextWatcher(ParterPayNextActivity activity) {
		this.payActivity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (payActivity != null) {
			if (s.length() == 6) payActivity.keyboard.setVisibility(View.GONE);
			return;
		}
		if (activity.passwordEdit.getText().toString().length() == 6) {
			activity.keyboard.setVisibility(View.GONE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
