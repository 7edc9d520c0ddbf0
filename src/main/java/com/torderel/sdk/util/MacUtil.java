package com.torderel.sdk.util;

/** The other versions' name for MacUtils.computeMac. */
public final class MacUtil {

    private MacUtil() {
    }

    public static byte[] calculate(byte[] data, byte[] key) {
        return MacUtils.computeMac(data, key);
    }
}
