// Stand-in for Facebook's AppEventsLogger (app-launch analytics): it only logs, nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context) {
		Log.d("AppEventsLogger", "activateApp " + context.getPackageName());
	}

	public static void deactivateApp(Context context) {
		Log.d("AppEventsLogger", "deactivateApp " + context.getPackageName());
	}
}
