package com.torderel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderel.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeTaskTest {

    private StandInServer server;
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

    @Test
    public void theApplicationStartsTheSdkAndACaptchaComesBackOverBothTransports() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof IApplication);
        assertNotNull(IApplication.getHttpClient());
        assertEquals(ListenerBroadcastService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        Message image = run(new VerifyCodeTask(handler));
        assertEquals(1006, image.what);
        assertEquals(60, ((Bitmap) image.obj).getHeight());
        Message multipart = run(new VerifyCodeLoader(handler));
        assertEquals(1006, multipart.what);
        assertEquals(180, ((Bitmap) multipart.obj).getWidth());
    }
}
