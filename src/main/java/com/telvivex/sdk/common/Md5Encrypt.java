/*
 * Offers one static helper that turns text into a fixed-length hex digest string. It keeps no
 * state and makes a new MessageDigest on each call, so calls do not share anything.
 */
package com.telvivex.sdk.common;

import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits.
 */
public class Md5Encrypt {

	public static String md5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes from printing with a sign, and %02x keeps
				// a leading zero, so each byte gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, a null text included, gives an empty string rather than an exception.
			return "";
		}
	}
}
