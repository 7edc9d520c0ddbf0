/*
 * A payment confirmation screen that collects a PIN on an on-screen keypad, encrypts it with RSA
 * into payInfo, and sends the request on a background thread. Results come back through handler,
 * whose helpers decide whether to retry the query (up to three times), renew the session (up to
 * two times), or deliver message 3992 with the result. Listener objects and the broadcast receiver
 * hold the activity and call its static helpers. pinBuffer is only valid between onResume and
 * onPause.
 */
package com.torderel.sdk;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torderel.sdk.io.SdkState;
import com.torderel.sdk.model.OrderInfo;
import com.torderel.sdk.util.ByteConverter;
import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.HexUtils;
import com.torderel.sdk.util.NumericDisSequenceKeyboard;
import com.torderel.sdk.util.RsaPadding;
import com.torderel.sdk.util.RsaUtils;

public class ConfirmRepaymentActivity extends BaseActivity {
    String orderType;
    String pinMode;

    boolean pinRequired;

    private TextView titleView;
    Button submitButton;
    TextView cardNumView;
    EditText passwordEdit;
    NumericDisSequenceKeyboard keyboard;
    /**
     * Set to a new empty builder in onResume and to null in onPause.
     */
    StringBuilder pinBuffer;
    OrderInfo payInfo;

    /**
     * Counts rebuilds and resends in retryQuery; once it reaches 3 the result is delivered.
     */
    private int retryCount = 0;

    /**
     * Counts session renewals; the third and later calls deliver the result instead of renewing
     * again.
     */
    int renewCount = 0;

    ProgressDialog progressDialog;
    private ToastBoxDialog loadingDialog;
    private TextView creditTipView;

    public ConfirmRepaymentActivity() {
        pinRequired = false;
    }

    public Handler handler = new ConfirmRepaymentHandler(this);

    private View.OnClickListener submitListener = new ConfirmPaymentClickListener(this);

    private View.OnClickListener creditTipListener = new TipCreditClickListener(this);

    private TextWatcher passwordWatcher = new PinTextWatcher(this);

    private View.OnFocusChangeListener passwordFocusListener = new PasswordFocusListener(this);

    private View.OnClickListener passwordClickListener = new InputFocusListener(this);

