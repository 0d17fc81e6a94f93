/*
 * Supplies the gift category tabs. The tab titles and the page count both come from the
 * giftTabsTitles string array, and each page is a Gift1Fragment built from its position and the
 * partner id held in _parterId.
 */
package com.telvivex.sdk.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.telvivex.sdk.Gift1Fragment;
import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;

public class Gift1Adapter extends FragmentStatePagerAdapter   {
	protected static final String[] CONTENT_98 = new String[] { "爱情", "友情", "奢侈"};
	protected static final String[] CONTENT_51 = new String[] { "热门", "抢星","友情", "趣味", "金币", "奢侈"};
	protected static final String[] CONTENT_55 = new String[] { "热门", "抢星","卡通", "VIP", "奢侈", "包裹"};
	
	private String[] CONTENT = new String[] { "热门", "抢星","普通","卡通", "VIP","奢侈"};  // 默认
	private String[] tabTitle;
	private int _parterId = 55;
	
	public Gift1Adapter(FragmentManager fm, int parter_id) {
		super(fm);
		tabTitle  = MyApplication.getMyResources().getStringArray(R.array.giftTabsTitles);
		
		// Replaces the default titles, so getCount and getPageTitle follow the resource array.
		CONTENT = tabTitle;
	}

	@Override
	public Gift1Fragment getItem(int position) {
		
		  // The partner id passed is the field's value, 55.
		  return Gift1Fragment.newInstance(position, _parterId);

	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position % CONTENT.length];
	}


	 @Override
     public int getItemPosition(Object object) {
         // POSITION_NONE makes the pager rebuild every tab page on notifyDataSetChanged.
         return POSITION_NONE;
     }
	 
	 @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        return super.instantiateItem(container, position);
	    }



}
