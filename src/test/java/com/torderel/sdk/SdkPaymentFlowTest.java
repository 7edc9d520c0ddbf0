/*
 * Drives the SDK's card payment screens end to end through the FlowTestBase helpers. An order is
 * confirmed, a card is swiped on the reader, a PIN is typed and submitted, and the results screen
 * sends an intent back to the merchant. After each step the test reads the shared server state,
 * where an order is looked up by "test123456" and its order number. Other tests push reply codes
 * straight into the PIN screen's handler, make the reader refuse, time out or unplug, and check
 * the keypad's editing rules and the credit tip page.
 */
package com.torderel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torderel.sdk.model.OrderInfo;
import com.torderel.stubs.reader.ReaderCrypto;
import com.torderel.stubs.server.PayState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: swipe, PIN, pay and the result back to the merchant. */
public class SdkPaymentFlowTest extends FlowTestBase {

    /**
     * Overrides the account name that FlowTestBase asks its subclass for.
     */
    @Override
    protected String accountName() {
        return "paula@mail.example";
    }

    /**
     * The cast is unchecked, so a view that is not a TextView fails the test with a
     * ClassCastException.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Types the fixed six-digit PIN and submits it, then passes the PIN screen to go, which yields
     * the PaymentResultsActivity it started.
     */
    private PaymentResultsActivity pay(ConfirmRepaymentActivity pin) {
        typePin(pin, "123456");
        pin.submitButton.performClick();
        return go(pin, PaymentResultsActivity.class);
    }

    @Test
    public void swipePinAndPayReturnTheResultToTheMerchant() {
        SwipeCardActivity swipe = confirmOrder("P-8001");
        ConfirmRepaymentActivity pin = swipe(swipe, CARD);
        // The swipe screen stays open under the PIN screen and only finishes once the merchant
        // gets the result, as checked at the end of this test.
        assertFalse(swipe.isFinishing());
        // The masked number keeps six leading and four trailing digits with six stars between
        // them, 16 characters in all.
        assertEquals("622202******7890", text(pin.findViewById(R.id.confirm_cardnum)));
        // Decoding the swiped track must give the card number, then '=', then "2912".
        assertEquals(CARD + "=2912", ReaderCrypto.readTrack(pin.payInfo.getTrack()));

        PaymentResultsActivity result = pay(pin);
        PayState.Order order = server.state().pay.order("test123456", "P-8001");
        assertEquals(CARD, order.paidCard);
        assertTrue(text(result.findViewById(R.id.payment_results_mess)).contains("12.00"));
        // On success, tapping next starts the merchant's com.merchant.PAID action. paystatus is
        // read with a default of 0, so a missing extra fails the check for 1.
        result.findViewById(R.id.payment_result_next).performClick();
        Intent back = shadowOf(result).getNextStartedActivity();
        assertEquals("com.merchant.PAID", back.getAction());
        assertEquals(1, back.getIntExtra("paystatus", 0));
        assertEquals(order.ordSerial, back.getStringExtra("ordserial"));
        assertEquals("P-8001", back.getStringExtra("orderno"));
        // All three screens of the flow must be finishing once the result has gone back.
        assertTrue(confirm.isFinishing());
        assertTrue(swipe.isFinishing());
        assertTrue(result.isFinishing());
    }

    @Test
    public void aRefusedPaymentShowsItsErrorAndOffersTheSwipeAgain() {
        ConfirmRepaymentActivity pin = swipe(confirmOrder("P-8002"), CARD);
        // The reader has been bound to another user meanwhile.
        server.state().bindReader(ReaderCrypto.READER_ID, server.state().addAccount("x@mail.example", "x", "13700137000"));
        PaymentResultsActivity result = pay(pin);
        // The refusal appears as an error code containing "USER" together with a fixed message.
        assertTrue(text(result.findViewById(R.id.errorCode)).contains("USER"));
        assertEquals("The user or card reader does not match", text(result.findViewById(R.id.errorCode_Content)));
        result.findViewById(R.id.payment_result_next).performClick();
        Intent again = shadowOf(result).getNextStartedActivity();
        // After a refusal, next restarts swiping with swipe type 2 in the OrderInfo "param" extra.
        assertStarted(SwipeCardActivity.class, again);
        assertEquals(2, ((OrderInfo) again.getSerializableExtra("param")).getSwipeType());
        // The refused order must have no paid card recorded on the server.
        assertEquals(null, server.state().pay.order("test123456", "P-8002").paidCard);
    }

