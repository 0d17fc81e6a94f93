/*
 * Reads the error code and the cost from the reply JSON; a missing error code reads as 0, the
 * value that means success.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * Reply to a paid horn or flip-screen message, code 19: error 0 ok, m_nValue the cost.
 */
public class SendHornResInfo {
	public int m_nErrorCode;
	public int m_nValue;

	public SendHornResInfo(JSONObject ob) {
		m_nErrorCode = ob.optInt("m_nErrorCode");
		m_nValue = ob.optInt("m_nValue");
	}
}
