package com.torderel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.model.PaymentConfirmModel;
import com.torderel.sdk.plugin.TordeRelSDKConfirmRepaymentActivity;
import com.torderel.stubs.reader.CardReader;
import com.torderel.stubs.reader.ReaderCrypto;
import com.torderel.stubs.server.ServerState;
import com.torderel.stubs.server.StandInServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The partner payment jobs and the plugin repayment screen with the server and reader stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.Line.class)
public class PartnerPayJobsTest {

    private static final String CARD = "6222021234567890";
    /**
     * The first six and last four digits of CARD with six asterisks between them, the form in
     * which the server's card records and the screens show the card.
     */
    private static final String MASKED = "622202******7890";
    // a card that the server says is being unbound
    private static final String UNBINDING = "6222020000001111";
    /**
     * The masked form of UNBINDING, built the same way.
     */
    private static final String UNBINDING_MASKED = "622202******1111";
    /**
     * The action that the partner swipe screen is started with, and that the status screen uses to
     * restart it.
     */
    private static final String ACTION = "COM.TORDEREL.TORDEREL.PARTERPAYACTIVITY";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One order for each test instance; setup sets its serial, order number and "APP" flag, and
     * tests set more fields before they open a screen.
     */
    private final PaymentConfirmModel order = new PaymentConfirmModel();
    private StandInServer server;
    private ServerState.Account account;
    private String sesskey;
    private CardReader reader;

    /**
     * Leaves the user as a login would: a live server session, a saved user row and the login
     * preferences.
     */
    @Before
    public void logIn() throws Exception {
        server = StandInServer.start();
        account = server.state().addAccount("bob@mail.example", "secret1", "13900139000");
        sesskey = server.state().openSession(account);
        LoginInfo user = new LoginInfo();
        user.setUserAccount(account.userAccount);
        user.setUserId(account.userId);
        user.setSesskey(sesskey);
        DatabaseManager.saveUserInfo(user);
        app.getSharedPreferences("torderel_preferences", 0).edit()
                .putString("user_account", account.userAccount).putString("is_login", "TRUE").commit();
        // An 18-character serial.
        order.setOrdSerial("123456789012345678");
        order.setOrderNo("NO1");
        order.setParterFlag("APP");
    }

    /**
     * Clears the reader state flags and the shadow audio source, so none of them carries into the
     * next test, then stops the server.
     */
    @After
    public void reset() {
        BoxState.isConnected = false;
        BoxState.authState = 0;
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    /**
     * Must run before any swipe, since it is what sets reader; the broadcast service is set up
     * before the plug so the plug broadcast reaches it, and the idle lets the main looper handle
     * it.
     */
    private void plugReader() {
        reader = CardReader.install();
        Robolectric.setupService(ListenerBroadcastService.class);
        reader.plug(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, its clock kept with the real one, until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds returns at once;
        // otherwise it gets up to 400 rounds of 50 ms of sleep plus 50 ms of looper time, about 20
        // seconds, before the assertion fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent next(Activity a) throws InterruptedException {
        // getNextStartedActivity consumes the intent, so a second call waits for a newer start.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the latest dialog is showing with the given message string; earlier dialogs, or
     * one with another message, do not count.
     */
    private static Dialog awaitDialog(int messageId) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText()
                        .toString().equals(RuntimeEnvironment.getApplication().getString(messageId)));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the PIN field, then the keys labelled with the PIN's digits on the shuffled keypad. */
    private static void typePin(Activity a, String pin) {
        // Tapping the field has to show the keypad first; since the keys are shuffled, each digit
        // is found by its label and every key with that label is clicked.
        a.findViewById(R.id.confirm_password).performClick();
        ViewGroup keypad = a.findViewById(R.id.numericdissequencekeyboard);
        assertEquals(View.VISIBLE, keypad.getVisibility());
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                if (((Button) keypad.getChildAt(i)).getText().toString().equals(String.valueOf(digit))) {
                    keypad.getChildAt(i).performClick();
                }
            }
        }
    }

    /**
     * Opens the partner swipe screen with the order under "PARTER_PAYPARAM" and swipes the card;
     * the caller follows the started intent and has to pause the controller.
     */
    private ActivityController<ParterPayActivity> swipe(String card) {
        plugReader();
        ActivityController<ParterPayActivity> c = Robolectric.buildActivity(ParterPayActivity.class,
                new Intent(ACTION).putExtra("PARTER_PAYPARAM", order).setClass(app, ParterPayActivity.class)).setup();
        // The order carries no session key, so the match shows the screen took it from the saved
        // login.
        assertEquals(sesskey, c.get().payModel.getSesskey());
        reader.swipe(card);
        return c;
    }

    private static void assertPinScreenGetsTheCard(Intent intent) {
        assertEquals(ParterPayNextActivity.class.getName(), intent.getComponent().getClassName());
        PaymentConfirmModel param = (PaymentConfirmModel) intent.getSerializableExtra("param");
        assertEquals(MASKED, param.getCardNum());
        assertEquals(CARD + "=2912", ReaderCrypto.readTrack(param.getTrack()));
    }