    @Test
    public void theRenewAndPendingRepliesRenewTheBoxRandomOrAskForTheOrdersState() {
        ConfirmRepaymentActivity pin = swipe(confirmOrder("P-8003"), CARD);
        typePin(pin, "123456");
        // The PIN mode is set on both the screen and payInfo, so the handler's retry treats the
        // payment as carrying a PIN.
        pin.pinMode = "havePin";
        pin.payInfo.setPinFlag("havePin");
        // 310: the box random is out of date.
        pin.handler.obtainMessage(310, new String[5]).sendToTarget();
        // After the renew reply the payment is sent again, the results screen starts and the
        // server records the card.
        assertStarted(PaymentResultsActivity.class, nextStarted(pin));
        assertEquals(CARD, server.state().pay.order("test123456", "P-8003").paidCard);
        // 100: the payment's state is unknown, the order is asked for: it is paid.
        pin.handler.obtainMessage(100, new String[5]).sendToTarget();
        // Because P-8003 is already paid by this point, asking for its state must put "3991" into
        // the payStatus extra.
        assertEquals("3991", nextStarted(pin).getStringExtra("payStatus"));
    }

    @Test
    public void aRejectedCardIsSwipedAgainAndUnplugOrTimeoutEndTheSwipe() {
        SwipeCardActivity swipe = confirmOrder("P-8004");
        // A number starting with 8 is refused. The loading dialog shows toastbox_failure, and the
        // same screen then accepts CARD.
        reader.swipe("8222021234567890");
        until(() -> swipe.loadingDialog.isShowing());
        assertEquals(swipe.getString(R.string.toastbox_failure), text(swipe.loadingDialog.findViewById(R.id.toastbox_message)));
        swipe(swipe, CARD);

        // Copying the intent reopens the swipe screen for the same order. A countdown of 0 makes
        // it finish with the timeout toast.
        SwipeCardActivity late = open(SwipeCardActivity.class, new Intent(swipe.getIntent()));
        late.countdown = 0;
        finished(late);
        assertEquals(swipe.getString(R.string.exit_pay_timeout), toast());

        SwipeCardActivity unplugged = open(SwipeCardActivity.class, new Intent(swipe.getIntent()));
        // Unplugging the reader must finish the open swipe screen with exit_unplug_mess.
        reader.unplug(app);
        finished(unplugged);
        assertEquals(swipe.getString(R.string.exit_unplug_mess), toast());
    }

    @Test
    public void theKeypadMasksDigitsAtTheCursorAndTheScreenChecksCardAndPin() {
        // Static SDK state is set so the PIN screen opens with the reader connected and authState
        // 1.
        SdkState.isConnected = true;
        SdkState.authState = 1;
        OrderInfo info = new OrderInfo();
        info.setOrderType("16");
        // A 15-character masked number (six digits, six stars, three digits) is used so the later
        // card check fails.
        info.setPayCardNum("622202******789");
        ConfirmRepaymentActivity a = open(ConfirmRepaymentActivity.class, new Intent().putExtra("param", info));
        typePin(a, "12");
        // Digits are inserted at the cursor: with "12" and the cursor at 1, typing 3 gives "132".
        // Clear then deletes that digit, and the field shows one bullet (U+25CF) per held digit.
        a.passwordEdit.setSelection(1);
        typePin(a, "3");
        assertEquals("132", a.pinBuffer.toString());
        a.findViewById(R.id.clear).performClick();
        assertEquals("12", a.pinBuffer.toString());
        assertEquals("\u25CF\u25CF", a.passwordEdit.getText().toString());
        a.findViewById(R.id.hide).performClick();
        assertEquals(View.GONE, a.keyboard.getVisibility());

        // Submitting with the 15-character number gives cardnumerror. With a 16-character number
        // and only two digits, it gives pwd_lost.
        a.submitButton.performClick();
        assertEquals(a.getString(R.string.confirm_param_cardnumerror), ShadowToast.getTextOfLatestToast());
        a.cardNumView.setText("622202******7890");
        a.submitButton.performClick();
        assertEquals(a.getString(R.string.confirm_pwd_lost), ShadowToast.getTextOfLatestToast());
        // The digits go in after the "1", so 3, 4, 5 and 6 give "134562". 7, 8 and 9 are dropped
        // because six digits are held.
        typePin(a, "3456789");
        assertEquals("134562", a.pinBuffer.toString());
        assertEquals(View.GONE, a.keyboard.getVisibility());
    }

    @Test
    public void theTipOpensFromThePinScreenAndShowsItsPage() throws Exception {
        OrderInfo info = new OrderInfo();
        info.setOrderType("16");
        ConfirmRepaymentActivity a = open(ConfirmRepaymentActivity.class, new Intent().putExtra("param", info));
        // The tip button opens TipCreditActivity. Once its loading dialog closes, the web view
        // must have loaded the bundled asset, and that asset must mention "Credit card".
        a.findViewById(R.id.confirm_credit_tip).performClick();
        TipCreditActivity tip = go(a, TipCreditActivity.class);
        until(() -> !tip.loadingDialog.isShowing());
        assertEquals("file:///android_asset/tipforcredit.html", shadowOf(tip.webView).getLastLoadedUrl());
        assertTrue(new String(tip.getAssets().open("tipforcredit.html").readAllBytes(), "UTF-8").contains("Credit card"));
    }
}
