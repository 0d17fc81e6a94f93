/*
 * Shows one channel's live rooms as a pull-to-refresh list fetched 20 rooms per page. onCreateView
 * builds the list once and asks for page 1; later calls hand back the same view. Pulling down
 * resets pager to 1 and reloads. Scrolling to the last item asks for pager+1 when no request is in
 * flight and the end has not been reached. One ApiHandler serves every request and uses pager to
 * decide whether to replace or append, so pager must already hold the requested page when a
 * response arrives.
 */
package th.telrilio.ishowapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.adapter.HomeViewAdapter;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.HomeDataKeeper;
import com.telvivex.sdk.util.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelRoomFragment extends Fragment {

	private PullToRefreshListView mPullRefreshListView;
	private ListView mainListView;
	private HomeViewAdapter mListAdapter;
	private RelativeLayout mainLayout;
	private LinearLayout addPageLayout;
	private LinearLayout loadingView;
	private ApiHandler apiHandler;
	/**
	 * Page most recently requested, starting at 1; the handler reads it to tell a refresh from a
	 * next-page load.
	 */
	private int pager = 1;
	/**
	 * Time of the last successful page-1 load; the pull labels show the time elapsed since then.
	 */
	private Date refreshDate;
	/**
	 * Set only by newInstance and sent as the channelId parameter of every request.
	 */
	private int channelId = 0;
	/**
	 * Starts true so paging stays off until a page-1 request succeeds; an empty later page sets it
	 * true again.
	 */
	private boolean isMaxPage = true;
	/**
	 * False while a request is in flight. The last-item listener checks it so repeated scrolls
	 * to the end do not fire duplicate page requests.
	 */
	private boolean loadfinish = true;

	public static ChannelRoomFragment newInstance(int channelId) {
		final ChannelRoomFragment pageFragment = new ChannelRoomFragment();
		pageFragment.channelId = channelId;
		return pageFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is kept across onCreateView calls. The old layout is detached from its previous
		// parent and returned as is, so no second request or listener setup happens.
		if (mainLayout != null) {
			ViewGroup parent = (ViewGroup) mainLayout.getParent();
			if (parent != null) {
				parent.removeView(mainLayout);
			}
			return mainLayout;

		}
		// Must be set before getLastUpdateTime is first called just below.
		refreshDate = new Date();
		getScreenWidth();
		mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu2_frag_channel_room, container, false);

		loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
		mPullRefreshListView = (PullToRefreshListView) mainLayout.findViewById(R.id.homeItemList);

		mPullRefreshListView.setLastUpdatedLabel(getLastUpdateTime());
		mPullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				// Update the LastUpdatedLabel
				refreshView.setLastUpdatedLabel(getLastUpdateTime());
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel(getLastUpdateTime());
				// Resetting pager first makes the handler replace the list instead of appending to
				// it.
				pager = 1;
				doGetRoomData(String.valueOf(pager));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

		});

		mainListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				if (loadfinish && !isMaxPage) {
					// The footer spinner shows while the next page loads; both handler callbacks
					// hide it again.
					addPageLayout.setVisibility(View.VISIBLE);
					++pager;
					doGetRoomData(String.valueOf(pager));
				}
			}
		});
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		addPageLayout = Utility.addPageProgressBarLayout(getActivity());
		mainListView.addFooterView(addPageLayout);
		mListAdapter = new HomeViewAdapter((HomeBaseActivity) this.getActivity());
		mainListView.setAdapter(mListAdapter);
		// Pauses image loading while the list is scrolled or flung.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true,
				true);
		mPullRefreshListView.setOnScrollListener(listener);
		apiHandler = new ApiHandler() {
			@Override
			public void onSuccess(String reponse) {
				loadfinish = true;
				List<Room> rooms = ApiData.getInstance().doParseRoomList(reponse);
				// Ends the pull animation for refreshes and page loads alike.
				mPullRefreshListView.onRefreshComplete();
				if (pager == 1) {
					// 重新刷新的
					refreshDate = new Date();
					mListAdapter.setRoomList(rooms);
					mListAdapter.notifyDataSetChanged();
					// A fresh page 1 always re-enables paging, even when fewer than 20 rooms came
					// back.
					isMaxPage = false;
				} else {
					addPageLayout.setVisibility(View.GONE);
					if (rooms != null && rooms.size() > 0) {
						// 加载更多的
						mListAdapter.addRoomList(rooms);
						mListAdapter.showPager(pager);
						mListAdapter.notifyDataSetChanged();
						addPageLayout.setVisibility(View.GONE);
					} else {
						// A null or empty page marks the end, and removing the footer keeps the
						// spinner from appearing under the list again.
						isMaxPage = true;
						mainListView.removeFooterView(addPageLayout);

					}

				}

				addPageLayout.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				loadfinish = true;
				mPullRefreshListView.onRefreshComplete();
				// On failure the cached home data stands in for page 1. A later page keeps the rooms
				// shown and is asked for again on the next scroll to the end.
				List<Room> rooms = ApiData.getInstance().doParseRoomList(
						HomeDataKeeper.getHomeData(getActivity()));
				if (pager == 1) {
					mListAdapter.setRoomList(rooms);
				} else {
					pager--;
				}
				mListAdapter.notifyDataSetChanged();
				addPageLayout.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				Utility.closeProgressDialog();

			}

		};
		doGetRoomData("1");
		return mainLayout;
	}

	private void doGetRoomData(String pageNo) {
		// Cleared here and set again in both handler callbacks, so each request blocks new page
		// requests until it finishes.
		loadfinish = false;
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("pageNo", pageNo);
		// Example: after page 1 and two scrolls to the end, the next scroll raises pager to 4 and
		// sends pageNo=4 with pageSize=20.
		pas.put("pageSize", "20");
		pas.put("channelId", String.valueOf(channelId));
		ApiClient.getInstance().getLivingRoomChannel(apiHandler, pas);

	}

	private String getLastUpdateTime() {
		Date now = new Date();
		// Example: diff = 4,500 ms gives hour 0, minute 0 and second 4, so the label reads
		// "Updated 5 Seconds ago"; the +1 keeps it from ever showing zero seconds.
		long diff = now.getTime() - refreshDate.getTime();
		StringBuffer bufferTime = new StringBuffer();
		bufferTime.append("Updated ");
		long hour = diff / (1 * 60 * 60 * 1000);
		long mini = (diff % (1 * 60 * 60 * 1000)) / (60 * 1000);
		long second = (diff % (60 * 1000)) / (1000);
		// Seconds appear only when hours and minutes are both zero. For example, diff = 3,605,000
		// ms gives hour 1, minute 0 and "Updated 1 Hour ago".
		if (hour > 0) {
			bufferTime.append(String.valueOf(hour) + (hour > 1 ? " Hours" : " Hour"));
		}
		if (mini > 0) {
			bufferTime.append(String.valueOf(mini) + (mini > 1 ? " Minutes" : " Minute"));
		}

		if (hour == 0 && mini == 0 && second >= 0) {
			bufferTime.append(String.valueOf(second + 1) + " Seconds");
		}
		bufferTime.append(" ago");
		return bufferTime.toString();
	}

	/**
	 * Despite its name, it stores the screen width and height in pixels and the display density in
	 * Utility's static fields.
	 */
	private void getScreenWidth() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int width = localDisplayMetrics.widthPixels;
		int height = localDisplayMetrics.heightPixels;
		Utility.scale = ChannelRoomFragment.this.getActivity().getResources().getDisplayMetrics().density;
		Utility.screenHeight = height;
		Utility.screenWidth = width;
	}
}
