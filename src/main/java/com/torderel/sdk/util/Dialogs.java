package com.torderel.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torderel.sdk.R;

/**
 * Toasts and progress dialogs the screens show. A toast is short, a message long; an icon toast
 * shows the toast_box layout with its icon and text. DialogUtil and ToastUtils are the other
 * versions' names and inherit these.
 */
public class Dialogs {

    Dialogs() {
    }

    public static void showToast(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        showToastText(context, text);
    }

    public static void showToast(Context context, int iconId, int textId) {
        showIconToast(context, iconId, textId);
    }

    public static void showToastText(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int textId) {
        showToast(context, textId);
    }

    public static void show(Context context, String text) {
        showToastText(context, text);
    }

    public static void showMessage(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showIconToast(Context context, int iconId, int textId) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_box, null);
        ((ImageView) view.findViewById(R.id.toastbox_icon)).setImageResource(iconId);
        TextView message = (TextView) view.findViewById(R.id.toastbox_message);
        message.setText(textId);
        message.setVisibility(View.VISIBLE);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /** Shown as a toast, so it stays after the screen that shows it finishes. */
    public static void showIconAlert(Context context, int iconId, int textId) {
        showIconToast(context, iconId, textId);
    }

    /** Not yet shown: the caller shows it. */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
