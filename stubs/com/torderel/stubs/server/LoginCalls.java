package com.torderel.stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * The server stand-in's login calls: login.htm checks the account and password against the
 * accounts it holds; after CAPTCHA_AFTER failures for an account every reply asks for a captcha
 * by a "verify" URL and the next login must carry its answer. verifyCode.htm draws a captcha and
 * remembers its answer, for the account named in the URL or else for the cookie session.
 */
final class LoginCalls {

    static final int CAPTCHA_AFTER = 3;
    static final String CAPTCHA_URL = "https://pay.example:8443/service/verifyCode.htm";

    static void register(StandInServer server) {
        server.on("/service/login.htm", LoginCalls::login);
        server.on("/service/verifyCode.htm", LoginCalls::verifyCode);
        server.on("/sdk/verifyCode.htm", LoginCalls::verifyCode);
    }

    static Reply login(Request request, ServerState state) throws Exception {
        String name = String.valueOf(request.param("userAccount"));
        String verify = request.param("verify");
        synchronized (state) {
            int failures = state.loginFailures(name);
            if (failures >= CAPTCHA_AFTER && !state.checkCaptcha(name, verify)
                    && !state.checkCaptcha(request.session, verify)) {
                return refuse(3, "The verification code is wrong", name, failures);
            }
            ServerState.Account account = state.account(name);
            if (account == null || !account.passwordHash.equals(request.param("password"))) {
                state.setLoginFailures(name, failures + 1);
                return refuse(2, "Wrong account or password", name, failures + 1);
            }
            state.setLoginFailures(name, 0);
            return Reply.json("status", 1, "sesskey", state.openSession(account), "userId", account.userId,
                    "userAccount", account.userAccount, "userMob", account.userMob,
                    "loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                    "token", state.randomHex(8));
        }
    }

    private static Reply refuse(int status, String remark, String name, int failures) throws Exception {
        return Reply.json("status", status, "remark", remark, "verify", failures < CAPTCHA_AFTER ? null
                : CAPTCHA_URL + "?userAccount=" + URLEncoder.encode(name, StandardCharsets.UTF_8));
    }

    static Reply verifyCode(Request request, ServerState state) throws Exception {
        String account = request.param("userAccount");
        return Reply.image(draw(state.newCaptcha(account == null || account.isEmpty() ? request.session : account)));
    }

    /** Segments a..g of the digits 0-9 (bit 0 = a), and where each segment lies in a 14x32 cell. */
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] SEGMENTS = {{0, 0, 14, 3}, {11, 0, 3, 16}, {11, 16, 3, 16}, {0, 29, 14, 3},
            {0, 16, 3, 16}, {0, 0, 3, 16}, {0, 14, 14, 3}};

    /** Draws the digits as a seven-segment PNG (no fonts needed). */
    static byte[] draw(String digits) throws Exception {
        BufferedImage image = new BufferedImage(90, 30 + 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < digits.length(); i++) {
            int bits = DIGITS[digits.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits >> s & 1) != 0) {
                    int[] r = SEGMENTS[s];
                    g.fillRect(6 + 21 * i + r[0], 4 + r[1], r[2], r[3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
