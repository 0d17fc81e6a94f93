/*
 * Builds the emoticon panel. It inflates the layout, fills its ViewPager with one
 * RoomFacePagerFragment per page and ties a circle indicator to the pager so the dots follow the
 * current page. The page count comes from RoomFaceViewAdapter.PAGER_COUNT, so the pager and the
 * grids agree on how many pages exist.
 */
package com.telvivex.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvivex.sdk.R;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * The room's emoticon panel: pages of face grids (RoomFacePagerFragment) with a page indicator.
 */
public class RoomFaceFragment2 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.xiu_frag_room_face, container, false);
		ViewPager pager = (ViewPager) layout.findViewById(R.id.face_pager);
		// The child fragment manager owns the page fragments, so they live and die with this
		// fragment; the state adapter drops off-screen pages and keeps only their saved state.
		pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return RoomFacePagerFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				return RoomFaceViewAdapter.PAGER_COUNT;
			}
		});
		CirclePageIndicator indicator = (CirclePageIndicator) layout.findViewById(R.id.face_indicator);
		// Must come after setAdapter, because the indicator takes its page count from the pager's
		// adapter.
		indicator.setViewPager(pager);
		return layout;
	}
}
