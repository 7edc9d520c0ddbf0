/*
 * Swaps the system soft keyboard for the on-screen PIN keypad on the password field: on each focus
 * change the soft input is hidden if active, and the keypad is shown with focus and gone without
 * it.
 */
package com.torderel.sdk.plugin;

import android.content.Context;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;

// 密码框焦点：隐藏系统输入法，有焦点时显示数字键盘
final class PasswordFocusListener implements OnFocusChangeListener {

	private TordeRelSDKConfirmRepaymentActivity activity;

	PasswordFocusListener(TordeRelSDKConfirmRepaymentActivity activity) {
		this.activity = activity;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);
		}
		activity.keyboard.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
	}
}
