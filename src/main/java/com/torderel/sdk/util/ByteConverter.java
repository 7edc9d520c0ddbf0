package com.torderel.sdk.util;

/** Packs decimal digit characters two to a byte (BCD). */
public final class ByteConverter {

    private ByteConverter() {
    }

    /**
     * Writes len digits of src from off into dst from dstOff, high nibble first; an odd last
     * digit leaves the low nibble 0.
     */
    public static void toBcd(byte[] src, int off, int len, byte[] dst, int dstOff) {
        for (int i = 0; i < len; i++) {
            int digit = (src[off + i] - '0') & 0xf;
            if (i % 2 == 0)
                dst[dstOff + i / 2] = (byte) (digit << 4);
            else
                dst[dstOff + i / 2] |= digit;
        }
    }
}
