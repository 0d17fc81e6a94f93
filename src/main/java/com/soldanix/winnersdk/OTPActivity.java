/*
 * Reads the user ID and app version from its intent, takes the typed code and POSTs it with a
 * checksum to the OTP-submit endpoint through CheckOTP.postJson. The reply's message is shown as a
 * toast; on code "101" it runs the OTP check again for the same user, whose answer goes to the
 * static CheckOTP listener, and closes.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

/** Lets the user enter the one-time password that the sign-in server sent for a Winner ID. */
public class OTPActivity extends Activity {
	private EditText mEtOTP;
	private Button mBtSubmitOTP;
	private String strUserId, strVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp);
		strUserId = getIntent().getStringExtra(Consts.KEY_USER_ID);
		strVersion = getIntent().getStringExtra(Consts.KEY_APP_VERSION);
		mEtOTP = (EditText) findViewById(R.id.mEtOTP);
		mBtSubmitOTP = (Button) findViewById(R.id.mBtSubmitOTP);
		mBtSubmitOTP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String otp = mEtOTP.getText().toString().trim();
				if (otp.length() == 0) {
					Toast.makeText(OTPActivity.this, "Please enter the OTP", Toast.LENGTH_SHORT).show();
					return;
				}
				submit(otp);
			}
		});
	}

	private void submit(String otp) {
		final String params;
		try {
			JSONObject json = new JSONObject();
			json.put("userid", strUserId);
			json.put("otp", otp);
			json.put("version", strVersion);
			json.put("game_id", Consts.GAME_ID);
			// Hashes user ID, then OTP, then SECRET_KEY, whereas getOTP hashes the version in the
			// OTP's place.
			json.put("chksum", MD5.CMD5(strUserId + otp + Consts.SECRET_KEY));
			params = json.toString();
		} catch (Exception e) {
			return;
		}
		// Disabled while the request runs so a second tap cannot send a second one; onPostExecute
		// enables it again on every outcome.
		mBtSubmitOTP.setEnabled(false);
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... args) {
				return CheckOTP.postJson(Consts.URL_SUBMIT_OTP, params);
			}

			@Override
			protected void onPostExecute(String result) {
				mBtSubmitOTP.setEnabled(true);
				try {
					// A null result from a failed request makes this constructor throw, landing in
					// the connect-error toast; a reply without "code" ends there too.
					JSONObject json = new JSONObject(result);
					Toast.makeText(OTPActivity.this, json.optString("message"), Toast.LENGTH_SHORT).show();
					if (json.getString("code").equals("101")) {
						CheckOTP.getOTP(OTPActivity.this, strUserId, strVersion);
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(OTPActivity.this, "Cannot connect to the server", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
