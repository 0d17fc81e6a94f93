/*
 * Holds only the target user id from the code 55 JSON, or 0 when the key is absent.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * The host starts singing a user's ordered song, code 55.
 */
public class RoomSrv_ModifySongUser {
	public int nUserID_SongUser;

	public RoomSrv_ModifySongUser(JSONObject ob) {
		nUserID_SongUser = ob.optInt("nUserID_SongUser");
	}
}
