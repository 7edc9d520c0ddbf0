/*
 * Computes the MD5 digest of a byte array and renders it as 32 upper-case hex digits, as used for
 * request signatures.
 */
package com.torderel.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils
{
	public static String md5ToHexUpper(byte[] data) {
		byte[] digestData = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(data);
			digestData = md5.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		String string = "";
		for (int i = 0; i < digestData.length; i++) {
			// Masking with 0xff turns a signed byte into 0 to 255, and single hex digits are
			// left-padded: byte 0x0A gives "a", which is stored as "0a".
			String hex = Integer.toHexString(digestData[i] & 0xff);

			if (hex.length() == 1) {
				string = string + "0" + hex;
			} else {
				string += hex;
			}

		}
		return string.toUpperCase();
	}
}
