package com.torderel.sdk.plugin;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.R;
import com.torderel.sdk.util.Dialogs;

/** 订单验证结果处理器: VerifySignTask replies here. */
final class OrderResultHandler extends Handler
{
    private final TordeRelSDKOrderConfirmActivity activity;

    OrderResultHandler(TordeRelSDKOrderConfirmActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1048:
                activity.handleOrderResult(msg);
                break;
            case 889:
                // The server's 886: the session has expired.
                TordeRelSDKOrderConfirmActivity.showLoginRequired(activity);
                break;
            case 1011:
                // arg1 300 / 302: the server refused the order (signature, amount or orderNo).
                Dialogs.showMessage(activity, msg.arg1 == 0 ? R.string.error_network_connection : R.string.error);
                activity.confirmButton.setClickable(true);
                break;
            default:
                // Any other status: no order was made.
                Dialogs.showMessage(activity, R.string.error);
                activity.confirmButton.setClickable(true);
                break;
        }
    }
}
