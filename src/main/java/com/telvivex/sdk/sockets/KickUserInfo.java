/*
 * Reads the kicked user's id and the acting manager's id from the reply JSON; absent keys become
 * 0.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * A user kicked out (code 24) or muted (code 25) by a manager.
 */
public class KickUserInfo {
	public int m_nKickedUserId;
	public int m_nMngerId;

	public KickUserInfo(JSONObject ob) {
		m_nKickedUserId = ob.optInt("m_nKickedUserId");
		m_nMngerId = ob.optInt("m_nMngerId");
	}
}
