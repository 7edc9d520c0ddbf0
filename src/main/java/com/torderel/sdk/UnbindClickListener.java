/*
 * Click handler on a card entry in the card list. It takes the clicked view's text as the card
 * number and, if it is not empty, opens a custom confirmation dialog. The dialog formats the
 * number into the unbind prompt. The left button gets a BindCardConfirmListener holding the dialog
 * and card number, and the right button gets a DismissDialogListener holding the dialog.
 */
package com.torderel.sdk;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

final class UnbindClickListener implements View.OnClickListener {

    private BindCardActivity activity;

    UnbindClickListener(BindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String cardNo = ((TextView) v).getText().toString();
        if (!TextUtils.isEmpty(cardNo)) {
            final Dialog dialog = new Dialog(activity, R.style.cusdom_dialog);
            LayoutInflater inflater =
                    (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout is attached to the window only through
            // setContentView below.
            View dialogView = inflater.inflate(R.layout.dialog, null);
            ((TextView) dialogView.findViewById(R.id.dialog_message)).setLines(3);
            ((TextView) dialogView.findViewById(R.id.dialog_message)).setMovementMethod(ScrollingMovementMethod.getInstance());
            ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(R.string.bindcard_disbind);
            ((TextView) dialogView.findViewById(R.id.dialog_message)).setText(String.format(
                    activity.getString(R.string.bindcard_disbind_mess), cardNo));
            ((Button) dialogView.findViewById(R.id.dialog_btnleft)).setText(R.string.bindcard_yes);
            ((Button) dialogView.findViewById(R.id.dialog_btnleft)).setOnClickListener(new BindCardConfirmListener(activity,
                    dialog, cardNo));
            ((Button) dialogView.findViewById(R.id.dialog_btnright)).setText(R.string.bindcard_no);
            ((Button) dialogView.findViewById(R.id.dialog_btnright)).setOnClickListener(new DismissDialogListener(activity,
                    dialog));
            dialog.setContentView(dialogView);
            dialog.show();
        }
    }

}
