package com.torderel.sdk.util;

/**
 * String checks and formatters that the screens call; where CommonUtils already does the job,
 * these hand on to it.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(String s) {
        return CommonUtils.isNotEmpty(s);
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
