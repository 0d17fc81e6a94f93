/*
 * Hashes a string with MD5 and returns 32 lower-case hex characters, two per digest byte.
 */
package com.soldanix.winnersdk;

import java.security.MessageDigest;

public class MD5 {
	/** Lower-case hex MD5 of the UTF-8 bytes of str. */
	public static String CMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// The mask turns negative bytes into 0 to 255, so e.g. byte -1 prints as "ff".
			for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
