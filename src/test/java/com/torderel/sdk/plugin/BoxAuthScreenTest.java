/*
 * Seeds StandInServer with an account bound to the reader and stores that user's session in
 * DatabaseManager and the preferences. It then opens TordeRelSDKBaseActivity and plugs the reader.
 * The activity runs the reader and server exchange while the test idles the main looper, for up to
 * 15 seconds, until BoxState.authState leaves 0. Afterwards the server must hold a 16-character
 * work key, and unplugging must clear BoxState.isConnected. Teardown resets the static BoxState
 * and KeyTables fields so later tests start unplugged.
 */
package com.torderel.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torderel.sdk.BoxState;
import com.torderel.sdk.ListenerBroadcastService;
import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.io.KeyTables;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.stubs.reader.CardReader;
import com.torderel.stubs.reader.ReaderCrypto;
import com.torderel.stubs.server.ServerState;
import com.torderel.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/** The plugin's box-auth screen opens for the logged-in user and plugging the reader authorises it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.Line.class)
public class BoxAuthScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @After
    public void reset() {
        BoxState.isConnected = false;
        BoxState.authState = 0;
        KeyTables.lastMessage = "";
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void plugRunsRandomReaderReplyAndAuthBox() throws Exception {
        server = StandInServer.start();
        ServerState.Account account = server.state().addAccount("bob@mail.example", "secret1", "13900139000");
        server.state().bindReader(ReaderCrypto.READER_ID, account);
        LoginInfo user = new LoginInfo();
        user.setUserAccount(account.userAccount);
        user.setUserId(account.userId);
        user.setSesskey(server.state().openSession(account));
        DatabaseManager.saveUserInfo(user);
        // The account name and the is_login flag select this user. The activity's session key,
        // checked just below, must equal the one stored for this user.
        app.getSharedPreferences("torderel_preferences", 0).edit()
                .putString("user_account", account.userAccount).putString("is_login", "TRUE").commit();
        // The random is asked for the reader id in the io state (read on an earlier plug).
        KeyTables.lastMessage = ReaderCrypto.READER_ID;
        CardReader reader = CardReader.install();
        Robolectric.setupService(ListenerBroadcastService.class);
        ActivityController<TordeRelSDKBaseActivity> c = Robolectric.buildActivity(TordeRelSDKBaseActivity.class).setup();
        assertEquals(user.getSesskey(), c.get().userSession.getSessionKey());

        // plug -> 801 -> random (9001) -> cmd 4 -> MAC (10016) -> cmd 1 -> reader id (10012) -> authBox -> 9002
        reader.plug(app);
        // The reader and server work runs on other threads, so the loop idles the main looper
        // every 20 ms with real sleeps until authorised or 15 seconds have passed.
        for (long end = System.currentTimeMillis() + 15000; BoxState.authState == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, BoxState.authState);
        // Authorisation must leave a 16-character work key on the server for this account and
        // reader.
        assertEquals(16, server.state().workKey(account, ReaderCrypto.READER_ID).length());
        // Its dialog timer (2222) fires a second after 9002; unplugging (800) closes the reader.
        Thread.sleep(1100);
        // Idling after the unplug delivers the unplug handling, which must clear the connection
        // flag.
        reader.unplug(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BoxState.isConnected);
        c.pause();
    }
}
