/*
 * Shows a Bill's merchant number, order serial and formatted amount, and lets the user confirm it.
 * A tap goes through OrderConfirmClickListener, which builds paymentRequest and starts signature
 * verification. handleOrderResult then completes paymentRequest from the returned serial and token
 * and opens SwipeCardActivity. The BaseActivity callback overrides only set the confirm button's
 * clickability: all of them re-enable it except onBindFailure.
 */
package com.torderel.sdk.plugin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torderel.android.api.Bill;
import com.torderel.android.api.TordeRel;
import com.torderel.sdk.BaseActivity;
import com.torderel.sdk.R;
import com.torderel.sdk.SessionState;
import com.torderel.sdk.SwipeCardActivity;
import com.torderel.sdk.io.SdkState;
import com.torderel.sdk.model.OrderInfo;
import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StringUtils;

public class TordeRelSDKOrderConfirmActivity extends BaseActivity
{
    private TextView titleText;
    Button confirmButton;
    private String[] orderInfo;
    ProgressDialog progressDialog;
    Bill bill;
    OrderInfo paymentRequest;
    // 处理器
    public Handler handler = new OrderResultHandler(this);
    // 监听器
    private View.OnClickListener confirmClickListener = new OrderConfirmClickListener(this);

    /** 未登录时提示并跳转到登录页面 */
    static void showLoginRequired(TordeRelSDKOrderConfirmActivity activity)
    {
        // A progress dialog that is still showing is dismissed first; exceptions from that are
        // printed and ignored so the message and navigation still happen.
        try
        {
            // 关闭进度条
            if ((activity.progressDialog != null)
                    && (activity.progressDialog.isShowing()))
            {
                activity.progressDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Dialogs.showMessage(activity, R.string.error_login_null);
        // With the bill the login screen opens the order again, with the new session's extras.
        activity.startActivity(new Intent(activity, TordeRelSDKLoginActivity.class).putExtra("bill", activity.bill));
    }

    @Override
    protected final void onAuthFailure()
    {
        this.confirmButton.setClickable(true);
    }

    @Override
    protected final void onAuthSuccess()
    {
        this.confirmButton.setClickable(true);
    }

    @Override
    protected final void onBindFailure()
    {
        // Only this callback leaves the button disabled, so after a bind failure no order can be
        // confirmed until onResume or another callback re-enables it.
        this.confirmButton.setClickable(false);
    }

    @Override
    protected final void onBindSuccess()
    {
        this.confirmButton.setClickable(true);
    }

    @Override
    protected final void onBoxDetached()
    {
        this.confirmButton.setClickable(true);
    }

    @Override
    protected final void onConnectionLost()
    {
        this.confirmButton.setClickable(true);
    }

    @Override
    protected final void onDataReceived()
    {
        this.confirmButton.setClickable(true);
    }

    @Override
    protected final void onLoginRequired()
    {
        this.confirmButton.setClickable(true);
    }

    @Override
    protected final void onLogout()
    {
        this.confirmButton.setClickable(true);
    }

    /**
     * 处理订单详情结果
     * 
     * @param message
     *            消息
     */
    protected final void handleOrderResult(Message message)
    {
        // message.obj must be a String[] whose first entry has at least 18 characters. Characters
        // 0..11 go to platformSerri and 12..17 to boxRandomNum, so an 18-character serial splits
        // 12 + 6. A shorter serial throws StringIndexOutOfBoundsException.
        this.orderInfo = (String[]) message.obj;
        paymentRequest.setOrdSerial(orderInfo[0]);
        paymentRequest.setToken(orderInfo[1]);
        // The box id is taken from the shared SdkState.lastMessage, not from the order result.
        paymentRequest.setBoxId(SdkState.lastMessage);
        paymentRequest.setTradeType("18");
        String boxId = orderInfo[0].substring(0, 12);
        String orderIndex = orderInfo[0].substring(12, 18);
        paymentRequest.setPlatformSerri(boxId);
        paymentRequest.setBoxRandomNum(orderIndex);
        Intent nextIntent = new Intent(this, SwipeCardActivity.class);
        // paymentRequest travels as an intent extra, so SwipeCardActivity receives the fields
        // filled both here and in OrderConfirmClickListener.
        nextIntent.putExtra("param", paymentRequest);
        this.startActivity(nextIntent);
    }

    @Override
    protected final void onTimeout()
    {
        this.confirmButton.setClickable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iboxpaysdk_order_confirm);
        titleText = (TextView) findViewById(R.id.titlebar_name);
        confirmButton = (Button) findViewById(R.id.phone_recharge_confirm_next);
        titleText.setText(R.string.iboxpaysdk_goodsinfo);
        // bill must be present, because the three text lookups below call methods on it; the
        // amount passes through StringUtils.formatAmount into the rmb format string.
        bill = TordeRel.getBill(getIntent());
        ((TextView) findViewById(R.id.iboxpaysdk_merchant_name)).setText(this.bill.merchantNo());
        ((TextView) findViewById(R.id.iboxpaysdk_trans_serial_no)).setText(this.bill.orderSerial());
        ((TextView) findViewById(R.id.iboxpaysdk_order_amount)).setText(String.format(this.getString(R.string.rmb), StringUtils.formatAmount(String.valueOf(bill.amount()))));
        confirmButton.setOnClickListener(confirmClickListener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This screen is added to SessionState.activities on every resume.
        SessionState.activities.add(this);
        // Every resume makes the button clickable again, undoing the disable from a tap, from
        // onBindFailure or from a missing login.
        this.confirmButton.setClickable(true);
    }
}
