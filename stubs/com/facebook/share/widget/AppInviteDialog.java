// Stand-in for Facebook's app-invite dialog: Facebook cannot be reached here, so it shows nothing; it can
// always show, and keeps the content of each invite it is asked to show (the app link) in shown, where a
// test can read it.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;

public class AppInviteDialog {
	/** The content of each invite shown, oldest first. */
	public static final List<AppInviteContent> shown = new ArrayList<AppInviteContent>();

	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
		shown.add(content);
	}
}
