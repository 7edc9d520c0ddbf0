/*
 * Handles a tap on the order screen's confirm button. After login and box checks, it copies the
 * Bill and the session extras from the intent into a new OrderInfo. It stores that OrderInfo on
 * the activity as paymentRequest and starts VerifySignTask on a new thread, with results going
 * back through the activity's handler.
 */
package com.torderel.sdk.plugin;

import android.view.View;

import com.torderel.android.api.Bill;
import com.torderel.sdk.VerifySignTask;
import com.torderel.sdk.model.OrderInfo;

final class OrderConfirmClickListener implements View.OnClickListener
{
    private TordeRelSDKOrderConfirmActivity activity;

    OrderConfirmClickListener(TordeRelSDKOrderConfirmActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Disabling first keeps a second tap from starting a parallel request. When login is
        // missing, the button stays disabled until onResume or a BaseActivity callback re-enables
        // it.
        this.activity.confirmButton.setClickable(false);
        // 检查登录
        if (this.activity.isLoggedIn())
        {
            // 检查分线盒是否连接
            if (this.activity.checkBoxPlugged())
            {
                OrderInfo requestModel = new OrderInfo();
                Bill bill = this.activity.bill;
                requestModel.setParterId(bill.parterId());
                requestModel.setOrderNo(bill.orderSerial());
                requestModel.setOrderAmount(String.valueOf(bill.amount()));
                requestModel.setGoodsName(bill.goodsName());
                requestModel.setBizType(bill.bizType());
                requestModel.setNotifyURL(bill.notifyUrl());
                requestModel.setSignType(String.valueOf(bill.signType()));
                // sesskey and userId are the extras onLoginSuccess puts on the forwarded intent;
                // getStringExtra gives null when an extra is absent.
                requestModel.setSesskey(this.activity.getIntent().getStringExtra("sesskey"));
                requestModel.setUserId(this.activity.getIntent().getStringExtra("userId"));
                requestModel.setSignMsg(bill.signiture());
                requestModel.setCallBackURL(bill.callBackUrl());
                requestModel.setParterFlag("APP");
                // paymentRequest must be set before the task starts, because handleOrderResult
                // later fills in serial, token and box fields on this same object.
                this.activity.paymentRequest = requestModel;
                new Thread(new VerifySignTask(this.activity.handler, this.activity.paymentRequest)).start();
            }
            else
            {
                // Only this path re-enables the button directly; on success the BaseActivity
                // callbacks re-enable it.
                this.activity.confirmButton.setClickable(true);
            }
        }
        else
        {
            TordeRelSDKOrderConfirmActivity.showLoginRequired(this.activity);
        }
    }
}
