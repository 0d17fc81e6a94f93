/*
 * Shows a back button, a title and a tabbed pager of song pages for one "level". The level comes
 * from the launching intent and is passed to SongPagerAdapter, and the TabPageIndicator is then
 * bound to the pager. initView must run before initListener, since the listeners are attached to
 * the views it finds.
 */
package com.telvivex.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvivex.sdk.adapter.SongPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class SongViewPagerActivity  extends TelvivexBaseActivity{

	private ImageButton mLeftBtn;
	private TextView mTitle;
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;
	
	private int level;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu2_activity_song);
		
		Intent intent = getIntent();
		// getExtras() must be non-null or this throws; a missing "level" key yields 0.
		level = intent.getExtras().getInt("level");
		
		initView();
		initListener();
		
	}
	
	private void initView()
	{
		mLeftBtn = (ImageButton)findViewById(R.id.nav_left_btn);
		mTitle = (TextView)findViewById(R.id.home_tag_title);
		mTitle.setText(MyApplication.getMyResources().getString(R.string.selectsong));
		
		mIndicator = (TabPageIndicator)findViewById(R.id.songindicator);
		mViewPager = (ViewPager)findViewById(R.id.songpager);
		mViewPager.setAdapter(new SongPagerAdapter(getSupportFragmentManager(), level));
		// The indicator builds its tabs from the pager's adapter, so the adapter has to be set
		// before this call.
		mIndicator.setViewPager(mViewPager);
	}
	
	private void initListener()
	{
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closing the activity is the back button's only action.
				finish();
				
			}
		});
		
		// The listener goes on the indicator, not the pager, because the indicator registers
		// itself as the pager's listener and forwards events; setting one on the pager would cut
		// the indicator off.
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
}
