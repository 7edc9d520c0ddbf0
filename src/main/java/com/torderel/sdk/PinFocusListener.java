/*
 * Switches the PIN field between the system soft keyboard and the activity's own keyboard view.
 * Any focus change hides the system keyboard. The in-app keyboard is shown only while the field
 * has focus.
 */
package com.torderel.sdk;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PinFocusListener implements View.OnFocusChangeListener {
	private ParterPayNextActivity activity;
	PinFocusListener(ParterPayNextActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		final InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(this.activity.passwordView.getWindowToken(), 0);
		}
		if (hasFocus) this.activity.keyboard.setVisibility(View.VISIBLE);
		else this.activity.keyboard.setVisibility(View.GONE);
	}
}
