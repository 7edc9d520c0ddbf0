/*
 * Checks the SDK's HTTP pieces. VerifyCodeLoader's handler message carries a Bitmap fetched from
 * StandInServer. MultipartHttpClient counts a stored cookie in BoxState only when a reply sets
 * one. HttpResponseWrapper raises ResponseException with the body text when a streamed body does
 * not parse as JSON.
 */
package com.torderel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderel.sdk.http.HttpResponseWrapper;
import com.torderel.sdk.http.ResponseException;
import com.torderel.sdk.net.MultipartHttpClient;
import com.torderel.stubs.server.StandInServer;

import java.io.ByteArrayInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The transports: the captcha over the multipart transport (the login screen's own captcha is
 * LoginScreenTest's), the multipart session cookie, and a form reply read as JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeLoaderTest {

    /**
     * Holds a copy made with Message.obtain, because the looper recycles the original message once
     * handleMessage returns.
     */
    private Message reply;

    @Test
    public void theCaptchaComesBackAsABitmapOverTheMultipartTransport() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // run() is called on the test thread. The reply is queued on the main looper and is
            // only delivered by the idle call that follows.
            new VerifyCodeLoader(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    reply = Message.obtain(msg);
                }
            }).run();
            shadowOf(Looper.getMainLooper()).idle();
            // A successful captcha arrives as what 1006, carrying a Bitmap that is 180 pixels
            // wide.
            assertEquals(1006, reply.what);
            assertEquals(180, ((Bitmap) reply.obj).getWidth());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFirstReplyWithoutACookieLeavesTheCookieToTheNextReply() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // The counter is static, so it is reset here in case earlier tests left it set.
            BoxState.cookieSaved = 0;
            server.cookies = false;
            // The server is told to send no cookie, so the counter stays 0. The second request
            // does get a cookie, which raises the counter to 1 and stores a value starting with
            // "SID=".
            MultipartHttpClient.post("https://localhost/sdk/verifyCode.htm", null).close();
            assertEquals(0, BoxState.cookieSaved);
            server.cookies = true;
            MultipartHttpClient.post("https://localhost/sdk/verifyCode.htm", null).close();
            assertEquals(1, BoxState.cookieSaved);
            assertTrue(BoxState.cookie.startsWith("SID="));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aStreamedReplyThatIsNotJsonGivesAResponseExceptionWithItsBody() {
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(new ByteArrayInputStream("<html>busy</html>".getBytes()));
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(entity);
        try {
            // getJson reads the streamed body. fail() is only reached if the HTML parses, and the
            // exception's message must end with ':' followed by the body.
            new HttpResponseWrapper(response).getJson();
            fail();
        } catch (ResponseException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith(":<html>busy</html>"));
        }
    }
}
