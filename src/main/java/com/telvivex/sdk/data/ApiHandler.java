/*
 * Receives replies to ApiClient requests and, when created on a thread that has a looper, delivers
 * each one as a posted Runnable instead of the library's Handler message. Subclasses override
 * onSuccess and may override onFailure; a failure that no subclass handles ends in a log line.
 */
package com.telvivex.sdk.data;

import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvivex.sdk.util.MyLog;

/**
 * The app's default reply handler for ApiClient calls: callers override onSuccess(String) and,
 * where they need to, onFailure(Throwable, String). A failure nobody handles is logged.
 */
public class ApiHandler extends AsyncHttpResponseHandler {

	/**
	 * Evaluated once, at construction, so it reflects the thread that created the handler and not
	 * the thread that later receives replies.
	 */
	private final boolean looped = Looper.myLooper() != null;

	/** Posts each reply as a Runnable that holds this handler: the library's own Handler keeps it
	 *  only weakly, so a garbage collection before the looper ran dropped the reply unseen. */
	@Override
	protected void sendMessage(final Message msg) {
		// With no looper to post to, or in synchronous mode where the library handles the message
		// in place, the library's default path is used.
		if (!looped || getUseSynchronousMode()) {
			super.sendMessage(msg);
			return;
		}
		postRunnable(new Runnable() {
			@Override
			public void run() {
				handleMessage(msg);
			}
		});
	}

	@Override
	public void onSuccess(String content) {
	}

	@Override
	public void onFailure(Throwable error, String content) {
		MyLog.e("ApiHandler", "request failed: " + error + " " + content);
	}
}
