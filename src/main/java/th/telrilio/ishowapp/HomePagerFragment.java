/*
 * Builds a home screen with a tab strip over a view pager of channels, then refreshes the channel
 * list from the network. The layout, its listeners and the request are set up only on the first
 * onCreateView; later calls detach and return the same kept view. The pager is first filled from a
 * response cached in preferences under "roomChannel". A network result replaces that cache only
 * when it parses to more than one channel, and a failed request falls back to the cache. The host
 * activity is cast to HomeNewActivity and AttOnlineInterface on first creation, and the
 * more-channel overlay is driven only if it also implements MoreChannelInterface.
 */
package th.telrilio.ishowapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.common.MoreChannelInterface;
import com.telvivex.sdk.dal.Channel;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.handler.RoomChannelHandler;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.Utility;
import com.telrilio.login.WinnerPrefs;
import com.soldanix.winnersdk.AccountType;
import com.soldanix.winnersdk.LoginSDKManager;
import com.soldanix.winnersdk.WinnerInviteFriend;

import java.util.ArrayList;
import java.util.List;

import th.telrilio.ishowapp.adapter.HomePagerAdapter;

public class HomePagerFragment extends Fragment {

	protected static final String Tag = "HomePagerFragment";
	private PagerSlidingTabStrip mIndicator;
	private HomePagerAdapter mAdapter;
	private ViewPager mPager;
	private RelativeLayout mainLayout;
	private AttOnlineInterface attOnlineInterface;
	private List<Channel> channelList = new ArrayList<Channel>();
	private HomeNewActivity instance;
	private ImageView mInviteFriend;
	
	private ImageView moreChannelBtn;
	private RelativeLayout moreTabLay;
	
