package com.telvivex.sdk.data;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvivex.sdk.util.MyLog;

/**
 * The app's default reply handler for ApiClient calls: callers override onSuccess(String) and,
 * where they need to, onFailure(Throwable, String). A failure nobody handles is logged.
 */
public class ApiHandler extends AsyncHttpResponseHandler {

	@Override
	public void onSuccess(String content) {
	}

	@Override
	public void onFailure(Throwable error, String content) {
		MyLog.e("ApiHandler", "request failed: " + error + " " + content);
	}
}
