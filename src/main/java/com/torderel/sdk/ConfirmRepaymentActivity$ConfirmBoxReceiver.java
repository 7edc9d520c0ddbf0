package com.torderel.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.torderel.sdk.util.Dialogs;

public class ConfirmRepaymentActivity$ConfirmBoxReceiver extends BroadcastReceiver {
    private ConfirmRepaymentActivity activity;

    public ConfirmRepaymentActivity$ConfirmBoxReceiver(ConfirmRepaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equalsIgnoreCase("com.torderel.sdk.authibox")) {
            String msg = intent.getStringExtra("msg");
            if (msg.equals("0")) {
                Message message = activity.handler.obtainMessage();
                message.what = 800;
                activity.handler.sendMessage(message);
            }
        } else if (intent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE")) {
            Dialogs.showIconToast(activity, R.drawable.toastbox_remove,
                    R.string.exit_phonestate);
            SdkState.authState = 0;
            activity.finish();
        }
    }
}
