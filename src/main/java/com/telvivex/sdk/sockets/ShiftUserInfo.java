/*
 * Reads the destination room id from the code 29 JSON, or 0 if it is absent.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * The server moves the user to another room, code 29.
 */
public class ShiftUserInfo {
	public int nDstRoomID;

	public ShiftUserInfo(JSONObject ob) {
		nDstRoomID = ob.optInt("nDstRoomID");
	}
}
