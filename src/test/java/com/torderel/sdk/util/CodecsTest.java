/*
 * Checks each SDK encoder or cipher against the JCE inverse or a fixed vector, using the private
 * AES helper where a decryption is needed. Covered are hex, MD5, the payload and tag ciphers, the
 * DES MAC, and the PIN block sent under RSA. It ends with the stored-key encoders, including a
 * work key saved through DatabaseManager and read back through LocalStore.
 */
package com.torderel.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.torderel.sdk.data.LocalStore;
import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each codec whose output goes on the wire or to the device's store, against its inverse or a known vector. */
@RunWith(RobolectricTestRunner.class)
public class CodecsTest {

    /**
     * Decrypts AES/ECB/PKCS5 using only the first 16 bytes of the key. A key shorter than 16 bytes
     * makes SecretKeySpec throw.
     */
    private static byte[] aesDecrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
        return cipher.doFinal(data);
    }

    @Test
    public void hexIsUpperCaseTwoDigitsAByteAndReadsBack() {
        // Bytes 0x00, 0x0a, 0xff and 0x7f become "00", "0A", "FF" and "7F". The decoder must
        // accept lower case.
        byte[] data = {0x00, 0x0a, (byte) 0xff, 0x7f};
        assertEquals("000AFF7F", HexUtils.toHex(data));
        assertArrayEquals(data, ByteCodec.decode("000aff7f"));
    }

    @Test
    public void byteEncoderIsUpperCaseMd5() {
        // The MD5 of "abc" is a well-known vector, and the encoder must print it in upper case.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", ByteEncoder.encode("abc".getBytes()));
    }

    @Test
    public void payloadCipherIsAes128UnderTheWorkKey() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] data = "{\"payMoney\":\"1999\"}".getBytes();
        // ECB with a fixed key is deterministic, so CipherUtils and DataCipher must produce
        // byte-identical output, and the JCE must decrypt it.
        assertArrayEquals(data, aesDecrypt(CipherUtils.encrypt(data, key), key));
        assertArrayEquals(CipherUtils.encrypt(data, key), DataCipher.encrypt(data, key));
    }

    @Test
    public void authTagIsAesUnderTheFirstSixteenBytesOfTheGivenKey() throws Exception {
        // This key is 18 bytes long, and the helper uses only its first 16, so AesCipher must do
        // the same for the round trip to match. randomKey yields 16 characters.
        byte[] key = HexUtils.fromHex("30819F300D06092ACFB4A13514FD19CA8A0D");
        byte[] tag = StringUtils.randomKey().getBytes();
        assertEquals(16, tag.length);
        assertArrayEquals(tag, aesDecrypt(AesCipher.encrypt(tag, key), key));
    }

    @Test
    public void macIsDesCbcMacWithZeroPadding() {
        // FIPS 81 / classic DES vector: one block, so the MAC is its DES encryption
        byte[] key = HexUtils.fromHex("0123456789ABCDEF");
        assertEquals("3FA40E8A984D4815", HexUtils.toHex(MacUtils.computeMac("Now is t".getBytes(), key)));
        // The 20 data bytes are padded with zeros to 24, three DES blocks, by Arrays.copyOf.
        // MacUtil must match computeMac on that padded copy.
        byte[] data = "Now is the time for ".getBytes();
        assertArrayEquals(MacUtils.computeMac(Arrays.copyOf(data, 24), key), MacUtil.calculate(data, key));
    }

    @Test
    public void pinBlockIsLengthThenBcdDigitsThenFPaddingAndGoesOutUnderRsa() throws Exception {
        // "123456" gives length byte 06, then the digits packed two per byte, then F nibbles to 8
        // bytes. The odd "12345" gives 05, then 12345, then an F-filled remainder.
        assertEquals("06123456FFFFFFFF", HexUtils.toHex(PinEncoder.encode("123456".getBytes())));
        assertEquals("0512345FFFFFFFFF", HexUtils.toHex(PinEncoder.encode("12345".getBytes())));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // RsaUtil gets only the modulus bytes, which toByteArray may prefix with a zero sign byte.
        // Decrypting with the pair's private key must give the PIN block back.
        BigInteger modulus = ((RSAPublicKey) pair.getPublic()).getModulus();
        byte[] block = PinEncoder.encode("123456".getBytes());
        byte[] sent = RsaUtil.encrypt(modulus.toByteArray(), block, PaddingMode.PKCS1Padding);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(block, cipher.doFinal(sent));
    }

    @Test
    public void storedKeysAndPasswordsDecodeToWhatWasStored() {
        // The 16-character tag, once encoded, must come back through CryptoHelper,
        // StoredValueDecoder and KeyUtil, the last after hex decoding with an empty second
        // argument. A non-ASCII password must also survive Encryptor and the decoder.
        String tag = "Ab3dEf6hIj9lMn0p";
        String stored = new KeyEncoder().encode(tag);
        assertEquals(tag, new CryptoHelper().decrypt(stored));
        assertEquals(tag, new StoredValueDecoder().buildKey(stored));
        assertEquals(tag, new String(KeyUtil.deriveKey(ByteCodec.decode(stored), new byte[0])));
        assertEquals("pässword1", new StoredValueDecoder().decode(new Encryptor().encrypt("pässword1")));

        DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        LoginInfo user = new LoginInfo();
        user.setSesskey("S9");
        user.setUserAccount("bob@example.com");
        user.setUserId("U9");
        DatabaseManager.saveUserInfo(user);
        // The encoded tag is saved as U9's work key. LocalStore.read must return it so that
        // CryptoHelper decrypts it to the tag.
        DatabaseManager.updateWorkKey("U9", stored);
        assertEquals(tag, new CryptoHelper().decrypt(LocalStore.read("U9")));
    }
}
