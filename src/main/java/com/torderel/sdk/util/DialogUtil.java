/*
 * Forwards each alias to the matching Dialogs method, so callers of either name get the same
 * toasts and progress dialogs; only showErrorDialog adds behavior of its own.
 */
package com.torderel.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.torderel.sdk.CustomDialog;
import com.torderel.sdk.R;

/** The older name of Dialogs, with its other names for the same toasts and dialogs. */
public final class DialogUtil extends Dialogs {

    /**
     * Private, so the class is reached only through its static methods.
     */
    private DialogUtil() {
    }

    public static void showToastRes(Context context, int textId) {
        showToast(context, textId);
    }

    public static void showToastWithIcon(Context context, int iconId, int textId) {
        showIconToast(context, iconId, textId);
    }

    public static void showToastBox(Context context, int iconId, int textId) {
        showIconToast(context, iconId, textId);
    }

    /**
     * The dialog comes back unshown, so the caller decides when to display it, as
     * BindCardConfirmListener does.
     */
    public static ProgressDialog createLoadingDialog(Context context, String message) {
        return createProgressDialog(context, message);
    }

    public static ProgressDialog createDialog(Context context, String message) {
        return createProgressDialog(context, message);
    }

    /** A one-button error dialog; the listener decides what the button does. */
    public static void showErrorDialog(Context context, View.OnClickListener listener) {
        // setCancelable(false) keeps the back key and outside taps from closing it, so the given
        // listener must dismiss it if it should close.
        CustomDialog dialog = new CustomDialog(context);
        dialog.setCancelable(false);
        dialog.setSingleButton();
        dialog.setMessage(R.string.error_dialog_message);
        dialog.setPositiveListener(listener);
        dialog.show();
    }
}
