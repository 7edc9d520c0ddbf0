/*
 * Holds a card number, a status and a bind time as plain strings, with no checks. bindTime has no
 * getter, so it is written by setBindTime and read only in toString.
 */
package com.torderel.sdk.model;

public final class CardModel {
    private String bindTime;
    private String cardNo;
    private String status;

    public final String getCardNo() {
        return cardNo;
    }

    public final void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public final String getStatus() {
        return status;
    }

    public final void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    @Override
    public final String toString() {
        return "CardModel [bindTime=" + bindTime + ", cardNo=" + cardNo + ", status=" + status + "]";
    }

}
