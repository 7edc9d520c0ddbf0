/*
 * Drives the account screens (registration, password recovery, password change, mobile change)
 * through Robolectric against a StandInServer started fresh for each test. Each test types into
 * the fields, clicks, and waits on the main looper until the worker's reply has landed. It then
 * checks the toast text, the server's ServerState, and the SDK's own database and preferences.
 * login runs LoginTask directly to prove which password works afterwards. logIn seeds a session so
 * screens that need a user can open, and refuses checks the form validation messages row by row.
 */
package com.torderel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.database.LoginAccountsTable;
import com.torderel.sdk.model.AccountRecord;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;
import com.torderel.sdk.util.ByteEncoder;
import com.torderel.sdk.util.Encryptor;
import com.torderel.sdk.util.StoredValueDecoder;
import com.torderel.stubs.server.ServerState;
import com.torderel.stubs.server.StandInServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs through their screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private StandInServer server;
	private ServerState state;

	/**
	 * A new server for each test keeps accounts, sessions and SMS codes from one test out of the
	 * next; stopServer shuts it down afterwards.
	 */
	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		state = server.state();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// A null intent means the plain launch intent for the screen; setup() takes the activity
		// through create, start and resume so its views are ready.
		return Robolectric.buildActivity(screen, intent != null ? intent
				: new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns the latest toast, which is an older one if the click showed none; the refuses
		// rows rely on each click showing its own message.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Idles the main looper until the workers' replies have done what is awaited. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms, about ten seconds, each idling the main looper so that
		// messages posted by worker threads run; the final assertTrue fails the test if the
		// condition never held.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private int login(String account, String password) {
		// The one-slot array lets the anonymous handler pass its result back out.
		Message[] reply = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) takes a copy, because the looper recycles the original once
				// handleMessage returns.
				reply[0] = Message.obtain(msg);
			}
		};
		// run() is called directly instead of on a thread, and the reply is read once idling the
		// main looper has delivered the handler's message.
		new LoginTask(handler, account, ByteEncoder.encode(password.getBytes()), "").run();
		shadowOf(Looper.getMainLooper()).idle();
		// If no reply was posted, reply[0] is still null and this line throws a
		// NullPointerException.
		return reply[0].what;
	}

	/** The SDK's login state for an account with a session on the stand-in; returns the sesskey. */
	private String logIn(ServerState.Account account) {
		LoginInfo user = new LoginInfo();
		user.setUserAccount(account.userAccount);
		user.setUserId("J" + account.userAccount.hashCode());
		user.setSesskey(state.openSession(account));
		user.setUserMob(account.userMob);
		// The user row carries the sesskey of a session the server knows, and the preferences
		// below mark the account as logged in, so screens opened afterwards have a current user
		// whose requests the server accepts.
		DatabaseManager.saveUserInfo(user);
		RuntimeEnvironment.getApplication().getSharedPreferences("torderel_preferences", 0).edit()
				.putString("user_account", account.userAccount).putString("is_login", "TRUE").commit();
		return user.getSesskey();
	}

	private static AccountRecord savedLogin(String account) {
		Cursor cursor = DatabaseManager.queryLoginAccounts();
		AccountRecord found = null;
		// Walks every row and keeps the last one whose account matches; a null or empty cursor
		// leaves the result null.
		for (boolean row = cursor != null && cursor.moveToFirst(); row; row = cursor.moveToNext()) {
			AccountRecord record = LoginAccountsTable.fromCursor(cursor);
			if (account.equals(record.getAccount())) found = record;
		}
		if (cursor != null) cursor.close();
		return found;
	}

	@Test
	public void registerFromTheLoginScreenWithAnSmsCodeMakesAnAccountThatLogsIn() throws Exception {
		// Registration is reached through the login screen's register button, and the intent that
		// button started opens RegisterActivity, so the wiring between the two screens is checked
		// too.
		TordeRelSDKLoginActivity loginScreen = open(TordeRelSDKLoginActivity.class, null);
		loginScreen.findViewById(R.id.loginRegister).performClick();
		RegisterActivity a = open(RegisterActivity.class, shadowOf(loginScreen).getNextStartedActivity());
		assertEquals(a.getString(R.string.register_title), text(a, R.id.titlebar_name));

		// The number is typed with spaces; the server later holds it as 13700137001, so the screen
		// strips the spaces before sending.
		type(a, R.id.registVerifyMobile, "137 0013 7001");
		click(a, R.id.registerGetVerifyCode);
		// Once the code request succeeds, the button text becomes a countdown: a space, a
		// three-digit number starting with 1, then the seconds suffix; the button stays disabled
		// meanwhile.
		await(() -> text(a, R.id.registerGetVerifyCode).matches(" 1[0-9]{2}" + a.getString(R.string.register_sec)));
		assertFalse(a.getVerifyCodeButton.isEnabled());

		type(a, R.id.registerUserName, "reg10@mail.example");
		type(a, R.id.registerPassword, "secret10");
		type(a, R.id.registerPasswordConfirm, "secret10");
		// 000000 goes in first and must be refused as a wrong SMS code, with no account created on
		// the server.
		type(a, R.id.registerVerifyCode, "000000");
		((CheckBox) a.findViewById(R.id.regAgreementCheckBox)).setChecked(true);
		click(a, R.id.registerSubmit);
		await(() -> !a.progressDialog.isShowing());
		assertEquals("The SMS code is wrong", ShadowToast.getTextOfLatestToast());
		assertNull(state.account("reg10@mail.example"));

		// lastSms reads the code the server issued to this mobile under the register purpose.
		type(a, R.id.registerVerifyCode, state.lastSms("13700137001", "register"));
		click(a, R.id.registerSubmit);
		await(a::isFinishing);
		assertEquals(a.getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());
		assertEquals("13700137001", state.account("reg10@mail.example").userMob);
		// The new account logs in with its chosen password, and the saved login row holds that
		// password in a form StoredValueDecoder turns back into the plain text.
		assertEquals(1001, login("reg10@mail.example", "secret10"));
		assertEquals("secret10", new StoredValueDecoder().decode(savedLogin("reg10@mail.example").getPassword()));
	}

	@Test
	public void findBackSetsTheNewPasswordByTheMobilesSmsCode() throws Exception {
		state.addAccount("fb10@mail.example", "oldpass1", "13700137002");
		AccountGetPasswordActivity a = open(AccountGetPasswordActivity.class, null);
		assertEquals(a.getString(R.string.getpassword_title), text(a, R.id.titlebar_name));
		type(a, R.id.account_getpwd_verifymobile, "13700137002");
		click(a, R.id.account_getpwd_GetVerifyCode);
		// A non-null countdownTimer shows that the code request succeeded and the countdown began.
		await(() -> a.countdownTimer != null);
		assertEquals(a.getString(R.string.register_verify_success), ShadowToast.getTextOfLatestToast());

		type(a, R.id.account_getpwd_VerifyCode, state.lastSms("13700137002", "findbackpwd"));
		type(a, R.id.account_getpwd_newpass, "newpass2");
		type(a, R.id.account_getpwd_newpass_confirm, "newpass2");
		click(a, R.id.account_getpwd_submit);
		await(a::isFinishing);
		assertEquals(a.getString(R.string.getpassword_success), ShadowToast.getTextOfLatestToast());
		// The new password gets reply 1001, as a fresh registration does, while the replaced one
		// now gets 1012.
		assertEquals(1001, login("fb10@mail.example", "newpass2"));
		assertEquals(1012, login("fb10@mail.example", "oldpass1"));
	}

	@Test
	public void changePasswordEndsTheSessionsAndTheSavedLoginThenOpensLogin() throws Exception {
		ServerState.Account account = state.addAccount("cp10@mail.example", "oldpass1", "13700137003");
		// The sesskey is kept so the test can show at the end that the change ended this session.
		String sesskey = logIn(account);
		AccountRecord saved = new AccountRecord();
		saved.setAccount(account.userAccount);
		// A saved login holding the old password, encrypted with Encryptor, so the test can check
		// that a password change deletes it.
		saved.setPassword(new Encryptor().encrypt("oldpass1"));
		saved.setTime("2099-01-01 00:00:00");
		DatabaseManager.saveLoginAccount(saved);
		assertNotNull(savedLogin(account.userAccount));
		AccountChangePwdActivity a = open(AccountChangePwdActivity.class, null);
		assertEquals(a.getString(R.string.account_chgpwd_title), text(a, R.id.titlebar_name));

		// Only the old password is wrong here, so the request reaches the server and comes back
		// refused.
		type(a, R.id.account_chgpwd_pwd, "wrongpw1");
		type(a, R.id.account_chgpwd_newpwd, "newpass3");
		type(a, R.id.account_chgpwd_newpwd_confirm, "newpass3");
		click(a, R.id.account_chgpwd_submit);
		await(() -> !a.progressDialog.isShowing());
		assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());

		type(a, R.id.account_chgpwd_pwd, "oldpass1");
		click(a, R.id.account_chgpwd_submit);
		await(a::isFinishing);
		assertEquals(a.getString(R.string.chgpwd_success), ShadowToast.getTextOfLatestToast());
		// After success the screen starts the login screen. The server has dropped the session,
		// the saved login row is gone, the activity reports no login, and only the new password
		// works.
		assertEquals(TordeRelSDKLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(state.session(sesskey));
		assertNull(savedLogin(account.userAccount));
		assertFalse(a.isLoggedIn());
		assertEquals(1001, login(account.userAccount, "newpass3"));
	}

	@Test
	public void changeMobileMovesTheAccountToTheNewMobileOnTheServerAndHere() throws Exception {
		ServerState.Account account = state.addAccount("cm10@mail.example", "secret1", "13700137004");
		logIn(account);
		AccountChangeMobileActivity a = open(AccountChangeMobileActivity.class, null);
		assertEquals(a.getString(R.string.chgmob_title), text(a, R.id.titlebar_name));
		// The field reformats typed digits as 3-4-4 with dashes, yet the server ends up holding
		// 13700137005 with digits only.
		type(a, R.id.modmobVerifyMobile, "13700137005");
		assertEquals("137-0013-7005", text(a, R.id.modmobVerifyMobile));
		click(a, R.id.modmobGetVerifyCode);
		await(() -> a.countdownTimer != null);

		type(a, R.id.modmobVerifyCode, state.lastSms("13700137005", "changeMob"));
		click(a, R.id.modmobSubmit);
		await(a::isFinishing);
		assertEquals(a.getString(R.string.chgmob_success), ShadowToast.getTextOfLatestToast());
		// account is the server's own record object, so its userMob shows the change in place; the
		// app's current user was updated as well.
		assertEquals("13700137005", account.userMob);
		assertEquals("13700137005", ((IApplication) a.getApplication()).getCurrentUser().getUserMob());
	}

	/** Fills each row into the fields, taps the button: the row's message, and nothing sent. */
	private static void refuses(Activity a, int button, int[] fields, String[][] rows, int... messages) {
		for (int k = 0; k < rows.length; k++) {
			for (int i = 0; i < fields.length; i++) type(a, fields[i], rows[k][i]);
			// messages[k] is the expected message for row k; fields keep the text from the
			// previous row until that row overwrites them.
			assertEquals(a.getString(messages[k]), click(a, button));
		}
	}

	@Test
	public void eachFormRefusesBadInputWithItsMessage() {
		RegisterActivity r = open(RegisterActivity.class, null);
		refuses(r, R.id.registerGetVerifyCode, new int[] { R.id.registVerifyMobile }, new String[][] { { "1370013700" } },
				R.string.register_verify_error);
		// Each row clears the fault in the row before it and leaves one later check failing: a bad
		// mail address, a refused password, a mismatched confirmation, a ten-digit mobile, a
		// five-digit code, and finally valid fields with the agreement box left unchecked.
		refuses(r, R.id.registerSubmit, new int[] { R.id.registerUserName, R.id.registerPassword, R.id.registerPasswordConfirm,
				R.id.registVerifyMobile, R.id.registerVerifyCode }, new String[][] {
				{ "not-a-mail", "", "", "", "" },
				{ "reg11@mail.example", "abc", "abc", "", "" },
				{ "reg11@mail.example", "secret11", "secret12", "", "" },
				{ "reg11@mail.example", "secret11", "secret11", "1370013700", "" },
				{ "reg11@mail.example", "secret11", "secret11", "13700137011", "12345" },
				{ "reg11@mail.example", "secret11", "secret11", "13700137011", "123456" } },
				R.string.regist_error_username, R.string.regist_error_password, R.string.regist_error_confirmpassword,
				R.string.register_verify_error, R.string.error_verify_confirm, R.string.regist_error_agreement);
		// No progress dialog was ever created, so none of the refused forms sent a request.
		assertNull(r.progressDialog);

		AccountGetPasswordActivity g = open(AccountGetPasswordActivity.class, null);
		refuses(g, R.id.account_getpwd_submit, new int[] { R.id.account_getpwd_verifymobile, R.id.account_getpwd_VerifyCode,
				R.id.account_getpwd_newpass, R.id.account_getpwd_newpass_confirm }, new String[][] {
				{ "1370013700", "", "", "" },
				{ "13700137011", "12345", "", "" },
				{ "13700137011", "123456", "ab", "ab" },
				{ "13700137011", "123456", "secret11", "secret12" } },
				R.string.register_verify_error, R.string.error_verify_confirm, R.string.regist_error_password,
				R.string.regist_error_confirmpassword);
		assertNull(g.progressDialog);

		AccountChangePwdActivity c = open(AccountChangePwdActivity.class, null);
		refuses(c, R.id.account_chgpwd_submit, new int[] { R.id.account_chgpwd_pwd, R.id.account_chgpwd_newpwd,
				R.id.account_chgpwd_newpwd_confirm }, new String[][] {
				{ "ab", "", "" }, { "secret11", "ab", "" }, { "secret11", "secret12", "secret13" },
				{ "secret11", "secret11", "secret11" } },
				R.string.chgpwd_error_password, R.string.chgpwd_error_newpwd, R.string.chgpwd_error_confirmpassword,
				R.string.chgpwd_error_sametopassword);
		assertNull(c.progressDialog);

		// The mobile change screen needs a logged-in user before it opens.
		logIn(state.addAccount("cm11@mail.example", "secret1", "13700137012"));
		AccountChangeMobileActivity m = open(AccountChangeMobileActivity.class, null);
		int[] mobileAndCode = { R.id.modmobVerifyMobile, R.id.modmobVerifyCode };
		// 2370013701 is refused both by the code request button and by submit.
		refuses(m, R.id.modmobGetVerifyCode, mobileAndCode, new String[][] { { "2370013701", "" } }, R.string.register_verify_error);
		refuses(m, R.id.modmobSubmit, mobileAndCode, new String[][] { { "2370013701", "" }, { "13700137013", "12345" } },
				R.string.register_verify_error, R.string.error_verify_confirm);
		assertNull(m.progressDialog);

		// RetrievePasswordActivity only has to open without finishing itself.
		assertFalse(open(RetrievePasswordActivity.class, null).isFinishing());
	}
}
