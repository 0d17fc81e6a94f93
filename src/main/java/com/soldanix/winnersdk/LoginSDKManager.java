/*
 * Reads sign-in state from AppPreferences for the game: the saved login flag, false by default,
 * and the account type stored per user ID, "" for an ID never saved.
 */
package com.soldanix.winnersdk;

import android.content.Context;

/** What the Winner sign-in remembers: whether someone is signed in and each Winner ID's account type. */
public class LoginSDKManager {
	private AppPreferences appPrefs;

	public LoginSDKManager(Context context) {
		appPrefs = new AppPreferences(context);
	}

	public boolean getLoginStatus() {
		return appPrefs.getLoginStatus();
	}

	public String getLoginUserType(String winnerId) {
		return appPrefs.getUserType(winnerId);
	}
}
