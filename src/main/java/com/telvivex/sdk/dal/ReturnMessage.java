/*
 * Holds the parsed envelope of an action reply, as built by ApiData.returnMessage. Built that way,
 * getInfo is never null, because an empty object is used when info is missing, and an unparsable
 * body gives code -1. Callers should therefore test getReturnCode() == 0 before reading info.
 */
package com.telvivex.sdk.dal;

import org.json.JSONObject;

/**
 * The envelope of an action reply: code (0 = ok), message and the optional info object.
 */
public class ReturnMessage {

	private int returnCode;
	private String message;
	private JSONObject info;

	public ReturnMessage(int returnCode, String message, JSONObject info) {
		this.returnCode = returnCode;
		this.message = message;
		this.info = info;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getMessage() {
		return message;
	}

	public JSONObject getInfo() {
		return info;
	}
}
