/*
 * Supplies ranking fragments to a ViewPager, with the tab set chosen by category: 3 uses the gift
 * tabs and any other value the time tabs. Each fragment that is created or restored in
 * instantiateItem receives the current category.
 */
package com.telvivex.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.RankFragment;

public class RankPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Tab titles are loaded once, when the adapter is built.
	 */
	private String[] CONTENT1 = MyApplication.getMyResources().getStringArray(R.array.rankTabs_times);
	private String[] CONTENT2 = MyApplication.getMyResources().getStringArray(R.array.rankTabs_gift);

	private int category = 1;

	public RankPagerAdapter(FragmentManager fm, int category) {
		super(fm);
		this.category = category;
	}

	@Override
	public Fragment getItem(int position) {

		return RankFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return category == 3 ? CONTENT2.length : CONTENT1.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the chosen array.
		return category == 3 ? CONTENT2[position % CONTENT2.length] : CONTENT1[position % CONTENT1.length];
	}

	public void setCategory(int category) {
		this.category = category;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RankFragment f = (RankFragment) super.instantiateItem(container, position);

		// Applied on every instantiation, including for a fragment the manager already holds, so a
		// category change reaches existing pages.
		f.setCategory(category);
		
		return f;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so setCategory
		// followed by a refresh re-applies the category and page count.
		return POSITION_NONE;
	}

}
