package com.torderel.sdk.util;

/** The other versions' name for Md5Utils.md5ToHexUpper: upper-case hex MD5 of the bytes. */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encode(byte[] data) {
        return Md5Utils.md5ToHexUpper(data);
    }
}
