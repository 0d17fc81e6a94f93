/*
 * Starts a Facebook login asking only for public_profile; on success it passes the user's Facebook
 * ID and access token to PageFragmentActivity.LoginFacebook and closes, and on cancel it just
 * closes.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/** Signs in with Facebook, then hands the Facebook account and token to the Winner sign-in page. */
public class WinnerSDKLoginFacebookActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the login starts, so the result already has a receiver.
		LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				PageFragmentActivity.LoginFacebook(result.getAccessToken().getUserId(),
						result.getAccessToken().getToken());
				finish();
			}

			@Override
			public void onCancel() {
				finish();
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
	}
}
