package com.torderel.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The captcha over the multipart transport (the login screen's own captcha is LoginScreenTest's). */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeLoaderTest {

    private Message reply;

    @Test
    public void theCaptchaComesBackAsABitmapOverTheMultipartTransport() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            new VerifyCodeLoader(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    reply = Message.obtain(msg);
                }
            }).run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1006, reply.what);
            assertEquals(180, ((Bitmap) reply.obj).getWidth());
        } finally {
            server.stop();
        }
    }
}
