/*
 * Handles the custom PIN keypad: the hide key closes it, clear deletes one character, and any
 * other key inserts its button text at the cursor.
 */
package com.torderel.sdk.plugin;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.torderel.sdk.R;

//密码数字键盘监听器
final class KeypadClickListener implements OnClickListener {

	private TordeRelSDKConfirmRepaymentActivity activity;

	KeypadClickListener(TordeRelSDKConfirmRepaymentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {

		switch (v.getId()) {
		case R.id.hide:
			activity.keyboard.setVisibility(View.GONE);
			break;
		case R.id.clear:
			int clearSelectionStart = activity.passwordInput.getSelectionStart();
			if (activity.passwordInput.getText().toString().equals("")) {
				break;
			} else if (clearSelectionStart > 0) {
				activity.passwordInput.getText().delete(clearSelectionStart - 1, clearSelectionStart);
			}
			break;
		default:
			String value = ((Button) v).getText().toString();
			int length = activity.passwordInput.getText().toString().length();
			// At six characters, a digit press only hides the keypad and inserts nothing, so the
			// keypad never grows the PIN past six.
			if (length == 6) {
				activity.keyboard.setVisibility(View.GONE);
			} else {
				int selectionStart = activity.passwordInput.getSelectionStart();
				activity.passwordInput.getText().insert(selectionStart, value);
			}
			break;
		}
	}
}
