/*
 * Opens a Facebook app-invite dialog whose app link is the invite URL carrying the user ID set
 * beforehand, or shows a toast when the dialog cannot be shown.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

/** Facebook app invite on behalf of a Winner ID (only offered to Facebook accounts). */
public class WinnerInviteFriend {
	private final Activity mActivity;
	private String strInviteUserId = "";

	public WinnerInviteFriend(Activity activity) {
		mActivity = activity;
	}

	public void setInviteUserId(String userId) {
		strInviteUserId = userId;
	}

	public void runInviteFriendSDK() {
		// Rebuilds the URLs first, so the link uses the current server property.
		Consts.setUpSystem(mActivity);
		if (AppInviteDialog.canShow()) {
			AppInviteDialog.show(mActivity, new AppInviteContent.Builder()
					.setApplinkUrl(Consts.URL_INVITE + "?userid=" + strInviteUserId).build());
		} else {
			Toast.makeText(mActivity, "Facebook invites are not available", Toast.LENGTH_SHORT).show();
		}
	}
}
