package com.torderel.stubs.server;

import com.torderel.stubs.reader.ReaderCrypto;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server stand-in's card reader calls. A reader is known (317 if not), bound to nobody (92),
 * to another user (93) or to the session's user.
 * <ul>
 * <li>getAuthRandom-v2.htm: 481 when authFlag is "Auto" and wkMD5 is the MD5 of the work key held
 * for user and reader (the session is authorised at once); else a new 8-hex-digit random for the
 * session (also with 92, so that binding and auth can go on), which drops its authorisation.</li>
 * <li>authBox-v2.htm: the random must be the session's, for that reader (one use); desMessage the
 * reader's reply to it (ReaderCrypto); workkey the 16-character work key under AesCipher (AES of
 * the code's 162-byte constant's first 16 bytes), kept for user and reader; 1 = authorised.</li>
 * <li>bindBox.htm with bindType 1: binds a reader bound to nobody to the session's user.</li>
 * </ul>
 * AuthRandomTask and AuthBoxTask read status (and authRandom) only; BindBoxTask status and remark.
 */
final class AuthCalls {

    /** The first 16 bytes of the constant BaseActivityHandler hands AesCipher for workkey. */
    private static final byte[] WORKKEY_KEY = HexFormat.of().parseHex("30819F300D06092ACFB4A13514FD19CA");

    static void register(StandInServer server) {
        server.on("/service/getAuthRandom-v2.htm", AuthCalls::authRandom);
        server.on("/service/authBox-v2.htm", AuthCalls::authBox);
        server.on("/service/bindBox.htm", AuthCalls::bindBox);
    }

    static Reply authRandom(Request request, ServerState state) throws Exception {
        synchronized (state) {
            ServerState.Account user = state.session(request.param("sesskey"));
            ServerState.Reader reader = state.readers.get(request.param("boxId"));
            int status = binding(user, reader);
            if (status != 1 && status != 92) {
                return Reply.json("status", status);
            }
            PayState.ReaderSession session = state.pay.sessions.computeIfAbsent(request.param("sesskey"),
                    k -> new PayState.ReaderSession());
            session.readerId = reader.id;
            session.boxRandom = null;
            String workKey = state.pay.workKeys.get(user.userId + "/" + reader.id);
            if (status == 1 && "Auto".equals(request.param("authFlag")) && workKey != null
                    && ServerState.md5Hex(workKey).equalsIgnoreCase(request.param("wkMD5"))) {
                session.authRandom = null;
                session.authorised = true;
                return Reply.json("status", 481);
            }
            session.authRandom = state.randomHex(4);
            session.authorised = false;
            return Reply.json("status", status, "authRandom", session.authRandom);
        }
    }

    static Reply authBox(Request request, ServerState state) throws Exception {
        synchronized (state) {
            ServerState.Account user = state.session(request.param("sesskey"));
            ServerState.Reader reader = state.readers.get(request.param("boxId"));
            int status = binding(user, reader);
            if (status != 1) {
                return Reply.json("status", status);
            }
            PayState.ReaderSession session = state.pay.sessions.get(request.param("sesskey"));
            String random = session == null || !reader.id.equals(session.readerId) ? null : session.authRandom;
            if (random == null || !random.equals(request.param("authRandom"))) {
                return Reply.json("status", 2);
            }
            session.authRandom = null;
            if (!ReaderCrypto.checkAuthReply(random, request.param("desMessage"))) {
                return Reply.json("status", 3);
            }
            String workKey;
            try {
                Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
                aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(WORKKEY_KEY, "AES"));
                workKey = new String(aes.doFinal(HexFormat.of().parseHex(request.param("workkey"))),
                        StandardCharsets.US_ASCII);
            } catch (Exception e) {
                workKey = "";
            }
            if (workKey.length() != 16) {
                return Reply.json("status", 4);
            }
            state.pay.workKeys.put(user.userId + "/" + reader.id, workKey);
            session.authorised = true;
            return Reply.json("status", 1);
        }
    }

    /** Binding (bindType 1); unbinding (bindType 0, smsVerify) is BindCalls.unbindBox. */
    static Reply bindBox(Request request, ServerState state) throws Exception {
        if ("0".equals(request.param("bindType"))) {
            return BindCalls.unbindBox(request, state);
        }
        synchronized (state) {
            ServerState.Account user = state.session(request.param("sesskey"));
            ServerState.Reader reader = state.readers.get(request.param("boxId"));
            int status = binding(user, reader);
            if (!"1".equals(request.param("bindType"))) {
                return Reply.json("status", 2, "remark", "Unknown bindType");
            } else if (status == 92) {
                reader.boundTo = user;
                reader.bindTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                return Reply.json("status", 1);
            } else if (status == 1) {
                return Reply.json("status", 1);
            }
            return Reply.json("status", status, "remark", status == 886 ? "Please log in again"
                    : status == 317 ? "Unknown card reader" : "The card reader is bound to another user");
        }
    }

    /** 886 unknown session, 317 unknown reader, 92 bound to nobody, 93 to another user, else 1. */
    static int binding(ServerState.Account user, ServerState.Reader reader) {
        return user == null ? 886 : reader == null ? 317 : reader.boundTo == null ? 92 : reader.boundTo != user ? 93 : 1;
    }
}
