/*
 * Reads the manager id and the user id from the code 26 JSON; a missing key yields 0.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * A manager lifts a user's mute, code 26.
 */
public class AllowSpeakInfo {
	public int m_nMngerId;
	public int m_nUserId;

	public AllowSpeakInfo(JSONObject ob) {
		m_nMngerId = ob.optInt("m_nMngerId");
		m_nUserId = ob.optInt("m_nUserId");
	}
}
