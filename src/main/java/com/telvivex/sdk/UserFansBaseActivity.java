/*
 * Shows a paged list of fans for the user whose id arrives as a string "userId" extra, or for the
 * signed-in user when there is none. Pages of 20 are fetched from the API, starting with page 1 in
 * onCreate and advancing each time the last row becomes visible. Each result is merged into
 * fansList and pushed to the adapter.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.adapter.FansListAdapter;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFansBaseActivity extends TelvivexBaseActivity {

	protected UserFansBaseActivity instance;
	private ImageButton leftBtn;
	private List<User> fansList = new ArrayList<User>();
	private ListView mListView;
	private PullToRefreshListView pListView;
	private FansListAdapter fansListAdapter;
	private LinearLayout loadingView;
	/**
	 * pagerNo is 1-based; page 1 replaces the list and later pages append to it.
	 */
	private int userId = 0, pagerNo = 1, pagerSize = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu_activity_user_fans);

		loadingView = (LinearLayout) findViewById(R.id.loading_view);

		// The extra must be a decimal string; Integer.parseInt throws on anything else.
		if ((this.getIntent() != null) && (this.getIntent().getExtras() != null) && (this.getIntent().getExtras().getString("userId") != null)) {
			userId = Integer.parseInt(this.getIntent().getExtras().getString("userId"));
		} else {
			userId = Utility.user.getUserid();
		}

		leftBtn = (ImageButton) this.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleView = (TextView) this.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.my_fans);
		if (userId != Utility.user.getUserid()) {
			titleView.setText(R.string.Ta_fans);
		}

		pListView = (PullToRefreshListView) findViewById(R.id.followList);
		pListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page number is raised before the request, so each scroll to the end asks for
				// the next page.
				pagerNo++;
				doGetFansAction(String.valueOf(userId));
			}
		});
		mListView = pListView.getRefreshableView();
		fansListAdapter = new FansListAdapter(instance, 1);
		mListView.setAdapter(fansListAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// Subtracts one from the row position, so position 1 maps to fansList index 0.
				goUserDetailAction(fansList.get(position - 1).getUserid());
			}
		});

		doGetFansAction(String.valueOf(userId));
	}
	
	private void doGetFansAction(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("pageNo", String.valueOf(pagerNo));
		params.put("pageSize", String.valueOf(pagerSize));

		ApiClient.getInstance().getFansList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<User> fans = ApiData.getInstance().getFansList(response);
				// An empty page leaves the list and adapter unchanged; otherwise with pageSize 20,
				// pages 1 and 2 together give 40 entries.
				if (fans.size() > 0) {
					if (pagerNo == 1) {
						fansList = fans;
					} else {
						fansList.addAll(fans);
					}
					fansListAdapter.setUserList(fansList);
					fansListAdapter.notifyDataSetChanged();
				}
				// The loading view is hidden after any successful response, even an empty one.
				loadingView.setVisibility(View.GONE);
			}
		}, params);
	}
	
	public void goUserDetailAction(int userId){
		
	}

}
