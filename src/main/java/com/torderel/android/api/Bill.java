/*
 * Holds one bill as ten final fields: merchant and partner numbers, bill serial, total amount,
 * goods name, business type, signature type, notification and callback URLs, and signature. Each
 * field is read through its own accessor. The constructor is private and nothing in the class
 * calls it, so the class itself never builds instances. When an instance is deserialized,
 * readObject fills the fields and then checks the amount and two string lengths.
 */
package com.torderel.android.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class Bill implements Serializable {
    /**
     * A fixed UID keeps serialized forms readable as long as this value and the field layout still
     * match.
     */
    private static final long serialVersionUID = 0L;

    //商户号
    private final String merchantNo;

    //合作商户号
    private final String parterId;

    //账单序列号
    private final String orderSerial;

    //账单总价
    private final long amount;

    //商品名称
    private final String goodsName;

    //业务类型
    private final String bizType;

    //账单的签名类型
    private final int signType;

    //支付结果的异步通知url
    private final String notifyUrl;

    //回调url
    private final String callBackUrl;

    //账单的签名内容
    private final String signiture;


    private Bill(String merchantNo, String parterId, String orderSerial, long amount, String goodsName, String bizType, int signType, String notifyUrl, String callBackUrl, String signiture) {
        this.merchantNo = merchantNo;
        this.parterId = parterId;
        this.orderSerial = orderSerial;
        this.amount = amount;
        this.goodsName = goodsName;
        this.bizType = bizType;
        this.signType = signType;
        this.notifyUrl = notifyUrl;
        this.callBackUrl = callBackUrl;
        this.signiture = signiture;
    }

    /**
     * Runs defaultReadObject first so the final fields hold the stream's values, then rejects bad
     * values with AssertionError rather than an IOException. Null strings pass, and so does any
     * amount up to Integer.MAX_VALUE, negatives included. Example: an amount of 2147483648, or an
     * orderSerial of 26 characters, fails.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        if (amount > Integer.MAX_VALUE)
            throw new AssertionError("amount > Integer.MAX_VALUE");
        if (parterId != null && parterId.length() > 30)
            throw new AssertionError("parterId.length() > 30");
        if (orderSerial != null && orderSerial.length() > 25)
            throw new AssertionError("orderSerial.length() > 25");
    }

    public final long amount() {
        return amount;
    }

    public final String bizType() {
        return bizType;
    }

    public final String callBackUrl() {
        return callBackUrl;
    }

    public final String goodsName() {
        return goodsName;
    }

    public final String merchantNo() {
        return merchantNo;
    }

    public final String notifyUrl() {
        return notifyUrl;
    }

    public final String orderSerial() {
        return orderSerial;
    }

    public final String parterId() {
        return parterId;
    }

    public final int signType() {
        return signType;
    }

    public final String signiture() {
        return signiture;
    }

    @Override
    public final String toString() {
        // Every field is included, the signature too, and null fields print as the text null.
        return "Bill{merchantNo='" + merchantNo + ",parterId=" + parterId + "', orderSerial=" + orderSerial + ", amount=" + String.valueOf(amount) + ", goodsName=" + goodsName + ", bizType=" + bizType + ", signType=" + signType + ", notifyUrl" + notifyUrl + ", callBackUrl" + callBackUrl + ", signiture" + signiture + "}";
    }

}
