/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the cipher bytes
 * as Base64 text without line breaks. Each call builds a fresh Cipher from the key's UTF-8 bytes
 * and the one shared IV, so text only decodes with the key it was encoded under.
 */
package com.soldanix.winnersdk;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-256/CBC with Base64 text, used for the remembered-account file. */
public class AES256Cipher {
	private static final byte[] IV = new byte[16];

	public static String AES_Encode(String str, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key's UTF-8 byte count must be an AES key length (16, 24 or 32), or init throws.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(IV));
		return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String AES_Decode(String str, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(IV));
		return new String(cipher.doFinal(Base64.decode(str, Base64.NO_WRAP)), "UTF-8");
	}
}
