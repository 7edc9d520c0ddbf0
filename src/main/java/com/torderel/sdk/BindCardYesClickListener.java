/*
 * Handles the confirm button of the bind card dialog. It closes the dialog, shows a wait dialog
 * stored on the activity, and starts BindCardTask on a new thread with the session key and the
 * card number kept by the pay flow. The task's result comes back through the activity's handler.
 */
package com.torderel.sdk;

import android.app.Dialog;
import android.view.View;

import com.torderel.sdk.util.DialogUtil;

final class BindCardYesClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private ParterPayActivity activity;
    
    BindCardYesClickListener(ParterPayActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View view) {
        try {
            this.dialog.dismiss();
            this.activity.progressDialog = DialogUtil.createDialog(this.activity, this.activity.getString(R.string.loading_wait));
            this.activity.progressDialog.show();
            // cardNumber here is the masked number built when the card was read, not the full card
            // number.
            new Thread(new BindCardTask(this.activity.handler, this.activity.payModel.getSesskey(), this.activity.cardNumber, "", "1")).start();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
