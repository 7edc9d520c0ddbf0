/*
 * Holds one card reply as upper-case hex strings, filled by AudioCardReader from the data bytes of
 * command 2: cardFirst6 from 3 bytes (6 characters), cardLast4 from 2 bytes (4 characters) and
 * trackEncryption from 128 bytes (256 characters).
 */
package com.torderel.sdk.io;

/**
 * 返回的卡信息的javabean
 */
public class CardInfo {

    /**
     * 前六位卡号
     */
    private String cardFirst6;

    /**
     * 后四位卡号
     */
    private String cardLast4;

    /**
     * 加密后的卡号信息
     */
    private String trackEncryption;

    public String getCardFirst6() {
        return cardFirst6;
    }

    public void setCardFirst6(String cardFirst6) {
        this.cardFirst6 = cardFirst6;
    }

    public String getCardLast4() {
        return cardLast4;
    }

    public void setCardLast4(String cardLast4) {
        this.cardLast4 = cardLast4;
    }

    public String getTrackEncryption() {
        return trackEncryption;
    }

    public void setTrackEncryption(String trackEncryption) {
        this.trackEncryption = trackEncryption;
    }

    /**
     * getTrack, getCardHead and getCardTail return the same fields as getTrackEncryption,
     * getCardFirst6 and getCardLast4.
     */
    public String getTrack() {
        return trackEncryption;
    }

    public String getCardHead() {
        return cardFirst6;
    }

    public String getCardTail() {
        return cardLast4;
    }

    /**
     * Puts each field on its own line after a leading newline; an unset field prints as null.
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n");
        buffer.append("cardFirst6: ");
        buffer.append(cardFirst6);
        buffer.append("\n");
        buffer.append("cardLast4: ");
        buffer.append(cardLast4);
        buffer.append("\n");
        buffer.append("trackEncryption: ");
        buffer.append(trackEncryption);

        return buffer.toString();
    }

}
