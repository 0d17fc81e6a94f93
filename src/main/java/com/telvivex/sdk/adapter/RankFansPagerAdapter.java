/*
 * Two-page pager for a room's fan ranking. Each page is a RankFansFragment built with the room id
 * and that page's timespan, and titles come from string resources. Each fragment requests its
 * ranking when its view is created. It then fills a RankFansAdapter with the parsed result, hides
 * the loading view and routes row taps to the host activity's profile action.
 */
package com.telvivex.sdk.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.RankFansPagerBaseActivity;
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A room's fan ranking: page 0 this week (timespan 2), page 1 this month (timespan 3).
 */
public class RankFansPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The page index selects the timespan, so this array sets the page count and must stay the
	 * same length as titles.
	 */
	private static final int[] TIMESPANS = { 2, 3 };
	/**
	 * The titles are looked up when the adapter is constructed, through MyApplication's resources.
	 */
	private final String[] titles = { MyApplication.getMyResources().getString(R.string.fansRankOfWeek),
			MyApplication.getMyResources().getString(R.string.fansRankOfMonth) };
	private int roomId;

	public RankFansPagerAdapter(FragmentManager fm, int roomId) {
		super(fm);
		this.roomId = roomId;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the fragment for a position is not already in
		// the FragmentManager.
		return RankFansFragment.newInstance(roomId, TIMESPANS[position]);
	}

	@Override
	public int getCount() {
		return TIMESPANS.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	/** One ranking list; a row opens that fan's profile through the host activity. */
	public static class RankFansFragment extends Fragment {
		/**
		 * Starts empty and is replaced by each successful response, so the click listener reads
		 * the same list the adapter shows.
		 */
		private List<RoomRich> rankList = new ArrayList<RoomRich>();

		/**
		 * The room id and timespan travel in arguments so a recreated fragment can repeat the same
		 * request.
		 */
		static RankFansFragment newInstance(int roomId, int timespan) {
			RankFansFragment f = new RankFansFragment();
			Bundle args = new Bundle();
			args.putInt("roomId", roomId);
			args.putInt("timespan", timespan);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			RelativeLayout mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_frag_rank_fans, container, false);
			final View loadingView = mainLayout.findViewById(R.id.loading_view);
			ListView listView = (ListView) mainLayout.findViewById(R.id.rankList);
			final RankFansAdapter adapter = new RankFansAdapter(getActivity(), rankList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Taps do nothing when the host is any other activity.
					if (getActivity() instanceof RankFansPagerBaseActivity) {
						((RankFansPagerBaseActivity) getActivity()).goUserDetailAction(rankList.get(position).getUserid());
					}
				}
			});

			Map<String, String> params = new HashMap<String, String>();
			params.put("roomId", String.valueOf(getArguments().getInt("roomId")));
			params.put("timespan", String.valueOf(getArguments().getInt("timespan")));
			// The request runs on every view creation, for example when the pager rebuilds a
			// page's view.
			ApiClient.getInstance().getFansRankList(new ApiHandler() {
				@Override
				public void onSuccess(String result) {
					rankList = ApiData.getInstance().doParseRankFans(result);
					adapter.setRankList(rankList);
					adapter.notifyDataSetChanged();
					// The loading view stays visible until a request succeeds.
					loadingView.setVisibility(View.GONE);
				}
			}, params);
			return mainLayout;
		}
	}
}
