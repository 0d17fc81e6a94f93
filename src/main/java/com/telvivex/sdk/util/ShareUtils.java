/*
 * Turns an epoch-millisecond time into a relative label.
 */
package com.telvivex.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels for shares, gifts and song orders.
 */
public class ShareUtils {

	/** How long ago a time (epoch ms) was: "just now", "5 min ago", "3 h ago", "2 days ago", or the date. */
	public static String getTimeDesc(long time) {
		// Counts seconds since the time, e.g. 150 s gives "2 min ago". A future time gives a
		// negative value and reads "just now". From 30 days on, the date is shown.
		long diff = (System.currentTimeMillis() - time) / 1000;
		if (diff < 60)
			return "just now";
		if (diff < 3600)
			return (diff / 60) + " min ago";
		if (diff < 86400)
			return (diff / 3600) + " h ago";
		if (diff < 30 * 86400L)
			return (diff / 86400) + " days ago";
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}
}
