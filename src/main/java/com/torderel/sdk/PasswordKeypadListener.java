/*
 * Runs a custom PIN keypad for ConfirmRepaymentActivity. The visible field shows only mask
 * characters, while pinBuffer holds the real digits at the same positions. The hide key closes the
 * keypad, the clear key deletes the character before the cursor from both, and any other key
 * inserts its label.
 */
package com.torderel.sdk;

import android.view.View;
import android.widget.Button;

final class PasswordKeypadListener implements View.OnClickListener {

	private ConfirmRepaymentActivity activity;
	
	PasswordKeypadListener(ConfirmRepaymentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		
		final int ID = v.getId();
		
		if (ID == R.id.hide) {
			activity.keyboard.setVisibility(View.GONE);
		} else if (ID == R.id.clear) {
			try {
				final int _position = activity.passwordEdit.getSelectionStart();
				// Deleting at _position-1 from both the field and pinBuffer keeps the mask and the
				// digits aligned. At position 0, or with an empty field, nothing is removed.
				if(!activity.passwordEdit.getText().toString().equals("") && _position > 0){
					activity.passwordEdit.getText().delete(_position-1, _position);
					activity.pinBuffer.delete(_position-1, _position);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			final String number = ((Button)v).getText().toString();
			try {
				// Six digits is the limit; once six are entered, a further key press hides the
				// keypad instead of inserting.
				if(activity.passwordEdit.getText().toString().length() == 6) {
					activity.keyboard.setVisibility(View.GONE);
				} else {
					final int _position = activity.passwordEdit.getSelectionStart();
					activity.passwordEdit.getText().insert(_position, "\u25CF");
					activity.pinBuffer.insert(_position, number);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
