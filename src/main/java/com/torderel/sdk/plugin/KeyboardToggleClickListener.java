/*
 * On a click, hides the system soft keyboard from the password field's window if the input method
 * is active, then makes the custom keypad visible if it is not already. This means PIN digits are
 * entered through the keypad rather than the system keyboard.
 */
package com.torderel.sdk.plugin;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

// 监听密码输入框
final class KeyboardToggleClickListener implements OnClickListener {
	private TordeRelSDKConfirmRepaymentActivity activity;

	KeyboardToggleClickListener(TordeRelSDKConfirmRepaymentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);
		}
		if (activity.keyboard.getVisibility() != View.VISIBLE) {
			activity.keyboard.setVisibility(View.VISIBLE);
		}
	}

}
