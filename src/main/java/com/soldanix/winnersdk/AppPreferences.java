/*
 * Wraps one private SharedPreferences file with typed setters and getters for the SDK's sign-in,
 * remembered-account, push and local-push values. Every setter writes through commit, so the value
 * is saved when the call returns, and every getter supplies a default for a key never written.
 * Account types and local-push items get one key each by appending the user ID or index to a fixed
 * prefix.
 */
package com.soldanix.winnersdk;

import android.content.Context;
import android.content.SharedPreferences;

/** The Winner SDK's stored state: sign-in, remembered account, push registration and local pushes. */
public class AppPreferences {
	private static final String PREFS_NAME = "winner_sdk_prefs";
	private final SharedPreferences pref;

	public AppPreferences(Context context) {
		pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each put opens its own editor, so two calls are two separate synchronous disk writes, not
	 * one batch.
	 */
	private void put(String key, String value) {
		pref.edit().putString(key, value).commit();
	}

	private void put(String key, boolean value) {
		pref.edit().putBoolean(key, value).commit();
	}

	/**
	 * Falls back to Consts.GAME_ID while "app_id" has never been stored.
	 */
	public String getAppId() { return pref.getString("app_id", Consts.GAME_ID); }

	public void saveUserID(String userId) { put("user_id", userId); }
	public void saveGuestID(String guestId) { put("guest_id", guestId); }
	public void saveUserPassword(String password) { put("user_password", password); }
	public void saveLoginStatus(boolean status) { put("login_status", status); }
	public boolean getLoginStatus() { return pref.getBoolean("login_status", false); }
	/**
	 * The key joins the prefix and the ID, e.g. type "guest" for ID 42 goes under "user_type_42";
	 * getUserType gives "" for an ID never saved.
	 */
	public void saveUserType(String type, String userId) { put("user_type_" + userId, type); }
	public String getUserType(String userId) { return pref.getString("user_type_" + userId, ""); }

	public void saveRememberPasswordStatus(String status) { put("remember_status", status); }
	public void saveRememberID(String id) { put("remember_id", id); }
	public void saveRememberPassword(String password) { put("remember_password", password); }

	public void saveNotificationName(String name) { put("notification_name", name); }
	public String getNotificationName() { return pref.getString("notification_name", Consts.GAME_NAME); }
	public void saveNotificationRegisStatus(boolean status) { put("notification_regis", status); }
	public boolean getNotificationRegisStatus() { return pref.getBoolean("notification_regis", false); }
	public void saveNotificationTokenId(String token) { put("notification_token", token); }
	public String getNotificationTokenId() { return pref.getString("notification_token", ""); }
	public void saveSettingNotification(String setting) { put("notification_setting", setting); }
	/**
	 * Kept as a string; "1" applies until a setting is saved.
	 */
	public String getSettingNotification() { return pref.getString("notification_setting", "1"); }

	public void saveSetupLocalNotificationStatus(boolean status) { put("local_push_status", status); }
	public boolean getSetupLocalNotificationStatus() { return pref.getBoolean("local_push_status", false); }
	public void saveSetupLocalNotificationDate(String date) { put("local_push_date", date); }
	public void saveLocalNotification(String data) { put("local_push_data", data); }
	/**
	 * Stored as an int, unlike the string values around it; the getter gives 0 before the first
	 * save.
	 */
	public void saveLocalNotificationSize(int size) { pref.edit().putInt("local_push_size", size).commit(); }
	public int getLocalNotificationSize() { return pref.getInt("local_push_size", 0); }
	/**
	 * Keyed by index text, e.g. index "0" is stored under "local_push_item_0"; reading an index
	 * never saved gives "".
	 */
	public void saveLocalNotificationItem(String index, String id) { put("local_push_item_" + index, id); }
	public String getLocalNotificationItem(String index) { return pref.getString("local_push_item_" + index, ""); }
}
