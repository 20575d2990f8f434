/*
 * Hashes with the platform's MessageDigest and writes the 16 bytes out in hex by hand.
 */
package com.valnoto.org.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits; null if MD5 is missing.
	 */
	public static String stringToMD5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// toHexString drops leading zeros, so a byte below 0x10, such as 0x0a, gets a '0' to
			// make "0a".
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			// & 0xFF reads the byte as unsigned, so -1 gives "ff" and not "ffffffff".
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
}
