/*
 * Reformats the phone number in the password-recovery activity's mobileEdit field after each edit.
 * Only afterTextChanged does work, and it reads the field from the activity rather than from its
 * Editable argument.
 */
package com.torderel.sdk;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torderel.sdk.util.CommonUtils;

final class AccountInputWatcher implements TextWatcher {

	private AccountGetPasswordActivity activity;

	AccountInputWatcher(AccountGetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String current = activity.mobileEdit.getText().toString();
		if (!TextUtils.isEmpty(current)
				&& (CommonUtils.removeDashes(current).length() > 10)) {
			String formated = CommonUtils.formatDashed(current);
			// setText runs only when the text differs from its formatted form, and the caret then
			// goes to the end of the new text.
			if (!current.equals(formated)) {
				activity.mobileEdit.setText(CommonUtils.formatDashed(formated));
				activity.mobileEdit.setSelection(activity.mobileEdit.getText()
						.toString().length());
			}
		} else {

			// Input of 10 or fewer dash-free characters is left as is; passing the selection start
			// collapses any selected range to a caret.
			activity.mobileEdit.setSelection(activity.mobileEdit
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
