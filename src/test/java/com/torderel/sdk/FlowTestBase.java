package com.torderel.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torderel.android.api.Bill;
import com.torderel.android.api.Bills;
import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;
import com.torderel.sdk.plugin.TordeRelSDKOrderConfirmActivity;
import com.torderel.stubs.reader.CardReader;
import com.torderel.stubs.reader.ReaderCrypto;
import com.torderel.stubs.server.PayState;
import com.torderel.stubs.server.ServerState;
import com.torderel.stubs.server.StandInServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK flow's screens with both stand-ins: a user logged in as the login screen leaves it, the
 * server, the reader (not yet plugged) and steps that go from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.Line.class)
public abstract class FlowTestBase {

    protected static final String CARD = "6222021234567890";
    protected final Application app = RuntimeEnvironment.getApplication();
    protected StandInServer server;
    protected ServerState.Account account;
    protected LoginInfo user;
    protected CardReader reader;
    protected TordeRelSDKOrderConfirmActivity confirm;
    /** The screens open and not yet paused. */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** Each test class its own account: the database outlives a test. */
    protected abstract String accountName();

    @Before
    public void setUpFlow() throws Exception {
        SdkState.isConnected = false;
        SdkState.authState = 0;
        SdkState.activities.clear();
        server = StandInServer.start();
        account = server.state().addAccount(accountName(), "secret1", "13900139000");
        server.state().bindReader(ReaderCrypto.READER_ID, account);
        user = logIn();
        reader = CardReader.install();
        Robolectric.setupService(ListenerBroadcastService.class);
    }

    @After
    public void tearDownFlow() {
        for (ActivityController<?> c : screens.values()) c.pause();
        reader.unplug(app);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAudioRecord.clearSource();
        server.stop();
        SdkState.isConnected = false;
        SdkState.authState = 0;
    }

    /** The user as the login screen leaves it: a session on the server, a row, the preferences. */
    protected LoginInfo logIn() {
        LoginInfo u = new LoginInfo();
        u.setUserAccount(account.userAccount);
        u.setUserId(account.userId);
        u.setSesskey(server.state().openSession(account));
        DatabaseManager.saveUserInfo(u);
        app.getSharedPreferences("torderel_preferences", 0).edit()
                .putString("user_account", account.userAccount).putString("is_login", "TRUE").commit();
        return u;
    }

    /** A bill of the code's test partner, signed with its key unless a signature is given. */
    protected static Bill bill(String orderNo, String signature) {
        Bill bill = Bills.bill("M-100", "test123456", orderNo, 1200, "Tea", "com.merchant.PAID", "");
        return Bills.bill("M-100", "test123456", orderNo, 1200, "Tea", "com.merchant.PAID",
                signature != null ? signature : PayState.sign(bill, "F".repeat(65)));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** The screen that one started, after Android has paused the one left. */
    protected <T extends Activity> T go(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from);
        assertStarted(screen, intent);
        screens.remove(from).pause();
        return open(screen, intent);
    }

    /** Waits until the screen finishes itself, then pauses it as Android does. */
    protected void finished(Activity a) {
        until(a::isFinishing);
        screens.remove(a).pause();
    }

    /** The login screen that one started, filled in and sent; it finishes once logged in. */
    protected TordeRelSDKLoginActivity logInOn(Activity from) {
        TordeRelSDKLoginActivity login = go(from, TordeRelSDKLoginActivity.class);
        ((TextView) login.findViewById(R.id.loginUserNameEdit)).setText(account.userAccount);
        ((TextView) login.findViewById(R.id.loginPasswordEdit)).setText("secret1");
        login.findViewById(R.id.loginSubmit).performClick();
        until(login::isFinishing);
        return login;
    }

    protected TordeRelSDKOrderConfirmActivity orderConfirm(Bill bill) {
        return open(TordeRelSDKOrderConfirmActivity.class, new Intent().putExtra("bill", bill)
                .putExtra("sesskey", user.getSesskey()).putExtra("userId", user.getUserId()));
    }

    protected void plugAndAuthorise() {
        reader.plug(app);
        until(() -> SdkState.authState == 1);
    }

    /** Order confirm with the reader authorised, then "next": the swipe screen. */
    protected SwipeCardActivity confirmOrder(String orderNo) {
        TordeRelSDKOrderConfirmActivity a = confirm = orderConfirm(bill(orderNo, null));
        plugAndAuthorise();
        a.findViewById(R.id.phone_recharge_confirm_next).performClick();
        return go(a, SwipeCardActivity.class);
    }

    /** A card swiped on the swipe screen: the PIN screen. */
    protected ConfirmRepaymentActivity swipe(SwipeCardActivity swipe, String card) {
        reader.swipe(card);
        return go(swipe, ConfirmRepaymentActivity.class);
    }

    protected static void typePin(ConfirmRepaymentActivity a, String pin) {
        a.passwordEdit.performClick();
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < a.keyboard.getChildCount(); i++) {
                View key = a.keyboard.getChildAt(i);
                if (((Button) key).getText().toString().equals(String.valueOf(digit))) key.performClick();
            }
        }
    }

    protected static Intent nextStarted(Activity a) {
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    protected static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The latest toast's text, plain or the icon toast's message. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(R.id.toastbox_message)).getText().toString();
    }

    /** Runs the main looper (its clock with real time) until the condition holds: workers and timers are real threads. */
    protected static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
