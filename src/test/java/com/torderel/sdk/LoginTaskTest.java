package com.torderel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.model.LoginResponse;
import com.torderel.sdk.util.ByteEncoder;
import com.torderel.stubs.server.ServerState;
import com.torderel.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

    private StandInServer server;
    private ServerState.Account account;
    private Message reply;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reply = Message.obtain(msg);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        account = server.state().addAccount("alice@mail.example", "secret1", "13800138000");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Message run(Runnable task) {
        reply = null;
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private Message login(String password, String verify) {
        return run(new LoginTask(handler, account.userAccount, ByteEncoder.encode(password.getBytes()), verify));
    }

    @Test
    public void theApplicationStartsTheSdkAndALoginGetsTheAccountsSession() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof IApplication);
        assertNotNull(IApplication.getHttpClient());
        assertEquals(ListenerBroadcastService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        Message m = login("secret1", "");
        assertEquals(1001, m.what);
        LoginInfo info = ((LoginResponse) m.obj).getLoginInfo();
        assertEquals(account.userId, info.getUserId());
        assertEquals(account.userMob, info.getUserMob());
        assertEquals(account, server.state().session(info.getSesskey()));
    }

    @Test
    public void wrongPasswordsAreRefusedThenACaptchaIsAskedForAndChecked() {
        String[] refused = null;
        for (int i = 0; i < 3; i++) {
            Message m = login("wrong", "");
            assertEquals(1012, m.what);
            refused = (String[]) m.obj;
            assertEquals("Wrong account or password", refused[1]);
            assertEquals(i < 2, refused[2] == null);
        }
        // The captcha comes back as a Bitmap over both transports.
        Message image = run(new VerifyCodeTask(handler, refused[2]));
        assertEquals(1006, image.what);
        assertEquals(60, ((Bitmap) image.obj).getHeight());
        Message multipart = run(new VerifyCodeLoader(handler));
        assertEquals(1006, multipart.what);
        assertEquals(180, ((Bitmap) multipart.obj).getWidth());

        // The right password alone is not enough now, and a wrong answer uses the captcha up.
        Message m = login("secret1", "0000");
        assertEquals(1012, m.what);
        assertEquals("The verification code is wrong", ((String[]) m.obj)[1]);
        assertNull(server.state().captcha(account.userAccount));

        run(new VerifyCodeTask(handler, ((String[]) m.obj)[2]));
        assertEquals(1001, login("secret1", server.state().captcha(account.userAccount)).what);
    }
}
