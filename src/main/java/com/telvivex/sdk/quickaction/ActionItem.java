/*
 * Holds the action id, title and icon of one menu entry; only the id and title have getters, and
 * QuickAction reads only those two.
 */
package com.telvivex.sdk.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup menu.
 */
public class ActionItem {
	private int actionId;
	private String title;
	private Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}
}
