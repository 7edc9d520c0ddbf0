/*
 * Runs on the add-card screen's handler thread and turns numbered messages from card reading,
 * timers and network tasks into UI changes on BindCardAddActivity, writing directly into its
 * fields (cardInfo, cardNumEdit, waitDialog). When a card is read, its masked number goes into the
 * number field and a success dialog appears, then a one-second timer posts 11101 to dismiss the
 * dialogs. Messages 10014 and 11100 restart card reading. Unplug, re-login, bind success and bind
 * failure each dismiss dialogs and finish the activity.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torderel.sdk.io.CardInfo;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;
import com.torderel.sdk.util.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handler class for BindCardAddActivity
 */
final class BindCardAddHandler extends Handler {

    private BindCardAddActivity activity;

    BindCardAddHandler(BindCardAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
        case 800:
            // Clears the static BoxState flags and closes the box before finishing, so the
            // connection state is reset before the screen goes away.
            activity.dismissDialogs();
            DialogUtil.showToast(activity, R.string.bindcard_unplugdbox);
            BoxState.isConnected = false;
            BoxState.authState = 0;
            activity.closeBox();
            activity.finish();
            break;
        case 10013:
            activity.cardInfo = (CardInfo) msg.obj;
            // Only the first six and last four digits are shown; for example, first6 "123456" and
            // last4 "7890" give "123456******7890" in the number field.
            String label =
                    activity.cardInfo.getCardFirst6() + "******" + activity.cardInfo.getCardLast4();
            activity.cardNumEdit.setText(label);
            activity.waitDialog.setIcon(R.drawable.toastbox_success);
            activity.waitDialog.setMessage(R.string.toastbox_success);
            activity.showWaitDialog();
            // The Timer runs on its own thread, so BindCardAddTimerTask posts 11101 back through
            // this handler and the dialogs are dismissed here about 1000 ms later.
            final TimerTask task = new BindCardAddTimerTask(activity);
            new Timer().schedule(task, 1000L);
            break;
        case 10014:
            activity.startReadCard();
            break;
        case 886: // session expired: log in again, as the card list does
            activity.dismissDialogs();
            DialogUtil.showMessage(activity, R.string.error_login_timeout);
            activity.startActivity(new Intent(activity, TordeRelSDKLoginActivity.class));
            activity.finish();
            break;
        case 1011:
            activity.onNetError();
            break;
        case 11100:
            activity.waitDialog.setIcon(R.drawable.toastbox_slotcard);
            activity.waitDialog.setMessage(R.string.toastbox_slotcard);
            activity.showWaitDialog();
            activity.startReadCard();
            break;
        case 11101:
            activity.dismissDialogs();
            break;
        case 1024:
            activity.dismissDialogs();
            DialogUtil.showToast(activity, R.string.bindcard_bind_success);
            activity.finish();
            break;
        case 1029:
            activity.dismissDialogs();
            // msg.obj carries the remark that BindCardTask copied from the reply; a null or empty
            // remark falls back to the generic bind error string.
            String errorMsg = (String) msg.obj;
            if (!TextUtils.isEmpty(errorMsg)) {
                DialogUtil.showToast(activity, errorMsg);
            } else {
                DialogUtil.showToast(activity, R.string.bindbox_error);
            }
            activity.finish();
            break;
        default:
            break;
        }
    }
}
