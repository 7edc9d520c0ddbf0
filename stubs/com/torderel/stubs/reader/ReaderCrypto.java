package com.torderel.stubs.reader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in part: the card reader's identity and secret, shared by the reader stand-in (CardReader,
 * which computes with them) and the server stand-in (which checks with them). The real reader's
 * key and algorithm cannot be had; this one is AES-128/ECB (JDK) with the key below.
 * <ul>
 * <li>auth reply (cmd 4, the MAC the SDK sends as desMessage): AES of the 8-character random, hex
 * digits upper case, ASCII, zero-padded to 16 bytes;</li>
 * <li>track (cmd 2, the 256 hex digits the SDK sends as track): AES of the track text
 * (card number '=' expiry), ASCII, zero-padded to 128 bytes.</li>
 * </ul>
 */
public final class ReaderCrypto {

    /** The reader id (UDID) in its device info: 10 bytes, 20 hex digits. */
    public static final String READER_ID = "20150821000000000007";

    private static final SecretKeySpec KEY =
            new SecretKeySpec("TordeRelReader01".getBytes(StandardCharsets.US_ASCII), "AES");

    private ReaderCrypto() {
    }

    /** The 16-byte auth reply of the reader to a random. */
    public static byte[] authReply(String random) {
        return aes(Cipher.ENCRYPT_MODE, Arrays.copyOf(random.toUpperCase().getBytes(StandardCharsets.US_ASCII), 16));
    }

    /** True when macHex (as the SDK sends it) is the reader's reply to random. */
    public static boolean checkAuthReply(String random, String macHex) {
        return hex(authReply(random)).equalsIgnoreCase(macHex);
    }

    /** The 128-byte encrypted track of a card. */
    public static byte[] encryptTrack(String track) {
        return aes(Cipher.ENCRYPT_MODE, Arrays.copyOf(track.getBytes(StandardCharsets.US_ASCII), 128));
    }

    /** The track text back from the track the SDK carries (256 hex digits). */
    public static String readTrack(String trackHex) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < trackHex.length(); i += 2) {
            bytes.write(Integer.parseInt(trackHex.substring(i, i + 2), 16));
        }
        String text = new String(aes(Cipher.DECRYPT_MODE, bytes.toByteArray()), StandardCharsets.US_ASCII);
        int end = text.indexOf('\0');
        return end < 0 ? text : text.substring(0, end);
    }

    /** Upper-case hex, as the SDK's decoders write bytes. */
    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, KEY);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
