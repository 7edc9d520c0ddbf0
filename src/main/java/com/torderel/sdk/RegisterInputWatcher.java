/*
 * Reformats the phone number in the registration activity's mobileView field after each edit. Only
 * afterTextChanged does work, reading the field from the activity instead of the Editable
 * argument.
 */
package com.torderel.sdk;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torderel.sdk.util.CommonUtils;

final class RegisterInputWatcher implements TextWatcher {

	private RegisterActivity activity;

	RegisterInputWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String current = activity.mobileView.getText().toString();
		if (!TextUtils.isEmpty(current)
				&& (CommonUtils.removeDashes(current).length() > 10)) {
			String formated = CommonUtils.formatDashed(current);
			// setText runs only when the text differs from its formatted form, and the caret then
			// moves to the end.
			if (!current.equals(formated)) {
				activity.mobileView.setText(CommonUtils.formatDashed(formated));
				activity.mobileView.setSelection(activity.mobileView.getText()
						.toString().length());
			}
		} else {

			// Shorter or empty input stays as typed; the selection collapses to its start.
			activity.mobileView.setSelection(activity.mobileView
					.getSelectionStart());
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