	private ApiHandler apiHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the already built layout, detached from its previous parent
		if(mainLayout != null) {
			ViewGroup parent = (ViewGroup)mainLayout.getParent();
			if(parent != null) {
				// A view can have only one parent, so returning it while still attached to the old
				// container would make the new add throw.
				parent.removeView(mainLayout);
			}
		} else {
			// Both casts throw ClassCastException if the host activity lacks either type.
			instance = (HomeNewActivity) getActivity();
			attOnlineInterface = (AttOnlineInterface)getActivity();
			mainLayout = (RelativeLayout) inflater.inflate(
					R.layout.xiu2_frag_home_pager, container, false);
			ImageButton searchBtn = (ImageButton) mainLayout.findViewById(R.id.nav_left_btn);
			searchBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();  
					intent.setClass(getActivity(), SearchActivity.class);
					instance.startActivity(intent);
				}
			});
			final View attOnlineBtn = mainLayout.findViewById(R.id.nav_right_btn);
			attOnlineBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					attOnlineInterface.popAttOnlineFragment();
				}
			});
			
			mInviteFriend = (ImageView) mainLayout.findViewById(R.id.nav_invite_friend);
			mInviteFriend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginSDKManager mLoginManager = new LoginSDKManager(instance);
					WinnerInviteFriend mWinnerinFriend = new WinnerInviteFriend(instance);
					boolean isFaceBook = false;
					// The invite runs only when the login SDK reports a logged-in session whose
					// account, looked up by the current id from WinnerPrefs, is Facebook;
					// otherwise the click does nothing.
					if(mLoginManager.getLoginStatus() && 
							mLoginManager.getLoginUserType(WinnerPrefs.getCurWinnerId(instance)).equals(AccountType.ACCOUNT_TYPE_FACEBOOK)){
						isFaceBook = true;
					}
					if(isFaceBook) {
						mWinnerinFriend.setInviteUserId(WinnerPrefs.getCurWinnerId(instance));
						mWinnerinFriend.runInviteFriendSDK();
					}
				}
			});
			
			// Seeds the tabs from the cached response so they appear before the network call
			// returns.
			channelList = ApiData.getInstance().getChannelList2(PreferencesUtils.getString("roomChannel"));
			mAdapter = new HomePagerAdapter(instance.getSupportFragmentManager());
			mAdapter.setChannelList(channelList);
			mPager = (ViewPager)mainLayout.findViewById(R.id.homePager);
			mPager.setAdapter(mAdapter);

			mIndicator = (PagerSlidingTabStrip) mainLayout.findViewById(R.id.homeIndicator);
			mIndicator.setViewPager(mPager);
			mIndicator.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// Indexes the channelList field, which each refresh replaces at the same time
					// as the adapter's list, so page positions and channels stay aligned.
					instance.selectChannelWithChannel(channelList.get(arg0));
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			apiHandler = new ApiHandler() {
				public void onSuccess(String response) {
					MyLog.i(Tag, response);
					channelList = ApiData.getInstance().getChannelList2(response);
					// A response with zero or one channel is treated as unusable: the cached
					// response is parsed instead and the cache is kept. For example, a response
					// with 5 channels is saved and shown, while one with 1 channel leaves the
					// cached list on screen.
					if ( channelList.size() > 1 ) {
						PreferencesUtils.save("roomChannel", response);
					} else {
						channelList = ApiData.getInstance().getChannelList2(PreferencesUtils.getString("roomChannel"));
					}
					mAdapter.setChannelList(channelList);
					mAdapter.notifyDataSetChanged();
					// Setting the pager again makes the strip rebuild its tabs from the adapter's
					// new count.
					mIndicator.setViewPager(mPager);
					instance.setChannelList(channelList);
					mIndicator.notifyDataSetChanged();
				}
				public void onFailure(Throwable error, String content) {
					// Any exception while parsing the cache or updating views is swallowed,
					// leaving the pager on its previous list.
					try {
						channelList = ApiData.getInstance().getChannelList2(PreferencesUtils.getString("roomChannel"));
						mAdapter.setChannelList(channelList);
						mAdapter.notifyDataSetChanged();
						mIndicator.setViewPager(mPager);
						instance.setChannelList(channelList);
					} catch (Exception e) {
					}
				};
			};
			// Sent only after the adapter, pager and indicator exist, since both callbacks use
			// them.
			ApiClient.getInstance().getChannelList(apiHandler,null);
			
			moreChannelBtn = (ImageView)mainLayout.findViewById(R.id.more_tab_btn);
			moreChannelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					// moreTabLay is assigned below, after this listener is set, but it is in place
					// before any click can arrive.
					moreTabLay.setVisibility(View.VISIBLE);
 					if(instance instanceof MoreChannelInterface) {
						((MoreChannelInterface)instance).popMoreChannelFragment(channelList);
					}  
				}
			});
		    
			moreTabLay = (RelativeLayout) mainLayout.findViewById(R.id.tab_select_lay);

			moreTabLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					moreTabLay.setVisibility(View.GONE);
 					if(instance instanceof MoreChannelInterface) {
						((MoreChannelInterface)instance).closeMoreChannelFragment();
					}  
				}
			});
		    

			// Registered with the activity so it can hide the tab-selection overlay through
			// hideFragment.
			RoomChannelHandler channelHandler = new RoomChannelHandler(){  
				@Override
				public void hideFragment() {
					moreTabLay.setVisibility(View.GONE);
				}
			};
			
			if(instance instanceof MoreChannelInterface) {
				((MoreChannelInterface)instance).setRoomChannelHandler(channelHandler);
			}  
		    
		}
		return mainLayout;
	}

	/**
	 * mPager is null until onCreateView has run, so this must not be called earlier.
	 */
	public void setSelection(int index) {
		mPager.setCurrentItem(index);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so a login made elsewhere shows or hides the invite button; it
		// is shown only if Utility.IS_LOGIN is true and the account is Facebook.
		LoginSDKManager mLoginManager = new LoginSDKManager(instance);
		boolean isFaceBook = false;
		if(mLoginManager.getLoginStatus() && 
				mLoginManager.getLoginUserType(WinnerPrefs.getCurWinnerId(instance)).equals(AccountType.ACCOUNT_TYPE_FACEBOOK)){
			isFaceBook = true;
		}
		if(Utility.IS_LOGIN && isFaceBook) {
			mInviteFriend.setVisibility(View.VISIBLE);
		} else {
			mInviteFriend.setVisibility(View.GONE);
		}
	}
}
