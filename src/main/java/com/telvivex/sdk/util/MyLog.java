/*
 * Forwards info and error messages to android.util.Log and turns a null message into the text
 * "null".
 */
package com.telvivex.sdk.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class MyLog {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
