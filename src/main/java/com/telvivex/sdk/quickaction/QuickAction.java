/*
 * Builds a popup menu as a vertical list of text rows inside a scroll view, held by a focusable
 * PopupWindow. Each added ActionItem gets a row whose click handler captures the row's position.
 * On a tap it reports that position and the item's action id to the listener, then dismisses the
 * window. addUserList rebuilds all rows from a list of room users. show places the popup below an
 * anchor and showTop places it above.
 */
package com.telvivex.sdk.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.sockets.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu shown next to a view (gift counts, gift recipients, chat targets, caitiao strips).
 * A tap on an entry reports its position and action id and closes the menu.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	/**
	 * Kept parallel to the children of track: entry i is row i, and the positions captured by the
	 * click handlers rely on this.
	 */
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private final PopupWindow window;
	private final LinearLayout track;
	private OnActionItemClickListener listener;

	/** orientation is kept for the callers; entries are always listed top to bottom. */
	public QuickAction(Context context, int orientation) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroller = new ScrollView(context);
		scroller.addView(track);
		// The last argument makes the popup focusable, so it takes touches and the back key;
		// together with setOutsideTouchable, a touch outside it closes it.
		window = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EE333333")));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		// Read before the add, so the first row gets 0, the second 1, and so on.
		final int pos = actionItems.size();
		actionItems.add(action);
		TextView row = new TextView(context);
		row.setText(action.getTitle());
		row.setTextColor(Color.WHITE);
		row.setPadding(24, 14, 24, 14);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap only closes the menu.
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, actionItems.get(pos).getActionId());
				}
				window.dismiss();
			}
		});
		track.addView(row);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	/**
	 * Replaces the entries with one per user (action id = user id), led by an "everyone" entry
	 * (action id 0) when withAll is set.
	 */
	public void addUserList(List<UserInfoEx> users, boolean withAll) {
		// Both lists are cleared together so that row positions restart at 0 and still match
		// actionItems.
		actionItems.clear();
		track.removeAllViews();
		if (withAll) {
			// With withAll set, the everyone entry takes position 0 with action id 0, and the user
			// rows start at position 1.
			addActionItem(new ActionItem(0, context.getString(R.string.allPeople), null));
		}
		for (UserInfoEx user : users) {
			addActionItem(new ActionItem(user.m_nUserInfo.m_nUserId, user.m_nUserInfo.m_strUserName, null));
		}
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/** Shows the menu below the anchor. */
	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	/** Shows the menu above the anchor. */
	public void showTop(View anchor) {
		// Measured unbounded because the popup has no size before it is shown. The rows' height
		// then lifts the window so its bottom meets the anchor's top, e.g. an anchor at y = 800
		// with rows 300 tall puts the popup's top at y = 500.
		track.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - track.getMeasuredHeight());
	}

	/** Kept for the callers: the menu uses the platform's popup animation. */
	public void setAnimStyle(int animStyle) {
	}
}
