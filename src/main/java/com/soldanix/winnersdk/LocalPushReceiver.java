/*
 * Builds and posts a notification from the "title" and "message" extras of the due alarm's intent;
 * tapping it opens this app's launch activity and removes the notification.
 */
package com.soldanix.winnersdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Fires when a local-push alarm set by WinnerNotification is due and shows its notification. */
public class LocalPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Request code 0 with the same launch intent makes every such notification share one
		// PendingIntent.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.img_notification_ishow)
				.setAutoCancel(true)
				.setContentIntent(pIntent)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("message"))
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A random eight-digit ID, e.g. "04719235" parses to 4719235; the largest, 99999999, is
		// far below Integer.MAX_VALUE, so parsing never overflows and each push usually gets its
		// own slot instead of replacing the last.
		nm.notify(Integer.parseInt(Consts.getRandomString(8, "1234567890")), notification);
	}
}
