/*
 * Shows a room's fan rankings as two groups of an ExpandableListView, one weekly and one monthly,
 * each filled by its own request to the fans-rank API. Both requests start from onCreateView with
 * the same roomId and differ only in the timespan parameter, 2 for the week and 3 for the month.
 * Each success handler parses the result, hands the list to the shared RoomHonorAdapter, expands
 * its group and hides the loading view, so whichever response arrives first removes the loading
 * view.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvivex.sdk.adapter.RoomHonorAdapter;
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomTab2Fragment extends Fragment {
	
	private RelativeLayout					mainLayout;
	
	private LinearLayout					loadingView;
	
	private ExpandableListView				mExpandableListView;
	
	private RoomHonorAdapter	mAdapter;
	
	/**
	 * These empty lists are what the adapter is built with; later results replace the fields and
	 * are passed on through the adapter's setters.
	 */
	private List<RoomRich>						roomRichListWeek	= new ArrayList<RoomRich>();
	
	private List<RoomRich>						roomRichListMonth	= new ArrayList<RoomRich>();
	
	private int										roomId				= 0;
	
	private int										timespanWeek		= 2;
	
	private int										timespanMonth		= 3;
	
	/**
	 * The room id travels in the arguments bundle and is read back in onCreateView.
	 */
	public static RoomTab2Fragment newInstance(int room_id) {
		RoomTab2Fragment fragment = new RoomTab2Fragment();
		Bundle args = new Bundle();
		args.putInt("roomId", room_id);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		roomId = getArguments().getInt("roomId");
		mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu2_fragment_room_tab2, container, false);
		
		loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
		
		mExpandableListView = (ExpandableListView) mainLayout.findViewById(R.id.homeItemList);
		mAdapter = new RoomHonorAdapter(getActivity(), roomRichListWeek, roomRichListMonth);
		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				return true;// 返回true，点击分组时不折叠
			}
		});
		
		// The two requests run independently with no ordering between them; either may complete
		// first.
		doGetRankFansWeek();
		
		doGetRankFansMonth();
		
		return mainLayout;
	}
	
	private void doGetRankFansWeek() {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", String.valueOf(roomId));
		params.put("timespan", String.valueOf(timespanWeek));
		
		ApiClient.getInstance().getFansRankList(new ApiHandler() {
			
			@Override
			public void onSuccess(String result) {
				
				roomRichListWeek = ApiData.getInstance().doParseRankFans(result);
				// An empty weekly result leaves the adapter on the list it already has, yet the
				// group is still expanded and loading hidden; the monthly handler passes its list
				// on without this check.
				if (roomRichListWeek.size() > 0) {
					mAdapter.setRoomRichListWeek(roomRichListWeek);
					
				}
				mExpandableListView.expandGroup(0);
				loadingView.setVisibility(View.GONE);
			}
		}, params);
		
	}
	
	/** 获取本月粉丝排行 */
	private void doGetRankFansMonth() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", String.valueOf(roomId));
		params.put("timespan", String.valueOf(timespanMonth));
		ApiClient.getInstance().getFansRankList(new ApiHandler() {
			
			@Override
			public void onSuccess(String result) {
				
				roomRichListMonth = ApiData.getInstance().doParseRankFans(result);
				mAdapter.setRoomRichListMonth(roomRichListMonth);
				mExpandableListView.expandGroup(1);
				loadingView.setVisibility(View.GONE);
			}
		}, params);
		
	}
	
}
