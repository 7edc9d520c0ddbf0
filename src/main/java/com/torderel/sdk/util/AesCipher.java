package com.torderel.sdk.util;

import java.util.Arrays;

/**
 * Encrypts the auth tag for the server. The key the code gives is 162 bytes (it looks like an
 * RSA public key but does not parse as one), so the cipher is CipherUtils' AES-128 keyed with its
 * first 16 bytes.
 */
public final class AesCipher {

    /** The key the code gives for the work key it sends the server (both box-auth handlers). */
    public static final String SERVER_KEY = "30819F300D06092ACFB4A13514FD19CA8A0D689B7D6E412C85135213987AE5B8673BEC708A17615D1EE60B0CEC8EC07C64057296E4AE02E5D9DC0DAEE7B639E36180853D9CCA51EC73B723679120A26319102840D48DE4BD338548FFCBAEE57AD48143ED984A87689B9A86B3E0363A4FB4E03890B3B2D75625257AC321E79DD0406B80D64EE8D42BDFB8A78FCF249D7644FD04897506DC19889DE23B5A89556FAA23";

    private AesCipher() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return CipherUtils.encrypt(data, Arrays.copyOf(key, 16));
    }
}
