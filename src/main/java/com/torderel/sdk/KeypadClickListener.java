/*
 * Handles the keys of the custom numeric keypad on the partner pay screen by editing passwordView
 * at its cursor. The hide key closes the keypad, clear deletes the character before the cursor,
 * and any other key is cast to Button and its text is inserted.
 */
package com.torderel.sdk;

import android.view.View;
import android.widget.Button;

final class KeypadClickListener implements View.OnClickListener {

    private ParterPayNextActivity activity;

    KeypadClickListener(ParterPayNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.hide:
            activity.keyboard.setVisibility(View.GONE);
            break;
        case R.id.clear:
            int selectionClear = activity.passwordView.getSelectionStart();
            // Nothing is deleted when the field is empty or the cursor is at the start; with the
            // cursor at 3, the character at index 2 is removed.
            if (!activity.passwordView.getText().toString().equals("") && selectionClear > 0) {
                activity.passwordView.getText().delete(selectionClear - 1, selectionClear);
            }
            break;
        default:
            String digit = ((Button) v).getText().toString();

            // only 6 digits can be entered
            String orig = activity.passwordView.getText().toString();
            // Once six characters are present, a further digit press hides the keypad instead of
            // inserting anything.
            boolean isHiddenKeyboard = (orig.length() == 6) ? true : false;
            if (isHiddenKeyboard) {
                activity.keyboard.setVisibility(View.GONE);
                break;
            }

            int selectionNumber = activity.passwordView.getSelectionStart();
            activity.passwordView.getText().insert(selectionNumber, digit);
            break;
        }
    }
}
