package com.torderel.sdk;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PinTextWatcher implements TextWatcher {

	private ConfirmRepaymentActivity activity;
	
	PinTextWatcher(ConfirmRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Hides the custom keyboard at six characters, the PIN length ConfirmPaymentClickListener
		// requires.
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
