// Stand-in for Google Cloud Messaging (Play services, not available here): register() hands out a
// registration token kept per install; pushes arrive as the com.google.android.c2dm.intent.RECEIVE
// broadcast that GcmBroadcastReceiver passes to GcmMessageHandler.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) throw new IOException("MISSING_SENDER");
		SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = "gcm-" + UUID.randomUUID();
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
