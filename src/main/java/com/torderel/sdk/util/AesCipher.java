package com.torderel.sdk.util;

import java.util.Arrays;

/**
 * Encrypts the auth tag for the server. The key the code gives is 162 bytes (it looks like an
 * RSA public key but does not parse as one), so the cipher is CipherUtils' AES-128 keyed with its
 * first 16 bytes.
 */
public final class AesCipher {

    private AesCipher() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return CipherUtils.encrypt(data, Arrays.copyOf(key, 16));
    }
}
