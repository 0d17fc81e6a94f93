/*
 * Splits the gift list into pages of eight, each shown by a GiftFragment that is given a fresh
 * sublist for its range.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.telvivex.sdk.RoomBaseActivity;
import com.telvivex.sdk.dal.Gift;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物页面
 */
public class GiftFragmentAdapter extends FragmentStatePagerAdapter implements
		IconPagerAdapter {
	private List<Gift> giftList = new ArrayList<Gift>();
	private RoomBaseActivity instance;
	private int pagerSize = 8; // mgridview 每页的列表记录
	public GiftFragmentAdapter(FragmentManager fm, Activity act) {
		super(fm);
		instance = (RoomBaseActivity)act;

	}


	@Override
	public Fragment getItem(int position) {
		// Page 2 of 17 gifts covers index 16 up to min(24, 17) = 17, so the last page holds one
		// gift.
		int _beg = position * pagerSize; 
		int _end = Math.min((position+1) * pagerSize, giftList.size());  
		List<Gift> tempGiftList = new ArrayList<Gift>();
		for (int i=_beg; i<_end; i++) {
			tempGiftList.add(giftList.get(i));
		}
		return GiftFragment.newInstance(tempGiftList, instance);
	}

	@Override
	public int getCount() {
		// Rounds up: 16 gifts give 2 pages, 17 give 3, and an empty list gives 0.
		return (giftList.size() / pagerSize) + (giftList.size() % pagerSize == 0 ? 0 : 1);
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return "";
	}

	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}

	@Override
	public int getIconResId(int index) {

		// No icon resource is supplied for the indicator.
		return 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is rebuilt on notifyDataSetChanged, so a list set with setGiftList is paged
		// again.
		return POSITION_NONE;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		 return super.instantiateItem(container, position);
	}
}
