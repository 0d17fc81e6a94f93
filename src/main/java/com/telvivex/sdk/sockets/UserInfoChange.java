/*
 * Decodes a level update for one user; missing keys read as 0.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * New host and rich levels of a user in the room, code 41.
 */
public class UserInfoChange {
	public int m_nUserId;
	public int hostLevel;
	public int richLevel;

	public UserInfoChange(JSONObject ob) {
		m_nUserId = ob.optInt("m_nUserId");
		hostLevel = ob.optInt("hostLevel");
		richLevel = ob.optInt("richLevel");
	}
}
