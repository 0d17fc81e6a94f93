/*
 * A plain holder pairing one local push's title with its message; the fields are package-private
 * with no setters.
 */
package com.soldanix.winnersdk;

/** One scheduled local push: title and message. */
public class LocalPushInfo {
	String strTitle;
	String strMessage;

	public LocalPushInfo(String strTitle, String strMessage) {
		this.strTitle = strTitle;
		this.strMessage = strMessage;
	}
}