    // Some order types are queried again before the result is reported
    static void handleQueryResult(ConfirmRepaymentActivity activity, String result[]) {
        try {
            // Types "15" and "16" always retry. Types "3", "4" and "5" retry unless the city id is
            // one of the two listed values. Every other case, including an exception in these
            // checks, falls through to message 3992.
            if (activity.orderType.equals("15") || activity.orderType.equals("16")) {
                activity.retryQuery(result);
                return;
            }
            if ((activity.orderType.equals("3") || activity.orderType.equals("4")
                    || activity.orderType.equals("5"))
                    && !activity.payInfo.getCityId().equals("110000")
                    && !activity.payInfo.getCityId().equals("310000")) {
                activity.retryQuery(result);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.sendMessage(activity.handler.obtainMessage(3992, result));
    }

    final void retryQuery(String result[]) {
        if (retryCount < 3) {
            // When buildPayRequest throws, the previous payInfo is kept and is still resent.
            try {
                payInfo = PayRequestBuilder.buildPayRequest(payInfo, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With retryCount at 0, 1 and 2 the request is resent, so three retries happen before
            // the fourth call delivers the result.
            sendRequest();
            retryCount++;
            return;
        } else {
            handler.sendMessage(handler.obtainMessage(3992, result));
            return;
        }
    }

    static void onNetworkError(ConfirmRepaymentActivity activity) {
        activity.closeDialogs();
        activity.finish();
        Dialogs.showToast(activity, R.string.auth_neterror);
    }

    static void renewSession(ConfirmRepaymentActivity activity, String result[]) {
        if (activity.renewCount < 2) {
            // The renewal runs on its own thread and reports back through the same handler.
            new Thread(new RenewSessionTask(activity.handler, activity.payInfo.getSesskey(),
                    activity.payInfo.getBoxId())).start();
            activity.renewCount++;
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(3992, result));
        }
    }

    static void submitPin(ConfirmRepaymentActivity activity) {
        try {
            // An empty PIN is sent whenever pinMode is not "havePin".
            String encryptedPin = "";
            if (activity.pinMode.equals("havePin")) {
                // The RSA public key bytes are assembled from four hex segments, three of which
                // are reversed before they are joined.
                byte[] publicKey = HexUtils.hexToBytes(new StringBuffer()
                        .append(new StringBuffer(
                                "DC5C717E4219EAF284479BB271455EB775E613015FA6D49609D482B4911E944C")
                                .reverse())
                        .append(new StringBuffer(
                                "AD1F35C57DE2797C0F80F1ECB7DB9A2B99C735AF2DBD4BF07CB9E775C4D8C9EF")
                                .reverse())
                        .append("3E700032B60D4970EED5510CC24F236E3DF42E9C3DAE1139615671F27E09B7DB")
                        .append(new StringBuffer(
                                "D85AE91E1661228534C1E8994DDE56A949C2E5EA73399A31B7CBD1CFA1899F13")
                                .reverse())
                        .toString());
                byte[] pinBytes = activity.pinBuffer.toString().getBytes();
                byte[] pinBlock = new byte[8];
                byte[] packed = new byte[9];
                // Bytes 0 to 7 start as 0xFF, so digit positions the PIN does not reach stay
                // filled with F nibbles.
                for (int i = 0; i < 8; i++)
                    packed[i] = -1;
                int length = pinBytes.length;
                if (length >= 4 && length <= 12) {
                    // length byte followed by the BCD digits, an odd length ends with an 0xF nibble
                    packed[0] = (byte) length;
                    ByteConverter.toBcd(pinBytes, 0, length, packed, 1);
                    // For example, with a PIN length of 5: packed[0] is 5, the digits go to
                    // packed[1..3], packed[3] gets its low nibble set to F, and packed[4..7]
                    // remain 0xFF.
                    if (length % 2 != 0)
                        packed[length / 2 + 1] |= 0xf;
                    // Only the first 8 of the 9 packed bytes form the block that is encrypted.
                    System.arraycopy(packed, 0, pinBlock, 0, 8);
                }
                encryptedPin = HexUtils.bytesToHex(
                        RsaUtils.encrypt(publicKey, pinBlock, RsaPadding.PKCS1Padding));
            }
            activity.payInfo.setPin(encryptedPin);
            activity.payInfo.setTrackBatchNo("012345");
            activity.payInfo.setPinBatchNo("012345");
            activity.payInfo = PayRequestBuilder.buildPayRequest(activity.payInfo, true);
            // A null result from buildPayRequest means the order parameters could not be built, so
            // the screen exits with the missing-parameter toast.
            if (activity.payInfo != null) {
                activity.sendRequest();
            } else {
                activity.closeDialogs();
                activity.exitParamLost();
            }
        } catch (Exception e) {
            activity.exitParamLost();
            e.printStackTrace();
        }
    }

    final void exitParamLost() {
        closeDialogs();
        finish();
        Dialogs.showToast(this, R.string.confirm_param_lost);
    }

    /**
     * Each call starts a new thread; the task posts its result to handler.
     */
    final void sendRequest() {
        PinRequestTask pinRequestTask = new PinRequestTask(payInfo.getSesskey(),
                payInfo.getPinFlag(), payInfo.getMd5Content(), payInfo.getMac(),
                payInfo.getPostUrl(), handler);
        (new Thread(pinRequestTask)).start();
    }

    final void closeDialogs() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of a back press closes the dialogs and finishes; the event
        // still reaches super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            closeDialogs();
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (resultCode) {
                case 77001:
                    // Result 77001 is handled only when a user is present; otherwise the switch
                    // breaks and nothing happens.
                    if (super.user != null) {
                        if (!payInfo.getUserId().equals(super.user.getUserId())) {
                            // This writes authState on com.torderel.sdk.SdkState, while
                            // lastMessage on the next check is read from the imported
                            // com.torderel.sdk.io.SdkState.
                            com.torderel.sdk.SdkState.authState = 0;
                            Dialogs.showToast(this, R.string.confirmrepayment_login_isdifferent);
                            finish();
                        } else if (!payInfo.getBoxId().equals(SdkState.lastMessage)) {
                            com.torderel.sdk.SdkState.authState = 0;
                            Dialogs.showToast(this, R.string.confirmrepayment_box_isdifferent);
                            finish();
                        } else {
                            // When both the user and the box match, the new user id and session
                            // key are copied into payInfo for the next request.
                            payInfo.setUserId(super.user.getUserId());
                            payInfo.setSesskey(super.user.getSesskey());
                        }
                        return;
                    }
                    break;
                case 200:
                    // Results 200 and 400 are passed on unchanged to the caller; any other code
                    // shows an error and returns 300.
                    setResult(200);
                    finish();
                    break;
                case 400:
                    setResult(400);
                    finish();
                    break;
                default:
                    Dialogs.showToast(this, R.string.confirmrepayment_error);
                    setResult(300);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Dialogs.showToast(this, R.string.confirmrepayment_error);
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.confirmrepayment);

        titleView = (TextView) findViewById(R.id.titlebar_name);
        submitButton = (Button) findViewById(R.id.confirm_submit);
        cardNumView = (TextView) findViewById(R.id.confirm_cardnum);
        creditTipView = (TextView) findViewById(R.id.confirm_credit_tip);
        passwordEdit = (EditText) findViewById(R.id.confirm_password);
        keyboard = (NumericDisSequenceKeyboard) findViewById(R.id.numericdissequencekeyboard);

        titleView.setText(R.string.confirmpayment_title);
        creditTipView.setText(Html.fromHtml(getString(R.string.tip_credit)));
        payInfo = (OrderInfo) getIntent().getSerializableExtra("param");

        // The order type chooses the submit label; type "8" also changes the title, and other
        // types keep the layout text.
        orderType = payInfo.getOrderType();
        if (orderType.equals("2"))
            submitButton.setText(R.string.confirm_submit_phone);
        else if (orderType.equals("1"))
            submitButton.setText(R.string.confirm_submit_credit);
        else if (orderType.equals("4") || orderType.equals("5") || orderType.equals("3")
                || orderType.equals("18"))
            submitButton.setText(R.string.confirm_submit_weg);
        else if (orderType.equals("8")) {
            submitButton.setText(R.string.submit);
            titleView.setText(R.string.home_balance);
        }
        cardNumView.setText(payInfo.getPayCardNum());

        View keys[] = new View[keyboard.getChildCount()];
        // Every child of the keypad view gets its own PasswordKeypadListener bound to this
        // activity.
        for (int i = 0; i < keyboard.getChildCount(); i++) {
            keys[i] = keyboard.getChildAt(i);
            keys[i].setOnClickListener(new PasswordKeypadListener(this));
        }

        submitButton.setOnClickListener(submitListener);
        passwordEdit.setOnClickListener(passwordClickListener);
        passwordEdit.setOnFocusChangeListener(passwordFocusListener);
        passwordEdit.addTextChangedListener(passwordWatcher);
        creditTipView.setOnClickListener(creditTipListener);
    }

    protected void onPause() {
        super.onPause();
        try {
            closeDialogs();
            // The entered PIN is dropped whenever the screen leaves the foreground.
            pinBuffer = null;
            passwordEdit.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        com.torderel.sdk.SdkState.activities.add(this);
        submitButton.setEnabled(true);
        keyboard.setVisibility(View.GONE);
        // Each resume starts with an empty buffer and a hidden keypad.
        pinBuffer = new StringBuilder();
    }

    public static class ConfirmBoxReceiver extends BroadcastReceiver {
        private ConfirmRepaymentActivity activity;

        public ConfirmBoxReceiver(ConfirmRepaymentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Actions are compared case-insensitively. An auth broadcast with msg "0" is forwarded
            // to the handler as message 800, and a phone-state broadcast ends the screen and
            // resets authState.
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
                com.torderel.sdk.SdkState.authState = 0;
                activity.finish();
            }
        }
    }
}
