/*
 * Static helpers over one private preferences file. The current Winner id is kept under "user_id",
 * each server user id maps directly to its Winner id, and extra info is kept under the user id
 * plus "_info". Getters return "" when nothing is stored, and every write is made synchronously
 * with commit.
 */
package com.telrilio.login;

import android.content.Context;
import android.content.SharedPreferences;

public class WinnerPrefs {

	private static final String PREFERENCES_NAME = "com_soldanix_sdk_android";

	private static final String USER_ID = "user_id";
	/**
	 * Appended to the user id, so user "42" keeps its info under "42_info".
	 */
	private static final String USER_INFO = "_info";

	public static void saveCurWinnerId(Context context, String curWinnerId) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(USER_ID, curWinnerId);
		editor.commit();
	}

	public static String getCurWinnerId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getString(USER_ID, "");
	}

	public static void saveWinnerId(Context context, String userId,
			String winnerId) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The raw user id is the key, in the same file as the "user_id" entry.
		editor.putString(userId, winnerId);
		editor.commit();
	}

	public static String getWinnerId(Context context, String userId) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getString(userId, "");
	}

	public static void saveWinnerInfoByUserId(Context context, String userId,
			String WinnerInfo) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(userId + USER_INFO, WinnerInfo);
		editor.commit();
	}

	public static String getWinnerInfoByUserId(Context context, String userId) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getString(userId + USER_INFO, "");
	}

	/**
	 * Removes everything, including the current id, so getCurWinnerId then returns "". The OTP
	 * pass flags live in a separate file and are kept.
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
}
