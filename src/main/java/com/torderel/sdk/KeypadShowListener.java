/*
 * Click handler on the password field that replaces the system keyboard with the app's own keypad.
 * It first hides the soft input for the field's window, then makes the keypad visible if it is
 * gone or invisible. A keypad that is already visible is left as it is, so repeated clicks do not
 * toggle it off.
 */
package com.torderel.sdk;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeypadShowListener implements View.OnClickListener {

    private ParterPayNextActivity activity;

    KeypadShowListener(ParterPayNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // 隐藏系统输入面板
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(activity.passwordView.getWindowToken(), 0);
        }

        int visibility = activity.keyboard.getVisibility();
        switch (visibility) {
        case View.GONE:
        case View.INVISIBLE:
            activity.keyboard.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

}
