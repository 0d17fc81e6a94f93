/*
 * Caches one string under "data" in the private "HomeData" preferences and reads it back. Reading
 * returns an empty string when the value is missing or the read throws.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

public class HomeDataKeeper {
	private static final String PREFERENCES_NAME = "HomeData";

	public static void keepHomeData(Context context, String info) {
		// A null Context skips the write without any error.
		if(context!=null){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
		SharedPreferences.Editor editor = pref.edit();
		try {
			editor.putString("data", info).commit();
		} catch (Exception e) {

		}
		editor.commit();
		}
	}

	public static String getHomeData(Context context) {
		String data = "";
		try {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,0);
			data = pref.getString("data", "");
		} catch (Exception e) {

		}
		return data;
	}

}
