/*
 * Supplies a ViewPager with one SongFragment per tab. There are two tabs, titled from string
 * resources, and each fragment is built with its position and the level given to the constructor.
 */
package com.telvivex.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.fragment.SongFragment;

public class SongPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Built once when the class loads, so MyApplication's resources must already be available by
	 * then; its length sets the page count.
	 */
	private static final String[] content = new String[] {MyApplication.getMyResources().getString(R.string.songname),MyApplication.getMyResources().getString(R.string.selectedsong) };
	private int level = 0;
	public SongPagerAdapter(FragmentManager fm,int level) {
		super(fm);
		this.level = level;
	}

	@Override
	public Fragment getItem(int position) {
		return SongFragment.newInstance(position,level);
	}

	@Override
	public int getCount() {
		return content.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position inside the two-title array.
		return content[position % content.length];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the ViewPager
		// re-instantiate all pages.
		return POSITION_NONE;
	}
}
