package com.torderel.sdk.util;

/** Decodes what KeyEncoder and Encryptor store: the work key and the remembered passwords. */
public final class StoredValueDecoder {

    public String buildKey(String stored) {
        return new CryptoHelper().decrypt(stored);
    }

    public String decode(String stored) {
        return new CryptoHelper().decrypt(stored);
    }
}
