/*
 * Holds one ringtone's ID, title, URI text and whether it is the chosen one;
 * SettingNotificationAdapter shows the title and flips bSelected.
 */
package com.soldanix.winnersdk;

/** One ringtone in the notification-sound list. */
public class NotificationSoundInfo {
	String strId;
	String strTitle;
	String strUri;
	boolean bSelected;

	public NotificationSoundInfo(String strId, String strTitle, String strUri, boolean bSelected) {
		this.strId = strId;
		this.strTitle = strTitle;
		this.strUri = strUri;
		this.bSelected = bSelected;
	}
}
