/*
 * Shows the fans ranking for one room. The room id is read from the launching intent and passed to
 * a tabbed pager adapter. The nav bar gets a title and a back button that finishes the activity.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.adapter.RankFansPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class RankFansPagerBaseActivity extends TelvivexBaseActivity {
	protected RankFansPagerBaseActivity instance;
	private RankFansPagerAdapter mAdapter;
	private ViewPager mPager;
	private TabPageIndicator mIndicator;
	private ImageButton leftBtn;
	private LinearLayout navBar;
	private int roomId = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.xiu_activity_rank_fans); 
        
        // getExtras() must return a bundle, so the intent needs extras; if the roomId key is
        // missing, the value is 0.
        roomId = getIntent().getExtras().getInt("roomId");
       
        
        mAdapter = new RankFansPagerAdapter(getSupportFragmentManager(),roomId);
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
	    
	    navBar = (LinearLayout)findViewById(R.id.nav_bar);
        TextView titleView = (TextView)navBar.findViewById(R.id.home_tag_title);
        titleView.setText(R.string.fansBang);
        leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    /**
     * Empty here; subclasses can override it.
     */
    public void goUserDetailAction(int user_id) {
	}
}
