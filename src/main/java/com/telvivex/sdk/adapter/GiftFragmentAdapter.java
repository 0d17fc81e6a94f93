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
	/**
	 * Gifts shown on each grid page.
	 */
	private int pagerSize = 8; // mgridview 每页的列表记录
	public GiftFragmentAdapter(FragmentManager fm, Activity act) {
		super(fm);
		instance = (RoomBaseActivity)act;

	}


	@Override
	public Fragment getItem(int position) {
		// Page p holds gifts p*8 to p*8+7. For 17 gifts, page 2 holds only index 16, because min
		// stops at the list size.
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
		// Rounds up. 17 gifts give 2 + 1 = 3 pages, 16 give 2, and an empty list gives 0.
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

		return 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every page rebuild after setGiftList and notifyDataSetChanged.
		return POSITION_NONE;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		 return super.instantiateItem(container, position);
	}
}
