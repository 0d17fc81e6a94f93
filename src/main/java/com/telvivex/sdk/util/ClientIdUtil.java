/*
 * Hashes the device id with CRC-32 over its default-charset bytes and treats null as an empty
 * string. The result lies in 0..2^32-1.
 */
package com.telvivex.sdk.util;

import java.util.zip.CRC32;

/**
 * The client id reported to the server: the CRC-32 of the device id.
 */
public class ClientIdUtil {

	public static long crc(String deviceId) {
		CRC32 crc = new CRC32();
		crc.update((deviceId == null ? "" : deviceId).getBytes());
		return crc.getValue();
	}
}
