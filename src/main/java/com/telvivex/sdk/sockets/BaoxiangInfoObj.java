/*
 * Copies the four integer fields of the box-opening reply from its JSON, each 0 when absent, so an
 * empty object reads as a failure (nResult 0).
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * Result of opening a lucky box, code 118. nResult: 1 ok, -2 not enough coupons, otherwise failed.
 */
public class BaoxiangInfoObj {
	public int nResult;
	public int nUserLuckyChestCount;
	public int nLuckyChestDotMoney;
	public int nDotMoney;

	public BaoxiangInfoObj(JSONObject ob) {
		nResult = ob.optInt("nResult");
		nUserLuckyChestCount = ob.optInt("nUserLuckyChestCount");
		nLuckyChestDotMoney = ob.optInt("nLuckyChestDotMoney");
		nDotMoney = ob.optInt("nDotMoney");
	}
}
