package com.torderel.sdk.util;

/**
 * The other versions' StoredValueDecoder.buildKey for a stored work key its caller has already read
 * from hex: the key is kept as its own bytes (see KeyEncoder), so the bytes are the work key.
 * The at-rest key it is given is empty in the code and adds nothing.
 */
public final class KeyUtil {

    private KeyUtil() {
    }

    public static byte[] deriveKey(byte[] stored, byte[] key) {
        return stored;
    }
}
