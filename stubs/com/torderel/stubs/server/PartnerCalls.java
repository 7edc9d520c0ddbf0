package com.torderel.stubs.server;

import com.torderel.stubs.reader.ReaderCrypto;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server stand-in's partner calls (multipart). getRandoms.htm gives a partner's reader an
 * 18-digit random (a known partner, a bound reader). The partner pay, posted to the order's
 * postUrl, which the code makes "/sdk/": sesskey, pinFlag, md5Content (hex of the order JSON,
 * AES/ECB/PKCS5 under the work key of a reader the account bound and authorised) and mac (hex DES CBC-MAC of md5Content's text
 * under the partner screen's MAC key, which the code leaves blank: DES takes no empty key, so
 * no MAC is checked good and every pay is refused there, as the screen itself cannot make one).
 * It pays once per parterId and orderNo when the JSON's userId is the session's, its boxId that
 * reader, its boxRandomNum digits 12-18 of that reader's unused random, the track one
 * the reader encrypted and the pin present: status 1, else errorCode and description.
 * cooperationNotify.htm takes the partner's word that it saw the payment: signMsg as
 * CommonUtils.signParams signs the other five fields with the partner key, and those fields
 * those of the payment (status 1, else 0 + remark; the SDK only logs the reply).
 */
final class PartnerCalls {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The partner pay's MAC key as ParterPayNextActivity.retryPay gives it. */
    private static final String MAC_KEY = "";

    static void register(StandInServer server) {
        server.on("/sdk/getRandoms.htm", PartnerCalls::getRandoms);
        server.on("/sdk/", PartnerCalls::pay);
        server.on("/sdk/cooperationNotify.htm", PartnerCalls::cooperationNotify);
    }

    static Reply getRandoms(Request request, ServerState state) throws Exception {
        String boxId = request.param("boxId");
        String parterId = request.param("parterId");
        synchronized (state) {
            if (state.partnerKey(parterId) == null) {
                return AccountCalls.refuse("Unknown partner");
            }
            if (state.readerBinding(boxId) == null) {
                return AccountCalls.refuse("The reader is not bound");
            }
            StringBuilder random = new StringBuilder();
            while (random.length() < 18) {
                random.append(RANDOM.nextInt(10));
            }
            state.partnerRandoms.put(boxId + "/" + parterId, random.toString());
            return Reply.json("status", 1, "randomNum", random.toString());
        }
    }

    static Reply pay(Request request, ServerState state) throws Exception {
        String md5Content = String.valueOf(request.param("md5Content"));
        synchronized (state) {
            ServerState.Account account = state.session(request.param("sesskey"));
            if (account == null) {
                return AccountCalls.expired();
            }
            String mac;
            try {
                mac = ServerState.hex(crypt("DES/CBC/NoPadding", MAC_KEY, md5Content.getBytes(StandardCharsets.UTF_8)));
            } catch (IllegalArgumentException e) {
                return fail("MAC", "No MAC can be made under the partner MAC key");
            }
            if (!mac.equalsIgnoreCase(request.param("mac"))) {
                return fail("MAC", "The MAC is wrong");
            }
            JSONObject order = null;
            for (ServerState.ReaderBinding reader : state.readersOf(account)) {
                try {
                    order = new JSONObject(new String(crypt("AES/ECB/PKCS5Padding", state.workKey(account, reader.readerId),
                            fromHex(md5Content)), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    continue;
                }
                if (!reader.readerId.equals(order.optString("boxId"))) {
                    return fail("READER", "The reader is not the one the content is for");
                }
                break;
            }
            if (order == null || !account.userId.equals(order.optString("userId"))) {
                return fail("KEY", "The content is not the account's under an authorised reader's work key");
            }
            String boxId = order.optString("boxId");
            String parterId = order.optString("parterId");
            String orderNo = order.optString("orderNo");
            String random = state.partnerRandoms.remove(boxId + "/" + parterId);
            if (random == null || !random.substring(12, 18).equals(order.optString("boxRandomNum"))) {
                return fail("RANDOM", "The reader random is wrong or used");
            }
            String track;
            try {
                track = ReaderCrypto.readTrack(order.optString("track"));
            } catch (RuntimeException e) {
                track = "";
            }
            if (!track.matches("[0-9]{12,19}=[0-9]{4}") || order.optString("pin").isEmpty()
                    || !order.optString("orderMoney").matches("[1-9][0-9]*")) {
                return fail("CARD", "The card, PIN or amount is not valid");
            }
            if (state.payment(parterId, orderNo) != null) {
                return fail("ORDER", "The order is already paid");
            }
            state.payments.put(parterId + "/" + orderNo,
                    new ServerState.Payment(order.optString("ordSerial"), order.optString("orderMoney")));
            return Reply.json("status", 1);
        }
    }

    private static Reply fail(String errorCode, String description) throws Exception {
        return Reply.json("status", 0, "errorCode", errorCode, "description", description);
    }

    static Reply cooperationNotify(Request request, ServerState state) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>();
        for (String name : new String[] {"orderSerial", "parterId", "orderNo", "orderAmount", "signType"}) {
            fields.put(name, String.valueOf(request.param(name)));
        }
        synchronized (state) {
            String key = state.partnerKey(fields.get("parterId"));
            StringBuilder text = new StringBuilder();
            fields.forEach((name, value) -> text.append(name).append('=').append(value).append('&'));
            if (key == null || !ServerState.md5Hex(URLEncoder.encode(text + "key=" + key, StandardCharsets.UTF_8))
                    .equals(request.param("signMsg"))) {
                return AccountCalls.refuse("The signature is wrong");
            }
            ServerState.Payment payment = state.payment(fields.get("parterId"), fields.get("orderNo"));
            if (payment == null || !payment.ordSerial.equals(fields.get("orderSerial"))
                    || !payment.amount.equals(fields.get("orderAmount"))) {
                return AccountCalls.refuse("No such payment");
            }
            return Reply.json("status", 1);
        }
    }

    /** Encrypts (the MAC: the last block) or, for AES, decrypts under the key's ASCII bytes. */
    private static byte[] crypt(String algorithm, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        boolean des = algorithm.startsWith("DES");
        SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), des ? "DES" : "AES");
        if (des) {
            cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(new byte[8]));
            byte[] out = cipher.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
            return Arrays.copyOfRange(out, out.length - 8, out.length);
        }
        cipher.init(Cipher.DECRYPT_MODE, spec);
        return cipher.doFinal(data);
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
