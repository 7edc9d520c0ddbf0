package com.torderel.sdk.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.TreeMap;

/**
 * String checks and formatters that the screens call; where CommonUtils already does the job,
 * these hand on to it.
 */
public final class StringUtils {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private StringUtils() {
    }

    public static boolean isNotEmpty(String s) {
        return CommonUtils.isNotEmpty(s);
    }

    /** Non-empty and not the text "null" (what a server field holds when it is unset). */
    public static boolean isValid(String s) {
        return isNotEmpty(s) && !"null".equals(s);
    }

    /** An amount in fen: digits only, as String.valueOf(long) writes it. */
    public static boolean isValidMoney(String s) {
        return isNotEmpty(s) && s.matches("[0-9]+");
    }

    public static boolean isValidMobile(String s) {
        return CommonUtils.isValidMobile(s);
    }

    /** User names are e-mail addresses (the twin check at ResetPasswordClickListener). */
    public static boolean isValidUsername(String s) {
        return CommonUtils.isValidUserName(s);
    }

    public static boolean isValidPassword(String s) {
        return CommonUtils.isValidPassword(s);
    }

    public static boolean isValidVerifyCode(String s) {
        return CommonUtils.isValidVerifyCode(s);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    /** Drops the dashes formatMobile adds and any spaces, so a formatted number checks as typed. */
    public static String normalizeMobile(String s) {
        return CommonUtils.normalizeMobile(s);
    }

    public static String stripSpaces(String s) {
        return normalizeMobile(s);
    }

    public static String stripSeparators(String s) {
        return normalizeMobile(s);
    }

    /** 3-4-4 with dashes; normalizeMobile undoes it. */
    public static String formatMobile(String s) {
        return CommonUtils.formatDashed(s);
    }

    public static String formatPhone(String s) {
        return formatMobile(s);
    }

    /** Groups of four, a space between groups: "1234 5678 9". */
    public static String formatSn(String s) {
        if (TextUtils.isEmpty(s))
            return s;
        String digits = s.replace(" ", "");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0)
                builder.append(' ');
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }

    /** Fen to yuan with two decimals ("1999" gives "19.99"); text that is no number stays. */
    public static String formatAmount(String fen) {
        try {
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return fen;
        }
    }

    public static String appendQuery(String url, String query) {
        return CommonUtils.joinWithQuery(url, query);
    }

    public static String toQueryString(TreeMap params) {
        return CommonUtils.buildParamString(params);
    }

    public static void sleep(int millis) {
        CommonUtils.sleep(millis);
    }

    /** 16 random ASCII letters and digits (the tag that becomes a 16-byte key). */
    public static String randomKey() {
        StringBuilder builder = new StringBuilder(16);
        for (int i = 0; i < 16; i++)
            builder.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        return builder.toString();
    }

    /** 18 random decimal digits (valid hex too: the reader takes 12 + 6 of them). */
    public static String randomNumber() {
        StringBuilder builder = new StringBuilder(18);
        for (int i = 0; i < 18; i++)
            builder.append((char) ('0' + RANDOM.nextInt(10)));
        return builder.toString();
    }

    /** One value per hex digit, e.g. "1A" gives {1, 10}: the reader frames carry a digit a slot. */
    public static short[] hexToShorts(String s) {
        short[] values = new short[s.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (short) Character.digit(s.charAt(i), 16);
        }
        return values;
    }
}
