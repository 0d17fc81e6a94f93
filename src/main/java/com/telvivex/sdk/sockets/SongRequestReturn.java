/*
 * Decodes the server's reply to the user's own song order, reading every field with the org.json
 * opt methods so that a missing key yields 0, 0L or an empty string instead of an exception.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * Reply to the user's own song order, code 52. nResult: 0 ok, 1 coupons not enough, 2 item invalid, 3 illegal, 4 host not available, -1 song not found.
 */
public class SongRequestReturn {
	public int nSongID;
	public int nResult;
	public int nDotMoney_Used;
	public int nDotMoney_Left;
	public String szOrderID;
	public long n64Time;
	public String szNickName_Src;
	public String szNickName_Des;

	public SongRequestReturn(JSONObject ob) {
		nSongID = ob.optInt("nSongID");
		nResult = ob.optInt("nResult");
		nDotMoney_Used = ob.optInt("nDotMoney_Used");
		nDotMoney_Left = ob.optInt("nDotMoney_Left");
		szOrderID = ob.optString("szOrderID");
		n64Time = ob.optLong("n64Time");
		szNickName_Src = ob.optString("szNickName_Src");
		szNickName_Des = ob.optString("szNickName_Des");
	}
}
