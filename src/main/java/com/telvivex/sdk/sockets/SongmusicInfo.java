/*
 * Marks a code 54 song-state message; the object keeps nothing from its JSON.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * A change of a song's state, code 54.
 */
public class SongmusicInfo {
	public SongmusicInfo(JSONObject ob) {
	}
}
