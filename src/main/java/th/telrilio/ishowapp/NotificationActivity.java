/*
 * Stands between a notification and the home screen: it makes sure a user session exists, then
 * opens HomeNewActivity with the notification's type and message extras and finishes. A user
 * already marked logged in goes straight on. Otherwise the saved user is loaded into Utility.user
 * and, if the saved state says logged in, a login request runs first; both of its callbacks then
 * forward to home.
 */
package th.telrilio.ishowapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.IShowUserKeeper;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.Utility;
import com.telrilio.login.WinnerPrefs;

public class NotificationActivity extends Activity {
	private Activity instance;

	private ApiHandler apiHandler;

	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notification);
		instance = this;

		mBundle = getIntent().getExtras();

		User user = Utility.user;
		// A user counts as logged in only with IS_LOGIN set and an id above 0 and below
		// Utility.minYoukeId; id 0, for example, takes the restore path.
		if (Utility.IS_LOGIN && user != null
				&& user.getUserid() < Utility.minYoukeId
				&& user.getUserid() > 0) {
			gotoHomeActivity();
		} else {
			// Restore the saved user and log in again if possible.
			Utility.user = IShowUserKeeper.readLastUserInfo(instance);
			boolean isLogin = IShowUserKeeper.isLogin(instance);
			if (isLogin) {

				login();
			} else {
				gotoHomeActivity();
			}
		}
	}

	private void gotoHomeActivity() {
		Intent in = new Intent(instance, HomeNewActivity.class);
		in.putExtra("type", mBundle.getString("type"));
		in.putExtra("message", mBundle.getString("message"));
		startActivity(in);
		finish();
	}

	private void login() {
		apiHandler = new ApiHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Utility.showToast(instance, "Login Failure!");
				gotoHomeActivity();
			}

			@Override
			public void onSuccess(String response) {
				MyLog.i("WelcomeLogin", "response received");
				User user = ApiData.getInstance().doParseUser(response);
				// Return code 0 is success. The parsed user gets the kind, username and password
				// copied from the restored user before saving, because login() reads these three
				// fields from Utility.user.
				if (user.getReturnCode() == 0) {
					user.setUserKind(Utility.user.getUserKind());
					user.setUsername(Utility.user.getUsername());
					user.setPassword(Utility.user.getPassword());
					IShowUserKeeper.keepUserInfo(instance, user);
					Utility.user = user;
					Utility.amount = user.getAmount();
					Utility.IS_LOGIN = true;

				} else {
					// Code 1001 or that exact server message clears the saved user info; any
					// non-zero code leaves IS_LOGIN false.
					if (user.getReturnCode() == 1001) {
						IShowUserKeeper.clear(instance);
					}
					if (user.getMessage() != null
							&& user.getMessage().equals(
									"User name or password is incorrect !")) {
						IShowUserKeeper.clear(instance);
					}
					Utility.IS_LOGIN = false;
				}
				// Success and failure both forward to home.
				gotoHomeActivity();
			}
		};
		// Kind "51" logs in with the saved username and password. Any other kind uses SNS login,
		// where only "ishow" sends an id, read from WinnerPrefs, and the nickname is always empty.
		if (!Utility.user.getUserKind().equals("51")) {
			String snsKind = Utility.user.getUserKind();
			String userId = "", nickName = "";
			if (snsKind.equals("ishow")) {

				userId = WinnerPrefs.getCurWinnerId(instance);
			}

			ApiClient.getInstance().doSnsLoginAction(this, apiHandler, snsKind,
					userId, nickName);
		} else {
			ApiClient.getInstance().doLoginAction(apiHandler,
					Utility.user.getUsername(), Utility.user.getPassword());
		}
	}

}
