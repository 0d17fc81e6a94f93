/*
 * Loads one ranking page, chosen by category and time span, and opens a user's detail screen when
 * a row is tapped. onCreateView uses the gift adapter for category 3 and the rich adapter
 * otherwise, then starts the request. The success callback replaces rankList, fills the matching
 * adapter and hides the loading view. Tapping a row fetches that user's details and launches
 * UserDetailActivity in the host app's package.
 */
package com.telvivex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.sdk.adapter.RankGiftAdapter;
import com.telvivex.sdk.adapter.RankRichAdapter;
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankFragment extends Fragment{
	private LinearLayout loadingView;
	private RelativeLayout mainLayout;
	private ListView rankListView;
	private RankRichAdapter adapter;
	private RankGiftAdapter adapterGift;
	private List<RoomRich> rankList = new ArrayList<RoomRich>();
	
	/**
	 * Not stored in the arguments, so setCategory must run before onCreateView, and the value
	 * lasts only for this instance.
	 */
	private int category = 1;//1:明星榜，2: 富豪榜 3礼物榜
	private int timespan = 1;//时间跨度
	private int timespan_gift = 1;//礼物榜时间跨度

	/**
	 * index is the zero-based page position. Index 0 gives timespan 1 for both rankings. The time
	 * span is kept in the arguments, so a fragment the system recreates keeps it.
	 */
	public static RankFragment newInstance(int index) {
		RankFragment fragment = new RankFragment();
		fragment.timespan = index + 1;
		fragment.timespan_gift = index + 1;
		Bundle args = new Bundle();
		args.putInt("timespan", index + 1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments take precedence over the fields, so a recreated fragment still gets the
		// span set by newInstance; the two spans always hold the same value.
		timespan = timespan_gift = getArguments().getInt("timespan", timespan);
		mainLayout = (RelativeLayout)inflater.inflate(R.layout.xiu_frag_rank_fans, container, false);
		loadingView = (LinearLayout)mainLayout.findViewById(R.id.loading_view);
		rankListView = (ListView)mainLayout.findViewById(R.id.rankList);
		rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// rankList is the list last parsed on success, so positions match the rows shown.
				int userId = rankList.get(position).getUserid();
				doGoUserDetail(String.valueOf(userId));
			}
		});
		adapterGift = new RankGiftAdapter(getActivity(), new ArrayList<RoomRich>());
		adapter = new RankRichAdapter(getActivity(), new ArrayList<RoomRich>());
		
		// The adapter is chosen once here; a later setCategory does not swap it.
		if(category==3){
			rankListView.setAdapter(adapterGift);
		}else{
			rankListView.setAdapter(adapter);
		}
		doGetRankTask();
		
		return mainLayout;
	}
	
	/**
	 * The progress dialog is closed in onSuccess, or in onFailure when the request fails.
	 */
	private void  doGoUserDetail(String user_id) {
		final Activity instance = getActivity();
		Utility.showProgressDialog(instance, getString(R.string.loading),getString(R.string.loading));
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", user_id);
		// Utility.user must be set, because its id is sent as myUserId.
		params.put("myUserId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				User user = ApiData.getInstance().doGetUserDetailAction(response);
				Utility.closeProgressDialog();
				Intent intent = new Intent();
				// The class is resolved by name inside the host app's package, so that package
				// must contain a UserDetailActivity.
				String className = String.format("%s.UserDetailActivity", instance.getPackageName());
				intent.setClassName(instance, className);
				intent.putExtra("userDetail", user);
				startActivity(intent);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
			}
		}, params);
	}
	
	 
   /**
	* 获取排行榜
	*/
	private void doGetRankTask() {
		// The gift ranking sends only timespan. The other kinds also send category, and the rich
		// adapter gets the kind before its data.
		if(category == 3)//礼物榜
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("timespan", String.valueOf(timespan_gift));
			ApiClient.getInstance().getGiftRankList(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					 rankList=ApiData.getInstance().doParseRankGift(response);
					 adapterGift.setRankList(rankList);
					 adapterGift.notifyDataSetChanged();
					 // The loading view is hidden only here, on success.
					 loadingView.setVisibility(View.GONE);
				}
			}, params);
		}else{//明星榜，富豪榜
			Map<String, String> params = new HashMap<String, String>();
			params.put("category", String.valueOf(category));
			params.put("timespan", String.valueOf(timespan));
			ApiClient.getInstance().getRankList(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					 rankList=ApiData.getInstance().doParseRank(response);
					 adapter.setKind(category);
					 adapter.setRankList(rankList);
					 adapter.notifyDataSetChanged();
					 loadingView.setVisibility(View.GONE);
				}
			}, params);
		}
	}

	//设置当前类别
	public void setCategory(int category) {
		this.category = category;
	}

}
