/*
 * Drives the binding screens through Robolectric against a StandInServer started fresh for each
 * test. Where a card is swiped, the tests also use the CardReader, whose Line shadow @Config
 * installs. Tests seed the server with an account, readers and cards, log the user in through the
 * SDK's database and preferences, and open a screen. They then wait on the main looper for the
 * worker replies and compare the screen's views and toasts with ServerState. Static reader and
 * auth state that a test sets is reset after each test.
 */
package com.torderel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;
import com.torderel.stubs.reader.CardReader;
import com.torderel.stubs.reader.ReaderCrypto;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The binding screens (reader list and unbind, bank cards) against the server and reader stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.Line.class)
public class BindScreensTest {

	private StandInServer server;
	private ServerState state;
	private ServerState.Account account;

	@Before
	public void start() throws Exception {
		server = StandInServer.start();
		state = server.state();
	}

	@After
	public void stop() {
		server.stop();
		// Clearing the audio record source and the static SdkState fields keeps a reader plugged
		// or authorised in one test from showing up in the next.
		ShadowAudioRecord.clearSource();
		SdkState.isConnected = false;
		SdkState.authState = 0;
	}

	/** A user logged in on the server and in the SDK (its database row and preferences). */
	private void logIn(String name, String mobile) {
		// account keeps the server's record so tests can bind readers and cards to it and inspect
		// them afterwards.
		account = state.addAccount(name, "secret1", mobile);
		LoginInfo user = new LoginInfo();
		user.setUserAccount(name);
		user.setUserId(account.userId);
		user.setSesskey(state.openSession(account));
		user.setUserMob(mobile);
		DatabaseManager.saveUserInfo(user);
		RuntimeEnvironment.getApplication().getSharedPreferences("torderel_preferences", 0).edit()
				.putString("user_account", name).putString("is_login", "TRUE").commit();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms, idling the main looper each time so worker replies get
		// handled; the test fails if the condition never holds.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void awaitToast(Activity a, int id) throws InterruptedException {
		// Waits until the latest toast equals the given string resource, since the reply may
		// arrive only after several idle rounds.
		await(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The reader stand-in plugged and authorised, as the auth flow leaves it. */
	private static CardReader authorisedReader() {
		CardReader reader = CardReader.install();
		// ListenerBroadcastService is created before the reader is plugged, and idling the main
		// looper then runs what the plug posted.
		Robolectric.setupService(ListenerBroadcastService.class);
		reader.plug(RuntimeEnvironment.getApplication());
		shadowOf(Looper.getMainLooper()).idle();
		// Two different SdkState classes are set here: authState 1 in the sdk one marks the reader
		// authorised, and lastMessage in the io one holds the reader id.
		SdkState.authState = 1;
		com.torderel.sdk.io.SdkState.lastMessage = ReaderCrypto.READER_ID;
		return reader;
	}

		private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void readerListShowsTheBoundReaderOrSaysThereIsNone() throws Exception {
		logIn("list1@mail.example", "13900000001");
		BindBoxActivity none = open(BindBoxActivity.class, null);
		// With no reader bound, the list screen shows bindbox_datanull and finishes itself.
		awaitToast(none, R.string.bindbox_datanull);
		assertTrue(none.isFinishing());

		// Once the reader is bound on the server, a second list screen shows its id, makes the
		// other view visible and stays open.
		state.bindReader(ReaderCrypto.READER_ID, account);
		BindBoxActivity list = open(BindBoxActivity.class, null);
		await(() -> text(list, R.id.bindcard_txt).length() > 0);
		assertEquals(ReaderCrypto.READER_ID, text(list, R.id.bindcard_txt));
		assertEquals(View.VISIBLE, list.findViewById(R.id.other).getVisibility());
		assertFalse(list.isFinishing());
	}

	@Test
	public void unbindWithTheSmsCodeUnbindsTheReaderAndAWrongCodeIsRefused() throws Exception {
		logIn("unbind1@mail.example", "13900000002");
		state.bindReader(ReaderCrypto.READER_ID, account);
		// authState starts at 1 so the test can watch a successful unbind bring it back to 0.
		SdkState.authState = 1;
		BindBoxActivity list = open(BindBoxActivity.class, null);
		await(() -> text(list, R.id.bindcard_txt).length() > 0);
		list.findViewById(R.id.bindcard).performClick();
		Intent toUnbind = shadowOf(list).getNextStartedActivity();

		// The same unbind intent opens the screen twice: first with a wrong code, then with the
		// code the server sent.
		for (String code : new String[] { "wrong", "right" }) {
			DisBindBoxActivity a = open(DisBindBoxActivity.class, toUnbind);
			assertEquals(ReaderCrypto.READER_ID, text(a, R.id.disbind_box_id));
			a.findViewById(R.id.disbindboxGetVerifyCode).performClick();
			awaitToast(a, R.string.register_verify_success);
			String sent = state.lastSms("13900000002", "unbindBox");
			// The wrong code only has to differ from the sent one: it is 123456, or 654321 if the
			// server happened to send 123456.
			a.codeEdit.setText(code.equals("right") ? sent : sent.equals("123456") ? "654321" : "123456");
			a.findViewById(R.id.disbindboxSubmit).performClick();
			// The screen finishes after the reply either way; a wrong code leaves the binding and
			// authState as they were.
			await(a::isFinishing);
			if (code.equals("wrong")) {
				assertEquals("The SMS code is wrong", ShadowToast.getTextOfLatestToast());
				assertEquals(1, state.readersOf(account).size());
				assertEquals(1, SdkState.authState);
			}
		}
		// The right code unbinds the reader on the server, sets authState back to 0, and also
		// finishes the list screen that started the unbind.
		assertEquals(list.getString(R.string.bindbox_success_disbind), ShadowToast.getTextOfLatestToast());
		assertTrue(state.readersOf(account).isEmpty());
		assertEquals(0, SdkState.authState);
		assertTrue(list.isFinishing());
	}

	private static String row(LinearLayout list, int i) {
		return ((TextView) list.getChildAt(i)).getText().toString();
	}

	@Test
	public void cardListShowsBoundAndUnboundApartAndUnbindsATappedCard() throws Exception {
		logIn("cards1@mail.example", "13900000003");
		// Status 2 puts the first card in the unbound list, while the second card, left at its
		// default status, is the only bound row.
		state.bindCard(account, "955880******1234").status = 2;
		state.bindCard(account, "622202******7890");
		BindCardActivity a = open(BindCardActivity.class, null);
		await(() -> !a.loadingDialog.isShowing());
		assertEquals(1, a.bindList.getChildCount());
		assertEquals("622202******7890", row(a.bindList, 0));
		assertEquals("955880******1234", row(a.disbindList, 0));
		assertEquals(String.format(a.getString(R.string.bindcard_mess_bottom), "2", "8"), text(a, R.id.bindcard_mess_bottom));

		// Tapping a bound row opens a confirmation dialog naming the card, and its left button
		// confirms the unbind.
		a.bindList.getChildAt(0).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(String.format(a.getString(R.string.bindcard_disbind_mess), "622202******7890"), ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		ask.findViewById(R.id.dialog_btnleft).performClick();
		awaitToast(a, R.string.bindcard_disbind_success);
		// With its only bound card unbound, the bound section is hidden. The unbound list now has
		// three children, with this card at index 2, and the server's record for it has status 2.
		await(() -> a.bindLayout.getVisibility() == View.GONE);
		assertEquals(3, a.disbindList.getChildCount());
		assertEquals("622202******7890", row(a.disbindList, 2));
		assertEquals(2, state.cards(account).get(1).status);
	}

	@Test
	public void addCardFromTheListShowsTheSwipedCardAndBindsIt() throws Exception {
		logIn("card2@mail.example", "13900000004");
		CardReader reader = authorisedReader();
		// The list is built through a controller so it can be paused while the add screen is in
		// front and resumed later.
		ActivityController<BindCardActivity> cards = Robolectric.buildActivity(BindCardActivity.class).setup();
		await(() -> !cards.get().loadingDialog.isShowing());
		cards.get().findViewById(R.id.bindcard_bindcard).performClick();
		cards.pause();

		ActivityController<BindCardAddActivity> screen = Robolectric.buildActivity(BindCardAddActivity.class,
				shadowOf(cards.get()).getNextStartedActivity()).setup();
		BindCardAddActivity a = screen.get();
		// The add screen opens waiting for a swipe.
		assertTrue(a.waitDialog.isShowing());
		// The swiped number shows masked, first six and last four digits with six asterisks
		// between: 6222021234567890 becomes 622202******7890.
		reader.swipe("6222021234567890");
		await(() -> text(a, R.id.bindcard_cardnum).length() > 0);
		assertEquals("622202******7890", text(a, R.id.bindcard_cardnum));
		await(() -> !a.waitDialog.isShowing());

		a.findViewById(R.id.bindcard_submit).performClick();
		awaitToast(a, R.string.bindcard_bind_success);
		assertTrue(a.isFinishing());
		// Pausing the add screen and resuming the list makes the list load again, and it now shows
		// the new card as its one bound row.
		screen.pause();
		cards.resume();
		await(() -> cards.get().bindList.getChildCount() == 1);
		assertEquals("622202******7890", row(cards.get().bindList, 0));
	}

	@Test
	public void addCardScreenHearsTheReaderAfterAPauseAndSendsAnExpiredSessionToLogin() throws Exception {
		logIn("card3@mail.example", "13900000005");
		CardReader reader = authorisedReader();
		ActivityController<BindCardAddActivity> screen = Robolectric.buildActivity(BindCardAddActivity.class).setup();
		BindCardAddActivity a = screen.get();
		reader.swipe("6222021234567890");
		await(() -> text(a, R.id.bindcard_cardnum).length() > 0);
		await(() -> !a.waitDialog.isShowing());
		// The sesskey 0000 has no session on the server, so the bind request comes back as a login
		// timeout: the screen shows a toast, starts the login screen and finishes.
		a.userInfo.setSesskey("0000");
		a.findViewById(R.id.bindcard_submit).performClick();
		awaitToast(a, R.string.error_login_timeout);
		assertEquals(TordeRelSDKLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// The first screen is taken down fully before the second one is built.
		screen.pause().stop().destroy();

		// left for a moment and back: the unplugged reader still closes the screen
		ActivityController<BindCardAddActivity> again = Robolectric.buildActivity(BindCardAddActivity.class).setup();
		again.pause().resume();
		reader.unplug(RuntimeEnvironment.getApplication());
		awaitToast(again.get(), R.string.bindcard_unplugdbox);
		assertTrue(again.get().isFinishing());
	}
}
