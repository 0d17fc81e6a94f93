/*
 * Decodes a car-entry announcement into the user id, car type id and car name, with missing keys
 * read as 0 or empty.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * A user drives into the room with a car, code 32.
 */
public class UserCarInfo {
	public int nUserId;
	public int nCarTypeId;
	public String szCarName;

	public UserCarInfo(JSONObject ob) {
		nUserId = ob.optInt("nUserId");
		nCarTypeId = ob.optInt("nCarTypeId");
		szCarName = ob.optString("szCarName");
	}
}
