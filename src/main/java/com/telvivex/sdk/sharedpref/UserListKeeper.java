/*
 * Keeps a device-local list of accounts under one shared preferences key, as a JSON array with six
 * fields per user. Every change reads the whole list, filters it or adds to the front, and writes
 * all of it back. The newest addition is therefore always first, and each user id appears at most
 * once.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.sdk.dal.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts signed in on this device, for switching between them. One entry per user id, kept
 * as a JSON array in shared preferences.
 */
public class UserListKeeper {
	private static final String PREFERENCES_NAME = "UserList";
	private static final String KEY_USERS = "users";

	/** Adds the user, replacing an earlier entry with the same id. */
	public static void addUser(Context context, User user) {
		List<User> users = getUserList(context);
		// The new user goes first, followed by every older entry with a different id; adding a
		// user again moves them to the front with the new details.
		List<User> kept = new ArrayList<User>();
		kept.add(user);
		for (User u : users) {
			if (u.getUserid() != user.getUserid())
				kept.add(u);
		}
		save(context, kept);
	}

	public static void delUser(Context context, User user) {
		List<User> kept = new ArrayList<User>();
		// Removing an id that is not stored writes the same list back unchanged.
		for (User u : getUserList(context)) {
			if (u.getUserid() != user.getUserid())
				kept.add(u);
		}
		save(context, kept);
	}

	public static List<User> getUserList(Context context) {
		List<User> users = new ArrayList<User>();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
		try {
			// A missing key reads as an empty array.
			JSONArray array = new JSONArray(pref.getString(KEY_USERS, "[]"));
			// A malformed entry stops the parse; the users read before it are still returned.
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				User user = new User();
				// Absent fields become 0 or an empty string instead of failing.
				user.setUserid(o.optInt("userid"));
				user.setUserKind(o.optString("userKind", ""));
				user.setUsername(o.optString("username", ""));
				user.setPassword(o.optString("password", ""));
				user.setNickname(o.optString("nickname", ""));
				user.setAvarter(o.optString("avarter", ""));
				users.add(user);
			}
		} catch (Exception e) {
		}
		return users;
	}

	private static void save(Context context, List<User> users) {
		JSONArray array = new JSONArray();
		try {
			for (User u : users) {
				JSONObject o = new JSONObject();
				o.put("userid", u.getUserid());
				o.put("userKind", u.getUserKind());
				o.put("username", u.getUsername());
				o.put("password", u.getPassword());
				o.put("nickname", u.getNickname());
				o.put("avarter", u.getAvarter());
				array.put(o);
			}
		} catch (Exception e) {
		}
		// commit writes synchronously and blocks the caller until the write is done; if a put
		// failed above, the entries added before it are still saved.
		context.getSharedPreferences(PREFERENCES_NAME, 0).edit().putString(KEY_USERS, array.toString()).commit();
	}
}
