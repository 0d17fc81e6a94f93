/*
 * Holds one room user's id, name, level and flag words, filled either from a server JSON object or
 * blanked by Init for reuse. Missing JSON keys become 0 or an empty string, which are exactly the
 * values Init sets, so a blank user and one decoded from an empty object look the same.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * A user in the room as the room server announces it (codes 6, 7, 22; the user list).
 */
public class UserInfo {
	public int m_nUserId;
	public int m_nUserFlag;
	public int m_nUserExFlag;
	public int m_nUserLevel;
	public String m_strUserName;
	public int m_nReserveFlag;
	public int nMobileId;
	public int m_nUserType;
	public int m_nStageStarId;
	public int m_nOtherFlag;

	/**
	 * Starts blank through Init so the name is an empty string rather than null.
	 */
	public UserInfo() {
		Init();
	}

	public UserInfo(JSONObject ob) {
		m_nUserId = ob.optInt("m_nUserId");
		m_nUserFlag = ob.optInt("m_nUserFlag");
		m_nUserExFlag = ob.optInt("m_nUserExFlag");
		m_nUserLevel = ob.optInt("m_nUserLevel");
		m_strUserName = ob.optString("m_strUserName");
		m_nReserveFlag = ob.optInt("m_nReserveFlag");
		nMobileId = ob.optInt("nMobileId");
		m_nUserType = ob.optInt("m_nUserType");
		m_nStageStarId = ob.optInt("m_nStageStarId");
		m_nOtherFlag = ob.optInt("m_nOtherFlag");
	}

	/**
	 * Resets every field in place, letting a caller reuse one object instead of allocating a new
	 * one.
	 */
	public void Init() {
		m_nUserId = 0;
		m_nUserFlag = 0;
		m_nUserExFlag = 0;
		m_nUserLevel = 0;
		m_strUserName = "";
		m_nReserveFlag = 0;
		nMobileId = 0;
		m_nUserType = 0;
		m_nStageStarId = 0;
		m_nOtherFlag = 0;
	}

	/**
	 * Replaces only the flag word, as when a user's rights change while the user stays in the
	 * room.
	 */
	public void SetUserFlag(int nUserFlag) {
		m_nUserFlag = nUserFlag;
	}
}
