/*
 * Fills one tab of a song panel: tab kind 0 lists the host's songs under a header with count and
 * price, and any other kind lists song orders. Each view registers a receiver for its tab's
 * broadcasts, which refreshes the adapter on a list change and recomputes the price on a price
 * change. The price comes from a comma-separated preference chosen by the user level passed to
 * newInstance, and is also copied into Utility.songPrice.
 */
package com.telvivex.sdk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.adapter.SongListAdapter;
import com.telvivex.sdk.adapter.SongOrderListAdapter;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;

public class SongFragment extends Fragment {

	private RelativeLayout mainLayout, header_view;
	private LinearLayout loadingView;
	private ListView mListView;
	private TextView mSongNums, mSongPrice;
	private SongListAdapter songListAdapter;
	private SongOrderListAdapter songOrderListAdapter;
	private ReceiveBroadCast receiveBroadCast;
	private int tabKind;
	private int level = -1;
	/**
	 * Keeps its last value when the level matches no tier, such as 0 or below.
	 */
	private String price = "";
	private String temp_price;
	private ArrayList<String> songPrice = new ArrayList<String>();

	/**
	 * Splits the "songprice" preference and picks an entry by level tier: 1–5 index 0, 6–10 index
	 * 1, 11–20 index 2, 21–30 index 3, 31 and up index 4, so "10,20,30,40,50" with level 12 gives
	 * "30". The list must hold enough entries for the tier reached. Nothing changes when the
	 * preference is empty.
	 */
	private void initPrice(int level) {
		temp_price = PreferencesUtils.getString("songprice");
		if (temp_price == null || "".equals(temp_price))
			return;

		String temp[] = temp_price.split(",");
		songPrice.clear();
		for (int i = 0; i < temp.length; i++) {
			songPrice.add(temp[i]);
		}

		if (level > 0 && level < 6) {
			price = songPrice.get(0);
		} else if (level >= 6 && level < 11) {
			price = songPrice.get(1);
		} else if (level >= 11 && level < 21) {
			price = songPrice.get(2);
		} else if (level >= 21 && level < 31) {
			price = songPrice.get(3);
		} else if (level >= 31) {
			price = songPrice.get(4);
		}

		// The price is shown and published to Utility only when the header view of tab 0 exists.
		if (mSongPrice != null) {
			mSongPrice.setText(price);
			Utility.songPrice = price;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Errors from unregistering, for example a receiver already gone, are swallowed so destroy
		// completes.
		try {
			if (receiveBroadCast != null)
				getActivity().unregisterReceiver(receiveBroadCast);
		} catch (Exception e) {
		}

	}

	/**
	 * Both values travel in the arguments bundle so they are restored when the framework
	 * re-creates the fragment.
	 */
	public static Fragment newInstance(int index, int level) {
		SongFragment songFragment = new SongFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("tabKind", index);
		bundle.putInt("level", level);

		songFragment.setArguments(bundle);
		return songFragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tabKind = getArguments().getInt("tabKind");
		level = getArguments().getInt("level");
		mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_frag_song,
				container, false);
		loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
		loadingView.setVisibility(View.GONE);
		mListView = (ListView) mainLayout.findViewById(R.id.songList);
		// A view made again while the fragment lives registers a new receiver; the earlier one goes.
		if (receiveBroadCast != null)
			getActivity().unregisterReceiver(receiveBroadCast);

		if (tabKind == 0) {

			receiveBroadCast = new ReceiveBroadCast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.telvivex.room.songpricechange.modify");
			intentFilter.addAction("com.telvivex.room.song.modify");
			getActivity().registerReceiver(receiveBroadCast, intentFilter);
			header_view = (RelativeLayout) mainLayout
					.findViewById(R.id.header_view);
			header_view.setVisibility(View.VISIBLE);
			mSongNums = (TextView) mainLayout.findViewById(R.id.song_nums_text);
			mSongPrice = (TextView) mainLayout
					.findViewById(R.id.song_price_text);
			songListAdapter = new SongListAdapter(getActivity());

			mListView.setAdapter(songListAdapter);

			// With no songs the count shows 0 and the price is left at "0" rather than read from
			// preferences; a later song-list broadcast then fills it in.
			if (songListAdapter.getSongDetailList() != null
					&& songListAdapter.getSongDetailList().size() > 0) {
				mSongNums.setText(MyApplication.getMyResources().getString(R.string.vjsongnums) + "("
						+ songListAdapter.getSongDetailList().size() + ")");
				initPrice(level);
			} else {
				mSongNums.setText(MyApplication.getMyResources().getString(R.string.vjsongnums) + "("
						+ 0 + ")");
				mSongPrice.setText("0");
			}
		} else {

			songOrderListAdapter = new SongOrderListAdapter(getActivity());
			mListView.setAdapter(songOrderListAdapter);
			receiveBroadCast = new ReceiveBroadCast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.telvivex.room.songorder.modify");
			getActivity().registerReceiver(receiveBroadCast, intentFilter);

		}

		return mainLayout;
	}

	/**
	 * Dispatches on the action; each tab registers only its own actions, so the branches for the
	 * other tab's adapter are not reached from it.
	 */
	private class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.telvivex.room.song.modify")) {
				if (songListAdapter != null) {
					songListAdapter.refreshSongDetailList();
					songListAdapter.notifyDataSetChanged();
					// The price is reloaded only while it still shows "0" or nothing, so a list
					// change does not overwrite a price already set.
					if (mSongPrice != null
							&& ("0".equals(mSongPrice.getText().toString()) || ""
									.equals(mSongPrice.getText().toString())))
						initPrice(level);
				}

				// mSongNums is set only on tab 0, where songListAdapter was also created, so the
				// size call has an adapter.
				if (mSongNums != null) {
					mSongNums.setText(MyApplication.getMyResources().getString(R.string.vjsongnums) + "("
							+ songListAdapter.getSongDetailList().size() + ")");
				}
			} else if (intent.getAction()
					.equals("com.telvivex.room.songorder.modify")) {
				if (songOrderListAdapter != null) {

					songOrderListAdapter.refreshSongOrderDetailList();
					songOrderListAdapter.notifyDataSetChanged();

				}
			} else if (intent.getAction().equals(
					"com.telvivex.room.songpricechange.modify")) {

				initPrice(level);

			}

		}
	}

}
