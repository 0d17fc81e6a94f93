// Stand-in for Facebook's app-invite dialog: Facebook cannot be reached here, so it can never show.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	public static boolean canShow() {
		return false;
	}

	public static void show(Activity activity, AppInviteContent content) {
	}
}
