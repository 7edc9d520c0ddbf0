/*
 * Reads the hex back into bytes, then decodes them with the default charset.
 */
package com.torderel.sdk.util;

/** Inverse of KeyEncoder.encode. */
public final class CryptoHelper {

    public String decrypt(String stored) {
        return new String(HexUtils.fromHex(stored));
    }
}
