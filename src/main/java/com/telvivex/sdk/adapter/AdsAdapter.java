/*
 * Pages ad items through fragments, building an AdsFragment for each page. When there is more than
 * one item it reports a very large page count, so the pager can keep scrolling and wrap around
 * through the list by modulo.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvivex.sdk.dal.AdsItem;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdsAdapter extends FragmentStatePagerAdapter implements
		IconPagerAdapter  {
	private List<AdsItem> adsItems = new ArrayList<AdsItem>();
	private Activity instance;

	public AdsAdapter(FragmentManager fm, Activity act, List<AdsItem> adsItems) {
		super(fm);
		instance = act;
		this.adsItems = adsItems;
	}

	@Override
	public Fragment getItem(int position) {
		// Wraps the virtual page number into the list, e.g. position 7 with 3 items gives item 1.
		position %= adsItems.size();
		return AdsFragment.newInstance(adsItems.get(position), instance);
	}

	@Override
	public int getCount() {
		return adsItems.size() > 1 ? Integer.MAX_VALUE : adsItems.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return "";
	}

	public void setAdsItems(List<AdsItem> adsItems) {
		this.adsItems = adsItems;
	}

	@Override
	public int getIconResId(int index) {

		return index % adsItems.size();
	}


	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes the pager drop and rebuild its pages on every notifyDataSetChanged.
		return POSITION_NONE;
	}

}
