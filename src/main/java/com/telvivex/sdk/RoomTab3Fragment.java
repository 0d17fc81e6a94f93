/*
 * Audience tab of a room: a list whose adapter draws the socket server's user array plus a guest
 * count. The fragment registers itself on the RoomBaseActivity as its RoomUserListHandler, so the
 * room pushes full refreshes, user changes and room switches into it. The ListView is created once
 * and kept across view recreations. The guest count is stored so a refresh that arrives before the
 * view exists is applied when the adapter is built.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvivex.sdk.adapter.RoomUserList2Adapter;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.handler.RoomUserListHandler;
import com.telvivex.sdk.sockets.SocketsServer;

/**
 * The audience ("online") tab: the room's users ten at a time, then the guest count. Tapping a row
 * opens or closes its button bar. The room refreshes it through RoomUserListHandler.
 */
public class RoomTab3Fragment extends Fragment implements RoomUserListHandler {
	private Room room;
	private ListView mListView;
	private RoomUserList2Adapter mAdapter;
	/**
	 * Last guest count received; onCreateView passes it to the new adapter.
	 */
	private int youkeCount = 0;

	public static RoomTab3Fragment newInstance(Room room) {
		RoomTab3Fragment fragment = new RoomTab3Fragment();
		// onCreateView reads room, so the fragment must be created through newInstance.
		fragment.room = room;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same ListView is returned again; a View can have only one parent, so adding it while
		// it is still attached to the old container would throw IllegalStateException.
		if (mListView != null) {
			ViewGroup parent = (ViewGroup) mListView.getParent();
			if (parent != null) {
				parent.removeView(mListView);
			}
			return mListView;
		}
		mListView = (ListView) inflater.inflate(R.layout.xiu2_fragment_room_tab3, container, false);
		mAdapter = new RoomUserList2Adapter(getActivity());
		mAdapter.setRoomUserId(room.getMngerid());
		mAdapter.setRoomFlag(room.getRoomflag());
		mAdapter.setM_arrUserInfo(SocketsServer.getInstance().getM_arrUserInfo(), youkeCount);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The guest row (id -1) has no buttons.
				if (id < 0) {
					return;
				}
				// The row id, not the position, is compared. Tapping the row whose bar is open
				// closes it (-1); tapping another row moves the bar: with the bar at 4, tapping 4
				// gives -1 and tapping 2 gives 2.
				mAdapter.setShowBarPostion(mAdapter.getShowBarPos() == (int) id ? -1 : (int) id);
				mAdapter.notifyDataSetChanged();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reaching the last row shows the next ten users.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() >= mAdapter.getCount() - 1) {
					// The check runs only when scrolling stops, so one fling to the bottom adds a
					// single page of ten.
					mAdapter.showNextPager();
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		((RoomBaseActivity) getActivity()).setUserListHandler(this);
		return mListView;
	}

	@Override
	public void refresh(int youkeCount) {
		// Stored even without an adapter, so onCreateView picks it up later.
		this.youkeCount = youkeCount;
		if (mAdapter != null) {
			mAdapter.setM_arrUserInfo(SocketsServer.getInstance().getM_arrUserInfo(), youkeCount);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshUserChangeList() {
		if (mAdapter != null) {
			mAdapter.refreshUserChangeList();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void inNewRoom(int mngerId, int roomFlag) {
		// Before the view exists nothing is reset; onCreateView then reads mngerid and roomflag
		// from the room given to newInstance, not from these arguments.
		if (mAdapter != null) {
			mAdapter.setRoomUserId(mngerId);
			mAdapter.setRoomFlag(roomFlag);
			// A bar position from the old room would point at an unrelated user, so the bar is
			// closed.
			mAdapter.setShowBarPostion(-1);
			// The guest count restarts at 0 until the room sends a new one.
			refresh(0);
		}
	}
}
