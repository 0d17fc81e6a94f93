/*
 * Sends a user ID and app version as signed JSON to the OTP-check endpoint on a background task
 * and hands the raw reply to one listener on the UI thread. postJson is the shared HTTP helper,
 * also used by OTPActivity to submit the code. The listener field is static, so setOTPListener on
 * any instance replaces it for every later getOTP, and it must be set before the reply arrives.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Asks the sign-in server whether a Winner ID still has to enter its one-time password ("9999"). */
public class CheckOTP {
	private static CheckOTPListener mCheckOTPListener;

	public interface CheckOTPListener {
		void onCheckOTPResult(String strResult);
	}

	public void setOTPListener(CheckOTPListener listener) {
		mCheckOTPListener = listener;
	}

	public static void getOTP(Activity instance, final String strUserId, final String strVersion) {
		final String params;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", strUserId);
			json.put("version", strVersion);
			json.put("game_id", Consts.GAME_ID);
			// The checksum is the MD5 of user ID, version and SECRET_KEY joined with no separator,
			// in that order; the server must rebuild the same string.
			json.put("chksum", MD5.CMD5(strUserId + strVersion + Consts.SECRET_KEY));
			params = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... args) {
				return postJson(Consts.URL_CHECK_OTP, params);
			}

			@Override
			protected void onPostExecute(String result) {
				// A failed request (null) is dropped; the listener only hears replies that came
				// back with status 200.
				if (result != null && mCheckOTPListener != null) mCheckOTPListener.onCheckOTPResult(result);
			}
		}.execute();
	}

	/** POSTs a JSON body; the reply body, or null when the call failed. */
	static String postJson(String strUrl, String strParams) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(strUrl).openConnection();
			con.setRequestMethod("POST");
			con.setReadTimeout(Consts.READ_TIME_OUT);
			con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
			con.setRequestProperty("Content-Type", "application/json");
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(strParams.getBytes("UTF-8"));
			out.close();
			// Any other status yields null without reading the error body.
			if (con.getResponseCode() != 200) return null;
			InputStream in = con.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) bytes.write(buf, 0, n);
			in.close();
			Consts.Log("POST " + strUrl + " " + strParams + " -> " + bytes);
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
