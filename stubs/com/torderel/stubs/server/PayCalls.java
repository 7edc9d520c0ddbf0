package com.torderel.stubs.server;

import com.torderel.stubs.reader.ReaderCrypto;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * The server stand-in's order and payment calls. The PIN block comes encrypted under the code's
 * RSA public key, whose private half nobody has: this stand-in cannot read the PIN and takes the
 * block as given (it must be present, 256 hex digits, and is kept with the payment).
 * <ul>
 * <li>verifySign.htm: session (886); signMsg must be the partner's signature of the other fields
 * (PayState.sign, the code's scheme) and signType 1, else 300 (also for an unknown partner); 302
 * for an amount that is no whole number or an orderNo used by another bill or paid; else the
 * order, made once (the same bill sent again gets it back): ordSerial (18 digits) and token.</li>
 * <li>getBoxRandoms.htm: a reader authorised in the session gets a one-use 6-digit box random.</li>
 * <li>sdkOrderPay.htm: mac (DES CBC-MAC, key "12345678"), md5Content deciphered with the work
 * key held for the user and the session's authorised reader; userId, boxId, order (orderSerial,
 * token, parterId, orderNo, the session's user). tradeType 18 pays once: box random (310 if not
 * the one issued), amount, card (the track names it; payCardNum must mask it), PIN block;
 * tradeType 19 asks whether it is paid. Refusals are status 102 with errorCode and description.</li>
 * </ul>
 */
final class PayCalls {

    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    static void register(StandInServer server) {
        server.on("/service/verifySign.htm", PayCalls::verifySign);
        server.on("/service/getBoxRandoms.htm", PayCalls::boxRandoms);
        server.on("/gateway/sdkOrderPay.htm", PayCalls::pay);
    }

    static Reply verifySign(Request request, ServerState state) throws Exception {
        synchronized (state) {
            ServerState.Account user = state.session(request.param("sesskey"));
            if (user == null) {
                return Reply.json("status", 886);
            }
            Map<String, String> fields = PayState.fields(request.param("parterId"), request.param("orderNo"),
                    request.param("orderAmount"), request.param("goodsName"), request.param("bizType"),
                    request.param("notifyUrl"), request.param("signType"));
            String key = state.pay.partners.get(fields.get("parterId"));
            String sign = key == null ? "" : PayState.sign(fields, key);
            if (sign.isEmpty() || !sign.equals(request.param("signMsg")) || !"1".equals(fields.get("signType"))) {
                return Reply.json("status", 300);
            }
            PayState.Order order = state.pay.order(fields.get("parterId"), fields.get("orderNo"));
            if (!fields.get("orderAmount").matches("[0-9]{1,10}")) {
                return Reply.json("status", 302);
            } else if (order == null) {
                String serial;
                do {
                    serial = new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + state.pay.digits(6);
                } while (state.pay.orders.containsKey(serial));
                order = new PayState.Order(fields, user, serial, state.randomHex(16));
                state.pay.orders.put(serial, order);
            } else if (order.paidCard != null || order.user != user || !order.fields.equals(fields)) {
                return Reply.json("status", 302);
            }
            return Reply.json("status", 1, "ordSerial", order.ordSerial, "token", order.token);
        }
    }

    static Reply boxRandoms(Request request, ServerState state) throws Exception {
        synchronized (state) {
            if (state.session(request.param("sesskey")) == null) {
                return Reply.json("status", 886);
            }
            PayState.ReaderSession session = authorised(state, request.param("sesskey"));
            if (session == null || !session.readerId.equals(request.param("boxId"))) {
                return Reply.json("status", 2, "remark", "The card reader is not authorised");
            }
            session.boxRandom = state.pay.digits(6);
            return Reply.json("status", 1, "boxRandomNum", session.boxRandom);
        }
    }

    static Reply pay(Request request, ServerState state) throws Exception {
        synchronized (state) {
            ServerState.Account user = state.session(request.param("sesskey"));
            if (user == null) {
                return Reply.json("status", 886);
            }
            String content = request.param("md5Content");
            if (content == null || content.isEmpty() || !mac(content).equalsIgnoreCase(request.param("mac"))) {
                return refuse("MAC", "The message code is wrong");
            }
            PayState.ReaderSession session = authorised(state, request.param("sesskey"));
            String workKey = session == null ? null : state.pay.workKeys.get(user.userId + "/" + session.readerId);
            JSONObject json;
            try {
                Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
                aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(workKey.getBytes(StandardCharsets.US_ASCII), "AES"));
                json = new JSONObject(new String(aes.doFinal(HEX.parseHex(content)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                return refuse("KEY", "The card reader is not authorised");
            }
            ServerState.Reader reader = state.readers.get(session.readerId);
            PayState.Order order = state.pay.orders.get(json.optString("orderSerial"));
            if (!user.userId.equals(json.optString("userId")) || !reader.id.equals(json.optString("boxId"))
                    || reader.boundTo != user) {
                return refuse("USER", "The user or card reader does not match");
            } else if (order == null || order.user != user || !order.token.equals(json.optString("token"))
                    || !order.parterId.equals(json.optString("parterId")) || !order.orderNo.equals(json.optString("orderNo"))) {
                return refuse("ORDER", "Unknown order");
            } else if ("19".equals(json.optString("tradeType"))) {
                return order.paidCard != null ? Reply.json("status", 1, "money", Long.parseLong(order.amount))
                        : refuse("UNPAID", "The order is not paid");
            } else if (!"18".equals(json.optString("tradeType"))) {
                return refuse("TYPE", "Unknown trade type");
            } else if (order.paidCard != null) {
                return refuse("PAID", "The order is already paid");
            }
            String random = session.boxRandom;
            session.boxRandom = null;
            if (random == null || !random.equals(json.optString("boxRandomNum"))) {
                return Reply.json("status", 310, "errorCode", "RANDOM", "description", "The box random is out of date");
            } else if (!order.amount.equals(json.optString("orderMoney"))) {
                return refuse("AMOUNT", "The amount is not the order's");
            }
            String card;
            try {
                card = ReaderCrypto.readTrack(json.optString("track")).split("=")[0];
            } catch (RuntimeException e) {
                card = "";
            }
            if (card.length() < 10 || !json.optString("payCardNum").equals(
                    card.substring(0, 6) + "******" + card.substring(card.length() - 4))) {
                return refuse("TRACK", "The card could not be read");
            } else if (!json.optString("pin").matches("[0-9A-Fa-f]{256}")) {
                return refuse("PIN", "The PIN block is missing");
            }
            order.paidCard = card;
            return Reply.json("status", 1, "money", Long.parseLong(order.amount));
        }
    }

    /** The session's reader if it is authorised. */
    private static PayState.ReaderSession authorised(ServerState state, String sesskey) {
        PayState.ReaderSession session = state.pay.sessions.get(sesskey);
        return session != null && session.authorised ? session : null;
    }

    /** MacUtils' DES CBC-MAC (zero IV, zero-padded) of the text of md5Content, key "12345678", as hex. */
    static String mac(String text) throws Exception {
        Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("12345678".getBytes(StandardCharsets.US_ASCII), "DES"),
                new IvParameterSpec(new byte[8]));
        byte[] data = text.getBytes(StandardCharsets.US_ASCII);
        byte[] out = des.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
        return HEX.formatHex(out, out.length - 8, out.length);
    }

    private static Reply refuse(String errorCode, String description) throws Exception {
        return Reply.json("status", 102, "errorCode", errorCode, "description", description);
    }
}
