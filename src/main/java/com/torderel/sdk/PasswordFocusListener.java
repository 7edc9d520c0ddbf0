/*
 * Keeps the system keyboard off the password field and shows the activity's own keypad instead.
 * Each focus change hides any open soft input and sets the field's input type to none, then shows
 * the keypad when focus is gained and removes it from layout when focus is lost.
 */
package com.torderel.sdk;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PasswordFocusListener implements View.OnFocusChangeListener {
	
	private ConfirmRepaymentActivity activity;
	
	PasswordFocusListener(ConfirmRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, final boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(activity.passwordEdit.getWindowToken(), 0);
		}
		activity.passwordEdit.setInputType(InputType.TYPE_NULL);
		if (hasFocus) {
			activity.keyboard.setVisibility(View.VISIBLE);
		} else {
			activity.keyboard.setVisibility(View.GONE);
		}
	}
}
