/*
 * Shows a paged, pull-to-refresh list of live rooms whose groups are kept expanded, with an
 * optional rotating ads banner as the list header. onCreateView builds the views once and reuses
 * them on later calls, then asks for the ads and for page 1 of rooms. One shared ApiHandler
 * receives every room page; the pager, loadfinish and isMaxPage fields tell it and the scroll
 * listener which page is in flight and whether more may follow. A successful page 1 is saved
 * through HomeDataKeeper and read back from there when a page 1 request fails. A Handler reposts a
 * runnable that rotates the banner between onResume and onStop.
 */
package th.telrilio.ishowapp;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.adapter.AdsAdapter;
import com.telvivex.sdk.adapter.HomeViewAdapter2;
import com.telvivex.sdk.dal.AdsItem;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.HomeDataKeeper;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.ViewPagerCustomDuration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.viewpagerindicator.CirclePageIndicatorForMaxIntValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeRoomFragment extends Fragment {

	private RelativeLayout mainLayout;

	private LinearLayout loadingView;

	private AdsAdapter mAdapterAds;
	private CirclePageIndicatorForMaxIntValue mIndicator;

	private PullToRefreshExpandableListView mPullRefreshExpandableListView;
	private ExpandableListView mainListView;
	private HomeViewAdapter2 mListAdapter;
	private LinearLayout addPageLayout;
	/**
	 * Current room page, starting at 1; page 1 replaces the list, while higher pages append to it.
	 */
	private int pager = 1;
	/**
	 * Ads shown in the banner, replaced by the fetched list only when that list is non-empty; the
	 * rotation runnable reads its size.
	 */
	private List<AdsItem> adsItems = new ArrayList<AdsItem>();

	/**
	 * Starts true so reaching the end of the list cannot request page 2 before page 1 has loaded;
	 * a successful page 1 clears it, and an empty later page sets it again.
	 */
	private boolean isMaxPage = true;
	/**
	 * False while a room request is in flight, so onLastItemVisible does not send a second request
	 * for the same page.
	 */
	private boolean loadfinish = true;

	private RelativeLayout headerView;
	private ViewPagerCustomDuration adsPicImgPager;

	private ApiHandler apiHandler;

	private Handler handler = new Handler();
	private ImageView noAttImageView;

	// Advances the ads pager every 5 seconds while there is more than one ad.
	private Runnable animateViewPager = new Runnable() {
		public void run() {
			if (adsItems.size() > 1) {
				int next = adsPicImgPager.getCurrentItem() + 1;
				adsPicImgPager.setCurrentItem(next, true);
				handler.postDelayed(animateViewPager, 5000);
			}

		}
	};

	/**
	 * Time of the last successful page 1 load, or of view creation before that; getLastUpdateTime
	 * measures from it.
	 */
	private Date refreshDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment keeps its root view across onCreateView calls: it is detached from its old
		// parent, since a view can have only one parent, and returned without inflating again or
		// refetching data.
		if (null != mainLayout) {
			ViewGroup parent = (ViewGroup) mainLayout.getParent();
			if (null != parent) {
				parent.removeView(mainLayout);
			}
			return mainLayout;
		}
		refreshDate = new Date();
		// Must run before getHeaderView, which sizes the banner from Utility.screenWidth.
		getScreenWidth();
		mainLayout = (RelativeLayout) inflater.inflate(
				R.layout.xiu2_frag_home_room, container, false);

		loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);

		mPullRefreshExpandableListView = (PullToRefreshExpandableListView) mainLayout
				.findViewById(R.id.homeItemList);
		mPullRefreshExpandableListView.setLastUpdatedLabel(getLastUpdateTime());
		mPullRefreshExpandableListView
				.setOnPullEventListener(new OnPullEventListener<ExpandableListView>() {

					@Override
					public void onPullEvent(
							PullToRefreshBase<ExpandableListView> refreshView,
							State state, Mode direction) {
						refreshView.setLastUpdatedLabel(getLastUpdateTime());
					}
				});
		mPullRefreshExpandableListView
				.setOnRefreshListener(new OnRefreshListener2<ExpandableListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						refreshView.setLastUpdatedLabel(getLastUpdateTime());
						// Pull-down restarts from page 1, so the success handler replaces the list
						// rather than appending to it.
						pager = 1;
						mListAdapter.showPager(pager);
						doGetRoomData(String.valueOf(pager));
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
					}
				});

		// Pauses image loading while the list is scrolled or flung.
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true);

		mPullRefreshExpandableListView.setOnScrollListener(listener);

		mainListView = mPullRefreshExpandableListView.getRefreshableView();

		mPullRefreshExpandableListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

				// Load the next page once a scroll brings the last item (the progress footer row)
				// into view.
				if (loadfinish && !isMaxPage) {
					addPageLayout.setVisibility(View.VISIBLE);
					pager++;
					doGetRoomData(String.valueOf(pager));
				}
			}

		});
		mainListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Returning true consumes group clicks, so tapping a group cannot collapse it.
				return true;
			}
		});
		// Created after the last-item listener is registered; that listener reads it only when a
		// later scroll reaches the end.
		addPageLayout = Utility.addPageProgressBarLayout(getActivity());
		mainListView.addFooterView(addPageLayout);
		getHeaderView();
		// The ads request goes out before the adapter is set; its reply adds the header and sets
		// the adapter again.
		doGetAdsTask();
		mListAdapter = new HomeViewAdapter2((HomeBaseActivity) getActivity());
		mainListView.setAdapter(mListAdapter);

		// Assigned before doGetRoomData("1") below, which passes this field to the request.
		apiHandler = new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				// Cleared first so paging is allowed again whatever the reply holds.
				loadfinish = true;
				List<Room> rmList = ApiData.getInstance().doParseRoomList(
						response);
				mPullRefreshExpandableListView.onRefreshComplete();
				// Page 1 replaces the list, and its raw response is saved as the fallback that
				// onFailure parses.
				if (pager == 1) {
					HomeDataKeeper.keepHomeData(getActivity(), response);
					refreshDate = new Date();
					mListAdapter.setRoomList(rmList);
					// Groups are expanded after each data change; with group clicks consumed, this
					// is where they open.
					for (int i = 0; i < mListAdapter.getGroupCount(); i++) {
						mainListView.expandGroup(i);
					}
					mListAdapter.notifyDataSetChanged();
					// Scroll paging is enabled only after page 1 succeeds.
					isMaxPage = false;

				} else {
					addPageLayout.setVisibility(View.GONE);
					if (rmList != null && rmList.size() > 0) {
						mListAdapter.addRoomList(rmList);
						mListAdapter.notifyDataSetChanged();

						addPageLayout.setVisibility(View.GONE);
					} else {
						// A null or empty later page marks the end, and onLastItemVisible stops
						// requesting.
						isMaxPage = true;
					}
				}
				addPageLayout.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				loadfinish = true;
				mPullRefreshExpandableListView.onRefreshComplete();
				// Page 1 falls back to the cached home data. A later page keeps the rooms shown and
				// is asked for again on the next scroll to the end.
				if (pager == 1) {
					List<Room> rmList = ApiData.getInstance().doParseRoomList(
							HomeDataKeeper.getHomeData(getActivity()));

					mListAdapter.setRoomList(rmList);
					mListAdapter.showPager(pager);
					mListAdapter.notifyDataSetChanged();
				} else {
					pager--;
				}
				addPageLayout.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				Utility.closeProgressDialog();
			}

		};
		doGetRoomData("1");

		noAttImageView = (ImageView) mainLayout
				.findViewById(R.id.no_att_tips);
		return mainLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any pending post is removed first so two rotation chains never run at once; the runnable
		// stops reposting when there is at most one ad.
		handler.removeCallbacks(animateViewPager);
		handler.postDelayed(animateViewPager, 5000);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the banner rotation while the fragment is stopped.
		handler.removeCallbacks(animateViewPager);
	}

	private void doGetRoomData(String pager) {

		// Blocks further page requests until apiHandler's onSuccess or onFailure sets it back.
		loadfinish = false;
		Map<String, String> pas = new HashMap<String, String>();
		// The parameter shadows the pager field, and callers pass that field's value as text; each
		// page asks for 20 rooms.
		pas.put("pageNo", pager);
		pas.put("pageSize", "20");
		ApiClient.getInstance().getLivingRoomListNew(apiHandler, pas);

	}

	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoadingView() {
		loadingView.setVisibility(View.GONE);
	}

	public HomeViewAdapter2 getmListAdapter() {
		return mListAdapter;
	}

	/**
	 * Builds the label from the time since refreshDate. For 4,500 ms, hour and mini are 0 and
	 * second is 4, and the label shows 5 Seconds because one is added. For 3,725,000 ms, hour is 1
	 * and mini is 2, and seconds are left out because they appear only when both are zero.
	 */
	private String getLastUpdateTime() {
		Date date = new Date();
		long diff = date.getTime() - refreshDate.getTime();
		long hour = diff / (1000 * 60 * 60);
		long mini = (diff % (1000 * 60 * 60)) / (1000 * 60);
		long second = (diff % (1000 * 60)) / 1000;

		StringBuffer bufferTime = new StringBuffer();
		bufferTime.append("Updated ");
		if (hour > 0) {
			bufferTime.append(String.valueOf(hour)
					+ (hour > 1 ? " Hours" : " Hour"));
		}

		if (mini > 0) {
			bufferTime.append(String.valueOf(mini)
					+ (mini > 1 ? " Minutes" : " Minute"));
		}

		if (hour == 0 && mini == 0 && second >= 0) {
			bufferTime.append(String.valueOf(second + 1) + " Seconds");
		}

		bufferTime.append(" ago");
		return bufferTime.toString();
	}

	/**
	 * Stores screen width, height and density in Utility's static fields, which getHeaderView then
	 * reads.
	 */
	private void getScreenWidth() {

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		Utility.scale = getActivity().getResources().getDisplayMetrics().density;
		Utility.screenHeight = height;
		Utility.screenWidth = width;
	}

	private void getHeaderView() {
		headerView = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.xiu_item_home_ads, null);
		adsPicImgPager = (ViewPagerCustomDuration) headerView
				.findViewById(R.id.adsPic_pager1);
		// Banner width is the screen width less 6 dp, and its height keeps a 900:200 ratio. A 1080
		// px screen at density 3 gives 1080 - 18 = 1062 wide and 1062 * 200 / 900 = 236 high after
		// integer division.
		adsPicImgPager.getLayoutParams().width = Utility.screenWidth
				- (int) (Utility.getDensity(getActivity()) * 6);
		adsPicImgPager.getLayoutParams().height = (adsPicImgPager
				.getLayoutParams().width * 200) / 900;
		adsPicImgPager.setScrollDurationFactor(6);
		mAdapterAds = new AdsAdapter(getActivity().getSupportFragmentManager(),
				getActivity(), adsItems);
		adsPicImgPager.setAdapter(mAdapterAds);
		mIndicator = (CirclePageIndicatorForMaxIntValue) headerView
				.findViewById(R.id.ads_page_indicator);
		mIndicator.setViewPager(adsPicImgPager);
	}

	private void doGetAdsTask() {
		ApiClient.getInstance().getAdsList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				MyLog.i("Action-ads", response);
				List<AdsItem> adsList = ApiData.getInstance().getAdsList(
						response);
				// With no ads the header is never added, so no banner appears.
				if (adsList.size() > 0) {
					adsItems = adsList;
					mIndicator.setCount(adsList.size());
					mAdapterAds.setAdsItems(adsItems);
					mAdapterAds.notifyDataSetChanged();

					// The adapter is set again after addHeaderView; setting an adapter resets
					// group expansion, so every group is expanded again.
					mainListView.addHeaderView(headerView);
					mainListView.setAdapter(mListAdapter);
					for (int i = 0; i < mListAdapter.getGroupCount(); i++) {
						mainListView.expandGroup(i);
					}
					mListAdapter.notifyDataSetChanged();
					// The ads may come after onResume's run found none: start the rotation again.
					handler.removeCallbacks(animateViewPager);
					handler.postDelayed(animateViewPager, 5000);
				}
			}
		}, null);
	}
}
