/*
 * Makes sure the current Winner id has passed a one-time password check before the caller goes on.
 * A pass is recorded as 1 under the id in the private "OTPCheckResult" preferences, so later
 * checks for that id call the listener at once. Otherwise the listener goes into a static field,
 * one shared CheckOTP is created on first use and the SDK is asked for the result. Code "9999"
 * opens OTPActivity; any other code is saved as a pass and the listener is notified. The result
 * callback keeps the Activity passed to the first unchecked call.
 */
package com.telrilio.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telvivex.sdk.util.MyLog;
import com.soldanix.winnersdk.CheckOTP;
import com.soldanix.winnersdk.Consts;
import com.soldanix.winnersdk.OTPActivity;

import org.json.JSONObject;

public class OTPChecker {

	private static final String PrefsName = "OTPCheckResult";

	/**
	 * Created once by init and reused by every later check.
	 */
	private static CheckOTP checkOTP;
	/**
	 * Overwritten by each unchecked call; the result callback notifies only the latest one.
	 */
	private static CheckListener mCheckListener;

	private static void savePrefs(Activity instance, String curWinnerId) {
		SharedPreferences pref = instance.getSharedPreferences(
				PrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(curWinnerId, 1);
		editor.commit();
	}

	private static int getIntPrefs(Context ctx, String curWinnerId) {
		SharedPreferences pref = ctx.getSharedPreferences(
				PrefsName, Context.MODE_PRIVATE);
		// Returns 0 for an id that has never passed, so only a stored 1 skips the SDK call.
		return pref.getInt(curWinnerId, 0);
	}

	private static void init(final Activity instance) {
		checkOTP = new CheckOTP();
		checkOTP.setOTPListener(new CheckOTP.CheckOTPListener() {
			@Override
			public void onCheckOTPResult(String strResult) {
				MyLog.i("checkOTP", strResult);
				JSONObject jObj;
				try {
					jObj = new JSONObject(strResult);
					// A missing "code" throws, is caught below and notifies no listener.
					String code = jObj.getString("code");
					// "9999" means the one-time password still has to be entered
					if (code.equals("9999")) {
						Intent otp = new Intent(instance,
								OTPActivity.class);
						otp.putExtra(Consts.KEY_USER_ID,
								WinnerPrefs.getCurWinnerId(instance));
						otp.putExtra(Consts.KEY_APP_VERSION,
								getVersionName(instance));
						instance.startActivity(otp);
					} else {
						// Every code other than 9999 counts as a pass and is remembered for this
						// id.
						savePrefs(instance,
								WinnerPrefs.getCurWinnerId(instance));
						
						mCheckListener.onSuccess();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	

	private static String getVersionName(Activity instance) {
		String versionName;
		PackageInfo pi;
		try {
			pi = instance.getPackageManager().getPackageInfo(
					instance.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to an empty version if the package lookup fails.
			versionName = "";
		}
		return versionName;
	}

	public static void check(Activity instance, CheckListener checkListener) {
		// For example, an id saved by an earlier pass reads 1, and onSuccess runs synchronously
		// with no SDK call.
		if (getIntPrefs(instance, WinnerPrefs.getCurWinnerId(instance)) == 1) {
			checkListener.onSuccess();
		} else {
			mCheckListener = checkListener;			
			if (checkOTP == null) {
				init(instance);
			}
			Consts.setUpSystem(instance);
			CheckOTP.getOTP(instance, WinnerPrefs.getCurWinnerId(instance),
					getVersionName(instance));
		}
	}

	/**
	 * Listener for the result of the one-time password check
	 */
	public interface CheckListener {

		/**
		 * User checked one-time password pass
		 */
		public void onSuccess();
	}

}
