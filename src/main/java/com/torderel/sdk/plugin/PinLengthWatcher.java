/*
 * Hides the custom keypad whenever a change leaves the password field with exactly six characters,
 * which matches the keypad's own six-character limit. It acts only after each change; the
 * callbacks before and during a change do nothing.
 */
package com.torderel.sdk.plugin;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

//密码输入长度监听器
final class PinLengthWatcher implements TextWatcher {

	private TordeRelSDKConfirmRepaymentActivity activity;

	PinLengthWatcher(TordeRelSDKConfirmRepaymentActivity activity) {

		this.activity = activity;
	}

	public final void afterTextChanged(Editable s) {

		if (activity.passwordInput.getText().toString().length() == 6) {
			activity.keyboard.setVisibility(View.GONE);
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
