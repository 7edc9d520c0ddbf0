package com.torderel.stubs.server;

import com.torderel.android.api.Bill;
import com.torderel.sdk.util.CommonUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server stand-in's memory for the login -> pay flow (AuthCalls, PayCalls): partners and
 * their keys, orders and their payments, work keys per user and reader, and for each session the
 * reader it works with (auth random, authorised, box random). Held by ServerState.pay; the calls
 * synchronize on the ServerState. Tests register partners (addPartner), sign bills as a merchant
 * does (sign) and read orders and payments back (order).
 */
public final class PayState {

    /** An order made by verifySign; sdkOrderPay pays it once. */
    public static final class Order {
        public final String parterId;
        public final String orderNo;
        public final String amount;
        public final String ordSerial;
        public final String token;
        public final ServerState.Account user;
        /** The signed fields, to tell the same bill sent again from another with its orderNo. */
        final Map<String, String> fields;
        /** The payment, null until paid: the card number (from the track). */
        public String paidCard;

        Order(Map<String, String> fields, ServerState.Account user, String ordSerial, String token) {
            this.fields = fields;
            this.parterId = fields.get("parterId");
            this.orderNo = fields.get("orderNo");
            this.amount = fields.get("orderAmount");
            this.user = user;
            this.ordSerial = ordSerial;
            this.token = token;
        }
    }

    /** What a session does with a reader: the random it was challenged with, then authorised, then a box random. */
    static final class ReaderSession {
        String readerId;
        String authRandom;
        boolean authorised;
        String boxRandom;
    }

    final SecureRandom random = new SecureRandom();
    final Map<String, String> partners = new HashMap<>();
    /** ordSerial -> order. */
    final Map<String, Order> orders = new HashMap<>();
    /** sesskey -> its reader. */
    final Map<String, ReaderSession> sessions = new HashMap<>();
    /** userId + "/" + reader id -> the 16-character work key of the last auth. */
    final Map<String, String> workKeys = new HashMap<>();

    /** Registers a partner (merchant) and the key it signs its bills with. */
    public void addPartner(String parterId, String key) {
        partners.put(parterId, key);
    }

    /** The order a partner's orderNo made, null if none. */
    public Order order(String parterId, String orderNo) {
        for (Order order : orders.values()) {
            if (order.parterId.equals(parterId) && order.orderNo.equals(orderNo)) {
                return order;
            }
        }
        return null;
    }

    /** A merchant's signature of a bill (signiture itself left out) under its key. */
    public static String sign(Bill bill, String key) {
        return sign(fields(bill.parterId(), bill.orderSerial(), String.valueOf(bill.amount()), bill.goodsName(),
                bill.bizType(), bill.notifyUrl(), String.valueOf(bill.signType())), key);
    }

    /**
     * The fields verifySign carries and the merchant signs (all but sesskey and signMsg), as the
     * server reads them: an absent value arrives as "".
     */
    static Map<String, String> fields(String parterId, String orderNo, String orderAmount, String goodsName,
            String bizType, String notifyUrl, String signType) {
        String[] values = {parterId, orderNo, orderAmount, goodsName, bizType, notifyUrl, signType};
        String[] names = {"parterId", "orderNo", "orderAmount", "goodsName", "bizType", "notifyUrl", "signType"};
        TreeMap<String, String> map = new TreeMap<>();
        for (int i = 0; i < names.length; i++) {
            map.put(names[i], values[i] == null ? "" : values[i]);
        }
        return map;
    }

    /** The code's signing scheme (CommonUtils.signParams over buildParamString); "" for an empty key. */
    static String sign(Map<String, String> fields, String key) {
        return CommonUtils.signParams(CommonUtils.buildParamString(new TreeMap<>(fields)), key);
    }

    String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }
}
