package com.torderel.sdk.util;

/**
 * Hex codec: upper-case text, two digits a byte. ByteCodec is the same codec under other names.
 */
public final class HexUtils {

    private HexUtils() {
    }

    public static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString().toUpperCase();
    }

    /** Reads two hex digits a byte; a digit that is not hex throws NumberFormatException. */
    public static byte[] fromHex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    public static String bytesToHex(byte[] data) {
        return toHex(data);
    }

    public static byte[] hexToBytes(String hex) {
        return fromHex(hex);
    }
}
