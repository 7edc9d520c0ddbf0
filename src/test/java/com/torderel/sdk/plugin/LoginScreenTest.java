/*
 * Runs TordeRelSDKLoginActivity against a StandInServer seeded with one account per test. Logins
 * complete off the main thread, so await idles the main looper until a condition holds or 10
 * seconds pass. Outcomes are read from the activity's result code, the next started intent,
 * DatabaseManager rows and the server's state. Tests cover login with and without a merchant Bill,
 * input checks, the captcha after failed logins, and the saved-accounts list.
 */
package com.torderel.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torderel.android.api.Bill;
import com.torderel.android.api.Bills;
import com.torderel.sdk.IApplication;
import com.torderel.sdk.ListenerBroadcastService;
import com.torderel.sdk.R;
import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.database.UserInfoTable;
import com.torderel.sdk.model.AccountRecord;
import com.torderel.stubs.server.StandInServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen as a merchant app starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private StandInServer server;
    private TordeRelSDKLoginActivity screen;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        server.state().addAccount("login@mail.example", "secret1", "13900139000");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The deadline is checked before each idle, so a condition that never holds fails with "timed
     * out". yield lets the worker threads progress between idles.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * The bill extra is added only when given. Without it, the screen behaves as a relogin started
     * by the SDK.
     */
    private void open(Bill bill) {
        Intent intent = new Intent();
        if (bill != null) {
            intent.putExtra("bill", bill);
        }
        ActivityController<TordeRelSDKLoginActivity> controller =
                Robolectric.buildActivity(TordeRelSDKLoginActivity.class, intent).setup();
        screen = controller.get();
    }

    private void submit(String account, String password) {
        screen.userNameEdit.setText(account);
        screen.passwordEdit.setText(password);
        screen.submitButton.performClick();
    }

    /**
     * Clears the recorded toasts before waiting, so a toast from an earlier submit cannot end the
     * wait.
     */
    private String awaitToast() {
        ShadowToast.reset();
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aLoginSavesTheSessionAndOpensTheOrderWithTheBill() {
        Application app = RuntimeEnvironment.getApplication();
        // The application must be an IApplication that has an HTTP client and has started
        // ListenerBroadcastService.
        assertTrue(app instanceof IApplication);
        assertNotNull(IApplication.getHttpClient());
        assertEquals(ListenerBroadcastService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        Bill bill = Bills.bill("M001", "P100", "ORD1", 1999L, "Top-up", "com.merchant.RESULT", "sig");
        open(bill);
        submit("login@mail.example", "secret1");
        await(screen::isFinishing);

        // A successful login finishes with 77001. The session key stored for the account must be a
        // live session on the server.
        assertEquals(77001, shadowOf(screen).getResultCode());
        Cursor cursor = DatabaseManager.queryUserInfo("login@mail.example");
        String sesskey = UserInfoTable.fromCursor(cursor).getSesskey();
        cursor.close();
        assertNotNull(server.state().session(sesskey));
        assertEquals("TRUE", screen.getSharedPreferences("torderel_preferences", 0).getString("is_login", ""));
        // With a bill, the login goes on to the order confirm screen, passing the session key and
        // the same bill.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TordeRelSDKOrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sesskey, next.getStringExtra("sesskey"));
        assertEquals("ORD1", ((Bill) next.getSerializableExtra("bill")).orderSerial());
    }

    @Test
    public void aReloginStartedByTheSdkOnlyFinishesWith77001() {
        open(null);
        submit("login@mail.example", "secret1");
        await(screen::isFinishing);
        assertEquals(77001, shadowOf(screen).getResultCode());
        // Without a bill, nothing else is started after the result.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        open(null);
        // Empty fields are refused with a toast shown at once and no request, so the server counts
        // no failed logins.
        submit("", "secret1");
        assertEquals(screen.getString(R.string.regist_error_username), ShadowToast.getTextOfLatestToast());
        submit("login@mail.example", "");
        assertEquals(screen.getString(R.string.regist_error_password), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state().loginFailures("login@mail.example"));

        // The wrong password goes to the server, so its toast arrives later through awaitToast,
        // and the screen stays open.
        submit("login@mail.example", "wrong");
        assertEquals("Wrong account or password", awaitToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theCaptchaIsShownWhenAskedForReloadedOnTapAndSentWithTheLogin() {
        open(null);
        // Three failed logins make the screen show the captcha row, and the image then loads.
        for (int i = 0; i < 3; i++) {
            submit("login@mail.example", "wrong");
            awaitToast();
        }
        assertEquals(View.VISIBLE, screen.verifyLayout.getVisibility());
        await(() -> screen.verifyImage.getDrawable() != null);
        String first = server.state().lastCaptcha();

        // Tapping the image fetches a new captcha, which changes the server's last captcha.
        screen.verifyImage.performClick();
        await(() -> !first.equals(server.state().lastCaptcha()));
        // With the captcha field empty the login is refused with error_verify_confirm. Entering
        // the current captcha then succeeds.
        submit("login@mail.example", "secret1");
        assertEquals(screen.getString(R.string.error_verify_confirm), ShadowToast.getTextOfLatestToast());

        screen.verifyEdit.setText(server.state().lastCaptcha());
        screen.submitButton.performClick();
        await(screen::isFinishing);
        assertEquals(77001, shadowOf(screen).getResultCode());
    }

    /**
     * Records carry an empty password and a login time. Here the times differ only by day, so
     * saved6 is the newest.
     */
    private static void saveRecord(String account, String time) {
        AccountRecord record = new AccountRecord();
        record.setAccount(account);
        record.setPassword("");
        record.setLoginTime(time);
        DatabaseManager.saveAccountRecord(record);
    }

    @Test
    public void savedAccountsAreListedNewestFirstFilledOnTapAndDeletedAfterAsking() {
        for (int i = 1; i <= 6; i++) {
            saveRecord("saved" + i + "@mail.example", "2099-12-0" + i + " 10:00:00");
        }
        open(null);
        // The newest saved account fills the name field when the screen opens.
        assertEquals("saved6@mail.example", screen.userNameEdit.getText().toString());
        ListView list = screen.accountRecordList;
        screen.findViewById(R.id.login_account_record).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Six records are saved but the list shows five, newest first (saved6, saved5, saved4,
        // ...). Item 2 is therefore saved4.
        assertEquals(5, list.getAdapter().getCount());

        shadowOf(list).performItemClick(2);
        assertEquals("saved4@mail.example", screen.userNameEdit.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        screen.findViewById(R.id.login_account_record).performClick();
        // Builds row 0 (saved6). Its delete button asks for confirmation, and the dialog's left
        // button confirms the delete.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.login_account_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnleft).performClick();
        Cursor cursor = DatabaseManager.queryLoginAccounts();
        assertEquals(5, cursor.getCount());
        cursor.moveToFirst();
        // Column 1 of the login-accounts cursor holds the account. Five rows remain, saved5 first,
        // and the name field moves to saved5.
        assertEquals("saved5@mail.example", cursor.getString(1));
        cursor.close();
        assertEquals("saved5@mail.example", screen.userNameEdit.getText().toString());
    }
}
