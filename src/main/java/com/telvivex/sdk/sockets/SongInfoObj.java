package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * The song now played, code 51.
 */
public class SongInfoObj {
	public SongInfoObj(JSONObject ob) {
	}
}
