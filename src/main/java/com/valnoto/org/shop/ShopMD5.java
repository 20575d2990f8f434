/*
 * Holds one static helper that hashes bytes with the JDK's MessageDigest.
 */
package com.valnoto.org.shop;

import java.security.MessageDigest;

public class ShopMD5 {
	/**
	 * The MD5 of the bytes as 32 upper-case hex digits, as the pay request's sign is written;
	 * null if MD5 is missing.
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash)
				hex.append(String.format("%02X", b & 0xFF));
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
