/*
 * Decodes one lucky-gift send's result into win counts per prize tier and the total won, with
 * missing keys read as 0.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * Lucky-gift wins of one send, code 35.
 */
public class WinTotalInfo {
	public int m_dwWinCount10;
	public int m_dwWinCount50;
	public int m_dwWinCount500;
	public int m_dwWinTotalDotMoney;

	public WinTotalInfo(JSONObject ob) {
		m_dwWinCount10 = ob.optInt("m_dwWinCount10");
		m_dwWinCount50 = ob.optInt("m_dwWinCount50");
		m_dwWinCount500 = ob.optInt("m_dwWinCount500");
		m_dwWinTotalDotMoney = ob.optInt("m_dwWinTotalDotMoney");
	}
}
