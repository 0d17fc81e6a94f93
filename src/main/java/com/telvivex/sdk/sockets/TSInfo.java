/*
 * Decodes the relay server list and its two ports, with missing keys read as empty string or 0.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * TS (video relay) server list of the room, code 28.
 */
public class TSInfo {
	public String szTsList;
	public int m_nTsPort;
	public int m_nTsPort_CNC;

	public TSInfo(JSONObject ob) {
		szTsList = ob.optString("szTsList");
		m_nTsPort = ob.optInt("m_nTsPort");
		m_nTsPort_CNC = ob.optInt("m_nTsPort_CNC");
	}
}
