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
}
