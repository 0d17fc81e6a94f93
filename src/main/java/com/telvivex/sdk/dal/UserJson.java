/*
 * Reads a user's id and avatar URL from a JSON object and keeps both as strings.
 */
package com.telvivex.sdk.dal;

import org.json.JSONObject;

/**
 * Extra user info pushed by the room server (code 42): the user's id and avatar URL.
 */
public class UserJson {

	private String userid;
	private String pic;

	public UserJson(JSONObject json) {
		// optString with "" means a missing key gives an empty string, never null, and a numeric
		// userid is kept as its text. A null json throws.
		this.userid = json.optString("userid", "");
		this.pic = json.optString("pic", "");
	}

	public String getUserid() {
		return userid;
	}

	public String getPic() {
		return pic;
	}
}
