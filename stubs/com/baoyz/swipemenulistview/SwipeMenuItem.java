// Stand-in for baoyz SwipeMenuListView's SwipeMenuItem (library not served): one button of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context mContext;
	private Drawable background;
	private Drawable icon;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setIcon(int resId) {
		this.icon = mContext.getResources().getDrawable(resId);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	Drawable getBackground() {
		return background;
	}

	Drawable getIcon() {
		return icon;
	}

	int getWidth() {
		return width;
	}
}
