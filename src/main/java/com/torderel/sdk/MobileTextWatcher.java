/*
 * Keeps the mobile input formatted with dashes as the user types. Once the digits without dashes
 * exceed ten characters, the text is replaced by its dashed form and the cursor moves to the end.
 */
package com.torderel.sdk;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torderel.sdk.util.CommonUtils;

final class MobileTextWatcher implements TextWatcher {
    private AccountChangeMobileActivity activity;
    
    MobileTextWatcher(AccountChangeMobileActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void afterTextChanged(Editable editable) {
        String text = this.activity.mobileInput.getText().toString();
        if(!TextUtils.isEmpty(text) && CommonUtils.removeDashes(text).length() > 10) {
            String formatted = CommonUtils.formatDashed(text);
            // setText fires this watcher again; the equality check ends the loop, because the
            // second pass finds the text already formatted.
            if(!text.equals(formatted)) {
                this.activity.mobileInput.setText(CommonUtils.formatDashed(formatted));
                this.activity.mobileInput.setSelection(this.activity.mobileInput.getText().toString().length());
            }
        }
        else {
            // Shorter or empty input is left as typed, and the cursor stays where it is.
            this.activity.mobileInput.setSelection(this.activity.mobileInput.getSelectionStart());
        }
    }
    
    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }
    
    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
