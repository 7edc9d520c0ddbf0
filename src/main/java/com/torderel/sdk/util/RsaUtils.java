package com.torderel.sdk.util;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption under a public key given as its raw modulus (unsigned, big-endian); the code
 * gives no exponent, so it is the usual 65537.
 */
public class RsaUtils {

    RsaUtils() {
    }

    public static byte[] encrypt(byte[] modulus, byte[] data, RsaPadding padding) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(1, modulus), BigInteger.valueOf(65537)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/" + padding.name());
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
