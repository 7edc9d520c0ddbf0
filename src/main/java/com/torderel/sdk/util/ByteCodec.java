package com.torderel.sdk.util;

/**
 * The other versions' name for the hex codec (HexUtils).
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static String encode(byte[] data) {
        return HexUtils.toHex(data);
    }

    public static byte[] decode(String hex) {
        return HexUtils.fromHex(hex);
    }
}
