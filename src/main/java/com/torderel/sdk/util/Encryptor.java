package com.torderel.sdk.util;

/** Encodes a password for the device's store; StoredValueDecoder.decode is the inverse. */
public final class Encryptor {

    public String encrypt(String password) {
        return new KeyEncoder().encode(password);
    }
}
