package com.torderel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.model.OrderInfo;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;
import com.torderel.sdk.plugin.TordeRelSDKOrderConfirmActivity;
import com.torderel.sdk.util.CryptoHelper;
import com.torderel.stubs.reader.ReaderCrypto;
import com.torderel.stubs.server.PayState;

import org.junit.Test;

/** Issue 7: the order confirm screen, and the reader's authorisation on a BaseActivity screen. */
public class OrderConfirmFlowTest extends FlowTestBase {

    /**
     * All of these tests use this one account, kept apart from the other test classes because the
     * database outlives a test.
     */
    @Override
    protected String accountName() {
        return "olga@mail.example";
    }

    private static String text(android.view.View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * The work key is stored encrypted under the user id, so decrypting it lets the test compare
     * it with the key the server issued for this account and reader.
     */
    private String storedKey() {
        return new CryptoHelper().decrypt(DatabaseManager.getWorkKey(account.userId));
    }

    @Test
    public void nextAuthorisesThePluggedReaderThenOpensTheSwipeWithTheOrder() {
        // Plugging in before the screen opens and waiting only for the connection leaves the
        // reader connected but not yet authorised.
        reader.plug(app);
        until(() -> SdkState.isConnected);
        TordeRelSDKOrderConfirmActivity a = orderConfirm(bill("A-7001", null));
        assertEquals("M-100", text(a.findViewById(R.id.iboxpaysdk_merchant_name)));
        assertEquals("A-7001", text(a.findViewById(R.id.iboxpaysdk_trans_serial_no)));
        // The bill's amount of 1200 appears on screen as "12.00".
        assertTrue(text(a.findViewById(R.id.iboxpaysdk_order_amount)).contains("12.00"));

        // Plugged before the screen opened: "next" finds it not yet authorised and authorises it.
        a.findViewById(R.id.phone_recharge_confirm_next).performClick();
        until(() -> SdkState.authState == 1);
        assertEquals(server.state().workKey(account, ReaderCrypto.READER_ID), storedKey());
        // The first tap only authorises the reader; no screen is started until the second tap.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.phone_recharge_confirm_next).performClick();
        // The swipe screen gets an OrderInfo under "param", built from the order the server stored
        // under the partner id and order number.
        OrderInfo info = (OrderInfo) go(a, SwipeCardActivity.class).getIntent().getSerializableExtra("param");
        PayState.Order order = server.state().pay.order("test123456", "A-7001");
        assertEquals(order.ordSerial, info.getOrdSerial());
        assertEquals(order.token, info.getToken());
        assertEquals(ReaderCrypto.READER_ID, info.getBoxId());
        // The box random number is the characters at 12 to 17 of the server's order serial; for a
        // serial "123456789012345678" that would be "345678".
        assertEquals(order.ordSerial.substring(12, 18), info.getBoxRandomNum());
        assertEquals("1200", info.getOrderAmount());
    }

    @Test
    public void aRefusedOrderGivesTheButtonBackAndAnExpiredSessionLogsInAgain() {
        // Marking the reader connected and authorised skips plugging, so "next" goes straight to
        // the order request.
        SdkState.isConnected = true;
        SdkState.authState = 1;
        // "0BAD" takes the place of the partner signature, so the server refuses the order and
        // stores none.
        TordeRelSDKOrderConfirmActivity a = orderConfirm(bill("A-7002", "0BAD"));
        a.findViewById(R.id.phone_recharge_confirm_next).performClick();
        // The button turns clickable again once the request ends, which is the point at which the
        // toast can be read.
        until(() -> a.findViewById(R.id.phone_recharge_confirm_next).isClickable());
        assertEquals(a.getString(R.string.error), toast());
        assertNull(server.state().pay.order("test123456", "A-7002"));

        // The same order, this time properly signed but carrying a session key the server does not
        // know, so "next" leads to the login screen.
        TordeRelSDKOrderConfirmActivity b = open(TordeRelSDKOrderConfirmActivity.class, new Intent()
                .putExtra("bill", bill("A-7002", null)).putExtra("sesskey", "EXPIRED").putExtra("userId", user.getUserId()));
        b.findViewById(R.id.phone_recharge_confirm_next).performClick();
        TordeRelSDKLoginActivity login = logInOn(b);
        // After the login, the login screen starts order confirm again with a new session key that
        // the server maps to this account.
        Intent again = shadowOf(login).getNextStartedActivity();
        assertStarted(TordeRelSDKOrderConfirmActivity.class, again);
        assertEquals(account, server.state().session(again.getStringExtra("sesskey")));
    }

    @Test
    public void unplugClearsTheAuthorisationAndAReplugUsesTheStoredKey() {
        TordeRelSDKOrderConfirmActivity a = orderConfirm(bill("A-7003", null));
        plugAndAuthorise();
        String key = storedKey();
        // Unplugging sets authState back to 0 and shows the removal toast.
        reader.unplug(app);
        until(() -> SdkState.authState == 0);
        assertEquals(a.getString(R.string.toastbox_remove), toast());

        reader.plug(app);
        until(() -> SdkState.authState == 1);
        // After the replug, the stored key is the same one as before and still matches the
        // server's.
        assertEquals(key, storedKey());
        assertEquals(key, server.state().workKey(account, ReaderCrypto.READER_ID));
    }

    @Test
    public void aReaderThatDoesNotAnswerIsAskedAgainThenTheAuthFails() {
        // Declared as BaseActivity to reach timeoutCount and alertDialog.
        BaseActivity a = orderConfirm(bill("A-7004", null));
        // Something is plugged into the jack, but not the reader.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // The screen asks once more after the first timeout, then sets authState to -1, shows the
        // failure dialog and leaves "next" clickable.
        until(() -> a.timeoutCount == 1);
        until(() -> SdkState.authState == -1);
        assertTrue(a.alertDialog.isShowing());
        assertEquals(a.getString(R.string.toastbox_auth_failure), text(a.alertDialog.findViewById(R.id.dialog_message)));
        assertTrue(a.findViewById(R.id.phone_recharge_confirm_next).isClickable());
    }

    @Test
    public void aReaderBoundToNobodyIsBoundFromTheDialogOneBoundToAnotherUserIsNot() {
        // Clearing the binding leaves the reader bound to nobody, so authorising stops at the bind
        // prompt.
        server.state().readers.get(ReaderCrypto.READER_ID).boundTo = null;
        BaseActivity a = orderConfirm(bill("A-7005", null));
        reader.plug(app);
        until(() -> a.alertDialog != null && a.alertDialog.isShowing());
        assertEquals(a.getString(R.string.bindbox_bindmess), text(a.alertDialog.findViewById(R.id.dialog_message)));
        // The dialog's left button binds the reader to this account, and authorising then
        // completes.
        a.alertDialog.findViewById(R.id.dialog_btnleft).performClick();
        until(() -> SdkState.authState == 1);
        assertEquals(account, server.state().readerBinding(ReaderCrypto.READER_ID).account);

        reader.unplug(app);
        until(() -> SdkState.authState == 0);
        // Binding the reader to a second, new account makes the next plug end with the
        // bound-to-another-user message, and authState stays at 0.
        server.state().bindReader(ReaderCrypto.READER_ID, server.state().addAccount("x@mail.example", "x", "13700137000"));
        reader.plug(app);
        until(() -> text(a.alertDialog.findViewById(R.id.dialog_message)).equals(a.getString(R.string.bindbox_error_bindother)));
        assertEquals(0, SdkState.authState);
    }

    @Test
    public void aScreenWithoutAUserOpensTheLoginAndReloadsTheUserAfterIt() {
        // With the preferences cleared the screen finds no logged-in user, so a.user is null.
        app.getSharedPreferences("torderel_preferences", 0).edit().clear().commit();
        OrderInfo info = new OrderInfo();
        info.setOrderType("16");
        info.setPayCardNum("622202******7890");
        info.setUserId(account.userId);
        info.setBoxId(com.torderel.sdk.io.DeviceState.lastMessage);
        ConfirmRepaymentActivity a = open(ConfirmRepaymentActivity.class, new Intent().putExtra("param", info));
        assertNull(a.user);
        a.submitButton.performClick();
        // Submitting with no user starts the login screen for a result with request code 77001.
        assertEquals(77001, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        Intent toLogin = shadowOf(a).peekNextStartedActivity();
        TordeRelSDKLoginActivity login = logInOn(a);
        // Passing the login screen's result code back makes the screen load the user again and
        // take a session key that the server maps to this account; the screen stays open.
        shadowOf(a).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        assertEquals(account.userId, a.user.getUserId());
        assertEquals(account, server.state().session(a.payInfo.getSesskey()));
        assertFalse(a.isFinishing());
    }
}
