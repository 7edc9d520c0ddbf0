/*
 * Handles the decline button of the bind card dialog: it closes the dialog, discards the read card
 * number, stops and frees the swipe reader if one was opened, and leaves the pay screen with a
 * toast.
 */
package com.torderel.sdk;

import android.app.Dialog;
import android.view.View;

final class BindCardNoClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private ParterPayActivity activity;
    
    BindCardNoClickListener(ParterPayActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.activity.cardNumber = null;
        // device is null when no reader was opened, and then stop and release are skipped.
        if(this.activity.swipeReader.device != null) {
            this.activity.swipeReader.stopReading();
            this.activity.swipeReader.device.release();
        }
        this.activity.exitWithToast(R.string.exit_onpause);
    }
}
