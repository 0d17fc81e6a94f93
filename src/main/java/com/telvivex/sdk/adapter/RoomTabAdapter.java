/*
 * Supplies four tabs of a room screen to a view pager with an indicator. Each position builds a
 * fresh fragment from the room passed to the constructor. Titles come from string resources, and
 * the second title can carry a count set through setNum. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged treats every existing page as removed.
 */
package com.telvivex.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.RoomTab1Fragment;
import com.telvivex.sdk.RoomTab2Fragment;
import com.telvivex.sdk.RoomTab3Fragment;
import com.telvivex.sdk.RoomTab4Fragment;
import com.telvivex.sdk.dal.Room;
import com.viewpagerindicator.IconPagerAdapter;

public class RoomTabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	/**
	 * Built once per adapter; its length of four fixes the page count.
	 */
	protected String[] titles= new String[]{MyApplication.getMyResources().getString(R.string.gongliao),
			MyApplication.getMyResources().getString(R.string.online),MyApplication.getMyResources().getString(R.string.honor),
			MyApplication.getMyResources().getString(R.string.more)};
	
	/**
	 * Only stored and returned through its accessors in this class.
	 */
	private Boolean showTips = false;
	private Room room;
	private int num = 0;

	public RoomTabAdapter(FragmentManager fm,Room room) {
		super(fm);
		this.room = room;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if(position == 0){
			fragment = RoomTab1Fragment.newInstance(1);
		}else if(position == 1){
			fragment = RoomTab3Fragment.newInstance(room);
		}else if(position == 2){
			fragment = RoomTab2Fragment.newInstance(room.getRoomid());
		}else{
			// Any position above 2 falls here, passing whether the room flag equals 6.
			Boolean isZB = room.getRoomflag() == 6;
			fragment = RoomTab4Fragment.newInstance(isZB);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside titles, e.g. position 5 maps to 1.
		position = position % 4;
		// With num 3 the second title becomes its text followed by "(3)"; zero or negative leaves
		// it plain.
		return position==1&&num>0?titles[position] + "(" + num + ")":titles[position];
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public int getIconResId(int index) {
		return 0;
	}

	public Boolean getShowTips() {
		return showTips;
	}

	public void setShowTips(Boolean showTips) {
		this.showTips = showTips;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
