/*
 * Signs a user in through the Winner SDK login screen and then through the app's own server. show
 * sets callbacks on a WinnerLoginSDKListener and then starts WinnerLoginSDKPager. Login and
 * registration success both go to gotoLogin, which saves the "WinnerID" from the SDK's JSON result
 * as the current id and then runs doThirdSnsLogin on the UI thread with kind "ishow". A server
 * return code of 0 stores the user in several places, sets global flags in Utility, sends three
 * broadcasts and then calls the listener. SDK failures show a toast mapped from the result's
 * "MsgCode", and a cancel is only logged.
 */
package com.telrilio.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.IShowUserKeeper;
import com.telvivex.sdk.sharedpref.UserListKeeper;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.Utility;
import com.soldanix.winnersdk.AppPreferences;
import com.soldanix.winnersdk.WinnerLoginSDKListener;
import com.soldanix.winnersdk.WinnerLoginSDKPager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog {

	private static final String TAG = "LoginDialog";

	/**
	 * Replaced on every show call and read only in the server success branch, so only the most
	 * recent caller is notified; null is allowed.
	 */
	private OnLoginSuccessListener mListener;

	public interface OnLoginSuccessListener {
		public void onLoginSuccess();
	}

	public void show(final Activity instance, OnLoginSuccessListener listenter) {

		mListener = listenter;

		WinnerLoginSDKListener mWinnerLoginSDKListener = new WinnerLoginSDKListener();
		mWinnerLoginSDKListener.setWinnerSDKLoginListener(new WinnerLoginSDKListener.WinnerSDKStateLoginListener() {
			@Override
			public void onWinnerSDKStateLoginSuccessListener(String strResult) {
				MyLog.i(TAG,
						"onWinnerSDKStateLoginSuccessListener - RESULT LOGIN: "
								+ strResult);
				// Login success and registration success take the same path, so a newly registered
				// account is signed in to the server at once.
				gotoLogin(instance, strResult);
			}

			@Override
			public void onWinnerSDKStateLoginFailedListener(String strResult) {
				MyLog.e(TAG,
						"onWinnerSDKStateLoginFailedListener - RESULT LOGIN: "
								+ strResult);
				// Stays empty if the result is not JSON or has no "MsgCode" (getString throws),
				// and an empty code maps to "Unknown Error".
				String msgCode = "";
				try {
					JSONObject jo = new JSONObject(strResult);
					msgCode = jo.getString("MsgCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Toast.makeText(instance,
						getLoginMsgByCode(instance, msgCode), Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onWinnerSDKStateLoginCancelListener(String strResult) {
				// A cancel only logs; it shows no toast and makes no server call.
				MyLog.i(TAG, "onWinnerSDKStateLoginCancelListener: " + strResult);
			}
		});
		mWinnerLoginSDKListener.setWinnerSDKRegisListener(new WinnerLoginSDKListener.WinnerSDKStateRegisListener() {

			@Override
			public void onWinnerSDKStateRegisSuccessListener(String strResult) {
				MyLog.i(TAG,
						"onWinnerSDKStateRegisSuccessListener - RESULT REGIS: "
								+ strResult);
				gotoLogin(instance, strResult);
			}

			@Override
			public void onWinnerSDKStateRegisFailedListener(String strResult) {
				MyLog.e(TAG,
						"onWinnerSDKStateRegisFailedListener - RESULT REGIS: "
								+ strResult);
				// Same fallback as the login failure: an unreadable result leaves the code empty,
				// which gives "Unknown Error".
				String msgCode = "";
				try {
					JSONObject jo = new JSONObject(strResult);
					msgCode = jo.getString("MsgCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Toast.makeText(instance,
						getRegisterMsgByCode(instance, msgCode),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onWinnerSDKStateRegisCancelListener(String strResult) {
				MyLog.i(TAG,
						"onWinnerSDKStateRegisCancelListener - RESULT REGIS: "
								+ strResult);
			}
		});

		// Started only after both callback sets are in place.
		Intent goWinnerLoginSDKPager = new Intent(instance,
				WinnerLoginSDKPager.class);
		instance.startActivity(goWinnerLoginSDKPager);
	}

	/**
	 * If the result has no "WinnerID", the JSONException is caught, nothing is saved and no server
	 * login is made. The id is saved before the server login because doThirdSnsLogin reads it back
	 * from WinnerPrefs rather than taking it as an argument.
	 */
	private void gotoLogin(final Activity instance, String result) {

		String uid = "";
		try {
			JSONObject jo = new JSONObject(result);
			uid = jo.getString("WinnerID");
			WinnerPrefs.saveCurWinnerId(instance, uid);

			// Posted to the UI thread so the progress dialog and any toast are created there,
			// whichever thread delivered the SDK callback.
			instance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					doThirdSnsLogin(instance, "ishow");
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private void doThirdSnsLogin(final Activity instance, final String snsKind) {
		Utility.showProgressDialog(instance,
				instance.getString(R.string.loading),
				instance.getString(R.string.loading));
		// Reads back the id that gotoLogin has just saved. The nickname sent to the server is
		// always empty.
		final String winnerId = WinnerPrefs.getCurWinnerId(instance);
		final String nickName = "";
		ApiClient.getInstance().doSnsLoginAction(instance, new ApiHandler() {

			@Override
			public void onSuccess(String response) {
				// Closed before the return code is checked, so the dialog goes away on both the
				// success and the error branch.
				Utility.closeProgressDialog();
				MyLog.i(TAG, "response =" + response);

				User user = ApiData.getInstance().doParseUser(response);
				
				// Any code other than 0 only shows the server's message; no state is stored.
				if (user.getReturnCode() == 0) {
					user.setUserKind(snsKind);
					// The password is blanked before the user is kept or added to the history
					// list.
					user.setPassword("");

					// save user information
					IShowUserKeeper.keepUserInfo(instance, user);

					// Maps the server user id, as a string, to the Winner id, so that
					// WinnerPrefs.getWinnerId can find it later from the user id alone.
					WinnerPrefs.saveWinnerId(instance,
							String.valueOf(user.getUserid()), winnerId);

					// keep userid (Winner SDK)
					AppPreferences appPref = new AppPreferences(instance);
					appPref.saveUserID(winnerId);

					// add user to history list
					UserListKeeper.addUser(instance, user);

					Utility.clearGiftFast();

					Utility.user = user;
					Utility.amount = user.getAmount();

					Utility.IS_LOGIN = true;
					Utility.IS_NEED_REFRESH_MENU = true;
					Utility.IS_LOGIN_IN_ROOM = true;

					// The intents are limited to this app's package. The listener runs after all
					// three broadcasts, so an exception in any of them skips it and is only
					// logged.
					try {
						String packName = instance.getPackageName();
						Intent intent = new Intent("com.telvivex.refreshUserInfo");
						intent.setPackage(packName);
						instance.sendBroadcast(intent);
						Intent intent2 = new Intent("com.telvivex.attchange");
						intent2.setPackage(packName);
						instance.sendBroadcast(intent2);
						Intent intent3 = new Intent(
								"com.telvivex.user.PACKAGECHANGE");
						intent3.setPackage(packName);
						instance.sendBroadcast(intent3);
						
						if (mListener != null) {
							mListener.onLoginSuccess();
						}
						
					} catch (Exception e) {
						MyLog.e("com.telvivex.USER_INFO_CHANGE", "error");
					}

				} else {
					MyLog.i(TAG, "user.getMsg =" + user.getMessage());
					Utility.showToast(instance, user.getMessage());

				}
			}

		}, snsKind, winnerId, nickName);
	}

	/**
	 * Compares with equals, so code must not be null; the caller always passes "" or a parsed
	 * string. Any unlisted code, including "", returns the fixed English text rather than a string
	 * resource.
	 */
	private String getLoginMsgByCode(Activity instance, String code) {
		if (code.equals("100"))
			return instance.getString(R.string.LoginMsgCode100);
		else if (code.equals("1000"))
			return instance.getString(R.string.LoginMsgCode1000);
		else if (code.equals("1001"))
			return instance.getString(R.string.LoginMsgCode1001);
		else if (code.equals("1003"))
			return instance.getString(R.string.LoginMsgCode1003);
		else if (code.equals("1006"))
			return instance.getString(R.string.LoginMsgCode1006);
		else if (code.equals("201"))
			return instance.getString(R.string.LoginMsgCode201);
		else if (code.equals("202"))
			return instance.getString(R.string.LoginMsgCode202);
		else if (code.equals("404"))
			return instance.getString(R.string.LoginMsgCode404);
		else if (code.equals("500"))
			return instance.getString(R.string.LoginMsgCode500);
		else if (code.equals("502"))
			return instance.getString(R.string.LoginMsgCode502);
		else if (code.equals("805"))
			return instance.getString(R.string.LoginMsgCode805);
		else if (code.equals("900"))
			return instance.getString(R.string.LoginMsgCode900);
		else
			return "Unknown Error";
	}

	/**
	 * Registration has its own code set (for example 1002, 1004, 203 and 301 appear only here);
	 * other codes fall back to "Unknown Error".
	 */
	private String getRegisterMsgByCode(Activity instance, String code) {
		if (code.equals("100"))
			return instance.getString(R.string.RegisterMsgCode100);

		else if (code.equals("1000"))
			return instance.getString(R.string.RegisterMsgCode1000);
		else if (code.equals("1001"))
			return instance.getString(R.string.RegisterMsgCode1001);
		else if (code.equals("1002"))
			return instance.getString(R.string.RegisterMsgCode1002);
		else if (code.equals("1003"))
			return instance.getString(R.string.RegisterMsgCode1003);
		else if (code.equals("1004"))
			return instance.getString(R.string.RegisterMsgCode1004);
		else if (code.equals("1005"))
			return instance.getString(R.string.RegisterMsgCode1005);
		else if (code.equals("1006"))
			return instance.getString(R.string.RegisterMsgCode1006);
		else if (code.equals("201"))
			return instance.getString(R.string.RegisterMsgCode201);
		else if (code.equals("202"))
			return instance.getString(R.string.RegisterMsgCode202);
		else if (code.equals("203"))
			return instance.getString(R.string.RegisterMsgCode203);
		else if (code.equals("204"))
			return instance.getString(R.string.RegisterMsgCode204);
		else if (code.equals("205"))
			return instance.getString(R.string.RegisterMsgCode205);
		else if (code.equals("206"))
			return instance.getString(R.string.RegisterMsgCode206);
		else if (code.equals("301"))
			return instance.getString(R.string.RegisterMsgCode301);

		else
			return "Unknown Error";
	}

}
