// Stand-in for Facebook Login (a sign-in service that cannot be reached here): a log-in is
// cancelled, unless a test has itself set the account that Facebook would sign in.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private static AccessToken testAccount;
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	/** For tests only: the account the next log-ins return (null = cancelled). */
	public static void setTestAccount(AccessToken account) {
		testAccount = account;
	}

	public void registerCallback(FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> cb = callback;
		final AccessToken account = testAccount;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cb == null) return;
				if (account == null) cb.onCancel();
				else cb.onSuccess(new LoginResult(account));
			}
		});
	}
}
