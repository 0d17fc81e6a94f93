/*
 * Shows a ranking screen with paged tabs; the ranking kind is picked from a drop-down that opens
 * when the title is tapped. category starts at 1 and the adapter is built with that value. Each of
 * the three menu rows sets category to 1, 2 or 3, marks only itself selected, changes the title
 * and closes the drop-down. It then tells both the adapter and the tab indicator to refresh. The
 * drop-down content is inflated once, but a new PopupWindow wraps it on each title tap.
 */
package com.telvivex.sdk;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.adapter.RankPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class RankBase2Activity extends TelvivexBaseActivity {
	/**
	 * Set to this in onCreate; protected so subclasses can use it.
	 */
	protected RankBase2Activity instance;
	private RankPagerAdapter mAdapter;
	private ViewPager mPager;
	private TabPageIndicator mIndicator;
	private ImageButton leftBtn;
	private LinearLayout navBar,item1,item2,item3;
	private TextView titleView;
	private int category = 1;
	private RelativeLayout rankKindView;
	/**
	 * Null until the first title tap; the rows that dismiss it can only be tapped while it is
	 * shown, so it is set by then.
	 */
	private PopupWindow rankKindWindow;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.xiu2_activity_rank); 
        
        navBar = (LinearLayout)findViewById(R.id.nav_bar);
        titleView = (TextView)navBar.findViewById(R.id.home_tag_title);
        titleView.setText(R.string.rankList);
        leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // Must come after the titleView lookup, because these handlers change the title. They
        // touch mAdapter only on a tap, after it is created below.
        sharePopViewAction();
    
	    mAdapter = new RankPagerAdapter(getSupportFragmentManager(),category);
	    mPager = (ViewPager)findViewById(R.id.pager);
	    mPager.setAdapter(mAdapter);
	    
	    mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
	    mIndicator.setViewPager(mPager);
	    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
    }
    
    private  void sharePopViewAction() {
        LayoutInflater inflater = LayoutInflater.from(instance);
        rankKindView = (RelativeLayout)inflater.inflate(R.layout.xiu_pop_rank_kind, null);
        
        item1 = (LinearLayout)rankKindView.findViewById(R.id.rank_kind1);
        // Kind 1 starts selected, matching category's initial value.
        item1.setSelected(true);
        item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				titleView.setText(R.string.mingxing);
				item1.setSelected(true);
				item2.setSelected(false);
				item3.setSelected(false);
				rankKindWindow.dismiss();
				category = 1;
				mAdapter.setCategory(category);
				// The indicator is notified as well so its tabs are rebuilt from the updated
				// adapter.
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		});
        
        item2 = (LinearLayout)rankKindView.findViewById(R.id.rank_kind2);
        item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				titleView.setText(R.string.fuhao);
				item1.setSelected(false);
				item2.setSelected(true);
				item3.setSelected(false);
				rankKindWindow.dismiss();
				category = 2;
				mAdapter.setCategory(category);
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		});
        
        item3 = (LinearLayout)rankKindView.findViewById(R.id.rank_kind3);
        item3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				titleView.setText(R.string.Gift);
				item1.setSelected(false);
				item2.setSelected(false);
				item3.setSelected(true);
				rankKindWindow.dismiss();
				category = 3;
				mAdapter.setCategory(category);
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		});
        
        titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new window on each tap; with a background set and outside touches and focus
				// enabled, an outside tap or the back key closes it.
				rankKindWindow = new  PopupWindow(rankKindView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
				rankKindWindow.setBackgroundDrawable(new BitmapDrawable());
				rankKindWindow.setOutsideTouchable(true);
				rankKindWindow.setFocusable(true);
				rankKindWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Reflect);
				rankKindWindow.showAsDropDown(navBar);
			}
		});
    }
    
    /**
     * Does nothing here; public and non-final so subclasses can override it.
     */
    public void goUserDetailAction(int user_id) {
	}
}
