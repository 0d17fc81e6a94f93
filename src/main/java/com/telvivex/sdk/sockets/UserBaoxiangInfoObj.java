/*
 * Decodes the lucky-box count reply; absent keys give 0 for both the error code and the count.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * The user's lucky-box count, code 117.
 */
public class UserBaoxiangInfoObj {
	public int dwErrorCode;
	public int nUserLuckyChestCount;

	public UserBaoxiangInfoObj(JSONObject ob) {
		dwErrorCode = ob.optInt("dwErrorCode");
		nUserLuckyChestCount = ob.optInt("nUserLuckyChestCount");
	}
}
