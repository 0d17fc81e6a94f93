// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh): a ListView that refreshes
// when pulled down.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Like the library's, the list's first row is the (empty, unselectable) pull header, so rows start at position 1. */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		list.addHeaderView(new FrameLayout(context), null, false);
		return list;
	}

	/** Ready for a pull also while that header row is the first one in view. */
	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getFirstVisiblePosition() == 0 || super.isReadyForPull();
	}
}
