package com.torderel.sdk.util;

/**
 * Codec for keys and passwords kept on the device. The code gives no key for it (the other
 * versions' KeyUtil is passed an empty one), so a value is kept as the upper-case hex of its
 * bytes: an encoding, not a cipher. CryptoHelper is the inverse.
 */
public final class KeyEncoder {

    public String encode(String value) {
        return HexUtils.toHex(value.getBytes());
    }
}
