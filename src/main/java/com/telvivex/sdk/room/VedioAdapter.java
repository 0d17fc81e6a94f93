/*
 * Pages the mic video frames in a ViewPager and uses each FrameLayout itself as the key for its
 * page. The owner swaps in a new list through setDataView. Every position reports POSITION_NONE,
 * so a change notification removes every page and builds each one again from the current list.
 */
package com.telvivex.sdk.room;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the mic videos: one FrameLayout per mic that has video.
 */
public class VedioAdapter extends PagerAdapter {
	/**
	 * setDataView replaces the list itself rather than copying it, and getDataView returns that
	 * same list.
	 */
	private List<FrameLayout> dataView = new ArrayList<FrameLayout>();

	public void setDataView(List<FrameLayout> dataView) {
		this.dataView = dataView;
	}

	public List<FrameLayout> getDataView() {
		return dataView;
	}

	@Override
	public int getCount() {
		return dataView.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The pages are the views themselves, so comparing identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout view = dataView.get(position);
		// A page view may still sit in another parent (the show-room frame, or this pager after
		// the list was replaced).
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the FrameLayout stays in dataView and can be added again later.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// The list is replaced whenever a mic comes or goes, so every page is rebuilt.
		return POSITION_NONE;
	}
}
