/*
 * Redirects each received push intent to the GcmMessageHandler service of this package and starts
 * it as a wakeful service, so the device stays awake until that service releases the wake lock.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/** Receives GCM pushes (com.google.android.c2dm.intent.RECEIVE) and hands them to GcmMessageHandler. */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		setResultCode(Activity.RESULT_OK);
	}
}
