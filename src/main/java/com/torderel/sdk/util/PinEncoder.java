package com.torderel.sdk.util;

/**
 * The 8-byte PIN block that ConfirmRepaymentActivity.submitPin builds inline: the PIN length,
 * its digits in BCD, 0xF padding; a PIN outside 4..12 digits gives eight zero bytes.
 */
public final class PinEncoder {

    private PinEncoder() {
    }

    public static byte[] encode(byte[] pin) {
        byte[] block = new byte[8];
        byte[] packed = new byte[9];
        for (int i = 0; i < 8; i++)
            packed[i] = -1;
        int length = pin.length;
        if (length >= 4 && length <= 12) {
            packed[0] = (byte) length;
            ByteConverter.toBcd(pin, 0, length, packed, 1);
            if (length % 2 != 0)
                packed[length / 2 + 1] |= 0xf;
            System.arraycopy(packed, 0, block, 0, 8);
        }
        return block;
    }
}
