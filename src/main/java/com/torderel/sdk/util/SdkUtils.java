package com.torderel.sdk.util;

/** The other versions' helpers for the reader screens; they hand on to CommonUtils. */
public final class SdkUtils {

    private SdkUtils() {
    }

    public static boolean isNotEmpty(String s) {
        return CommonUtils.isNotEmpty(s);
    }

    /** A short pause (ms) before the decoder starts. */
    public static void prepare(int millis) {
        CommonUtils.sleepQuietly(millis);
    }
}
