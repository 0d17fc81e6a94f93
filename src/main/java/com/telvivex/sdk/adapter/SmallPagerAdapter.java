/*
 * Two-tab shop pager: each position is passed to SmallFragment.newInstance and labelled from
 * CONTENT.
 */
package com.telvivex.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvivex.sdk.SmallFragment;

/**
 * Shop tabs: page 0 the car grid, page 1 the VIP privileges (SmallFragment's index).
 */
public class SmallPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Its length sets the page count; a new tab needs a title here and a matching SmallFragment
	 * index.
	 */
	private static final String[] CONTENT = { "Car", "VIP" };

	public SmallPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return SmallFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position];
	}
}