    @Test
    public void swipedBoundCardOpensThePinScreenWithCardAndTrack() throws Exception {
        // With the card already bound there is no bind prompt, so the swipe leads straight to the
        // PIN screen.
        server.state().bindCard(account, MASKED);
        ActivityController<ParterPayActivity> c = swipe(CARD);
        assertPinScreenGetsTheCard(next(c.get()));
        c.pause();
    }

    @Test
    public void cardSwipedAfterOneBeingUnboundIsReadAndOpensThePinScreen() throws Exception {
        // Status 2 marks the first card as being unbound; swiping it only shows the disbinding
        // toast, and the screen keeps waiting for another swipe.
        server.state().bindCard(account, UNBINDING_MASKED).status = 2;
        server.state().bindCard(account, MASKED);
        ActivityController<ParterPayActivity> c = swipe(UNBINDING);
        await(() -> app.getString(R.string.bindcard_disbinding).equals(ShadowToast.getTextOfLatestToast()));
        reader.swipe(CARD);
        assertPinScreenGetsTheCard(next(c.get()));
        c.pause();
    }

    @Test
    public void swipedCardNotBoundIsBoundOnYesThenThePinScreenOpens() throws Exception {
        ActivityController<ParterPayActivity> c = swipe(CARD);
        // With no card bound, the swipe brings up the bind prompt; its left button binds the card,
        // after which the PIN screen opens, the success toast shows and the server's record has
        // status 1.
        awaitDialog(R.string.bindcard_bindmess).findViewById(R.id.dialog_btnleft).performClick();
        assertPinScreenGetsTheCard(next(c.get()));
        assertEquals(app.getString(R.string.bindcard_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.state().cards(account).get(0).status);
        c.pause();
    }

    /*
     * The partner PIN screen cannot pay: its RSA key parts and MAC key are blank in the code, the
     * JDK makes no RSA key of an empty modulus (nor a DES key of an empty one), so submitPin ends in
     * the retry dialog and nothing reaches the server.
     */
    @Test
    public void pinOnTheShuffledKeypadEndsInTheRetryDialogWithTheBlankKeys() throws Exception {
        // The masked card and partner id are set on the shared order before the PIN screen is
        // built from it.
        order.setCardNum(MASKED);
        order.setParterId("P1");
        ActivityController<ParterPayNextActivity> c = Robolectric.buildActivity(ParterPayNextActivity.class,
                new Intent(app, ParterPayNextActivity.class).putExtra("param", order)).setup();
        ParterPayNextActivity a = c.get();
        assertEquals(MASKED, text(a, R.id.confirm_cardnum));
        CharSequence tip = ((TextView) a.findViewById(R.id.confirm_credit_tip)).getText();
        assertEquals("About credit card repayment", tip.toString());
        // The credit tip text carries exactly one underline span over its length.
        assertEquals(1, ((Spanned) tip).getSpans(0, tip.length(), UnderlineSpan.class).length);
        typePin(a, "123456");
        assertEquals("123456", text(a, R.id.confirm_password));
        // The keypad hides itself once six digits are in.
        assertEquals(View.GONE, a.keyboard.getVisibility());
        a.findViewById(R.id.confirm_submit).performClick();
        // The retry dialog comes up with the progress dialog already dismissed, and the server has
        // no payment under partner "P1" and order "NO1".
        Dialog retry = awaitDialog(R.string.error_dialog_message);
        assertFalse(a.progressDialog.isShowing());
        assertNull(server.state().payment("P1", "NO1"));
        // The retry dialog's left button finishes the PIN screen.
        retry.findViewById(R.id.dialog_btnleft).performClick();
        assertTrue(a.isFinishing());
        c.pause();
    }

    @Test
    public void statusScreenShowsTheResultAndItsButtonRestartsOrEndsThePayment() throws Exception {
        ActivityController<ParterPayNextActivity> pin = Robolectric.buildActivity(ParterPayNextActivity.class,
                new Intent(app, ParterPayNextActivity.class).putExtra("param", order)).setup();
        // a refused payment, as PinSubmitRequest posts it
        pin.get().handler.obtainMessage(3992, new String[] {"E51", "refused", "0"}).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // Paused, as Android pauses a screen it leaves, before the status screen is built from the
        // intent the PIN screen started.
        pin.pause();
        ParterPayStatusActivity failed = Robolectric.buildActivity(ParterPayStatusActivity.class, next(pin.get())).setup().get();
        assertEquals(app.getString(R.string.payment_result_fail), text(failed, R.id.payment_results_txt));
        assertTrue(text(failed, R.id.payment_results_mess).contains("E51"));
        assertTrue(text(failed, R.id.payment_results_mess).contains("(refused)"));
        // On failure the button restarts the partner swipe screen by action inside this package,
        // hands the same order back and finishes the status screen.
        failed.findViewById(R.id.payment_result_next).performClick();
        Intent again = next(failed);
        assertEquals(ACTION, again.getAction());
        assertEquals(app.getPackageName(), again.getPackage());
        assertEquals("NO1", ((PaymentConfirmModel) again.getSerializableExtra("PARTER_PAYPARAM")).getOrderNo());
        assertTrue(failed.isFinishing());

        // Paid (no payment gets this far, see above: opened as the PIN screen's 3991 opens it), for
        // the code's test partner with the web flag: the partner page is told.
        order.setParterFlag("WAP");
        order.setParterId("test123456");
        order.setNotifyURL("https://partner.example/notify");
        // Opened directly with payStatus "3991", partner "test123456" and the "WAP" flag; the
        // button then starts the pay status action with a notifyUrl made of the partner URL and a
        // query that carries payStatus=1.
        ParterPayStatusActivity paid = Robolectric.buildActivity(ParterPayStatusActivity.class, new Intent(app,
                ParterPayStatusActivity.class).putExtra("payStatus", "3991").putExtra("PARTER_PAYPARAM", order)).setup().get();
        assertEquals(app.getString(R.string.payment_result_success), text(paid, R.id.payment_results_txt));
        assertTrue(text(paid, R.id.payment_results_mess).contains("NO1"));
        paid.findViewById(R.id.payment_result_next).performClick();
        Intent told = next(paid);
        assertEquals("COM.TORDEREL.TORDEREL.WUBAIWAN.PAYSTATUS", told.getAction());
        assertTrue(told.getStringExtra("notifyUrl").startsWith("https://partner.example/notify?"));
        assertTrue(told.getStringExtra("notifyUrl").contains("payStatus=1"));
        assertTrue(paid.isFinishing());
    }

    /**
     * Puts by hand the state that reader authorisation would leave, reader id, server binding and
     * work key, then opens the plugin repayment screen with the order under "param".
     */
    private ActivityController<TordeRelSDKConfirmRepaymentActivity> openPluginScreen() {
        plugReader();
        // as the reader auth leaves it
        BoxState.authState = 1;
        com.torderel.sdk.io.SdkState.lastMessage = ReaderCrypto.READER_ID;
        server.state().bindReader(ReaderCrypto.READER_ID, account);
        server.state().setWorkKey(account, ReaderCrypto.READER_ID, "0123456789ABCDEF");
        order.setRandNum("123456789012345678");
        order.setSesskey(sesskey);
        ActivityController<TordeRelSDKConfirmRepaymentActivity> c = Robolectric.buildActivity(
                TordeRelSDKConfirmRepaymentActivity.class,
                new Intent(app, TordeRelSDKConfirmRepaymentActivity.class).putExtra("param", order)).setup();
        return c;
    }

    @Test
    public void pluginScreenReadsTheBoundCardSwipedAfterOneBeingUnbound() throws Exception {
        server.state().bindCard(account, UNBINDING_MASKED).status = 2;
        server.state().bindCard(account, MASKED);
        ActivityController<TordeRelSDKConfirmRepaymentActivity> c = openPluginScreen();
        // The same case as on the partner screen: the card being unbound gives only the toast, and
        // the bound card swiped next fills the card number field.
        reader.swipe(UNBINDING);
        await(() -> app.getString(R.string.bindcard_disbinding).equals(ShadowToast.getTextOfLatestToast()));
        reader.swipe(CARD);
        await(() -> MASKED.equals(text(c.get(), R.id.confirm_cardnum)));
        c.pause();
    }

    @Test
    public void pluginScreenReadsTheCardWithAnAuthorisedReaderBindsItAndTakesThePin() throws Exception {
        ActivityController<TordeRelSDKConfirmRepaymentActivity> c = openPluginScreen();
        Activity a = c.get();
        // An unbound card brings up the bind prompt; after "yes" the success toast shows, the
        // screen shows the masked number, and the server's first card record holds it.
        reader.swipe(CARD);
        awaitDialog(R.string.bindcard_bindmess).findViewById(R.id.dialog_btnleft).performClick();
        await(() -> app.getString(R.string.bindcard_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MASKED, text(a, R.id.confirm_cardnum));
        assertEquals(MASKED, server.state().cards(account).get(0).cardNo);

        // Five digits are too few: submitting shows the confirm_pwd_lost toast, and the field
        // keeps the five digits, so one more digit makes six and the keypad hides.
        typePin(a, "12345");
        a.findViewById(R.id.confirm_submit).performClick();
        assertEquals(app.getString(R.string.confirm_pwd_lost), ShadowToast.getTextOfLatestToast());
        typePin(a, "6");
        assertEquals("123456", text(a, R.id.confirm_password));
        assertEquals(View.GONE, a.findViewById(R.id.numericdissequencekeyboard).getVisibility());
        c.pause();
    }
}
