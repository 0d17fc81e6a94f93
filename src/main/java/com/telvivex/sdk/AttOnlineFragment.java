/*
 * Shows the followed-host list and reloads it from the server each time the view is created and
 * each time the fragment is shown again after being hidden. Each result replaces the rooms field
 * and is handed to the adapter, so the click listener and the adapter read the same list and
 * positions match. The hosting activity receives every room-entry, profile and random-room
 * request.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvivex.sdk.adapter.AttListAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Panel of the hosts the user follows, reloaded each time it opens. Tapping a host who is on air
 * enters the room, tapping one who is off air opens the host's card, and the random button enters
 * a room from the home list. The host activity implements AttOnlineInterface.
 */
public class AttOnlineFragment extends Fragment {
	private AttListAdapter adapter;
	private List<Room> rooms = new ArrayList<Room>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast throws ClassCastException if the activity does not implement
		// AttOnlineInterface; it is final so the listeners below can use it.
		final AttOnlineInterface host = (AttOnlineInterface) getActivity();
		View mainLayout = inflater.inflate(R.layout.xiu2_frag_att_online, container, false);
		ListView listView = (ListView) mainLayout.findViewById(R.id.att_online_list);
		adapter = new AttListAdapter(getActivity(), 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes rooms directly, which is the same list last given to the
				// adapter.
				Room room = rooms.get(position);
				// Only an isonline value of exactly 1 enters the room; any other value opens the
				// profile by manager id.
				if (room.getIsonline() == 1) {
					host.doRoomInAction(room);
				} else {
					host.doGoUserDetail(String.valueOf(room.getMngerid()));
				}
			}
		});
		mainLayout.findViewById(R.id.att_random_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.doRoomInRandomAction();
			}
		});
		doGetAttentions();
		return mainLayout;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fragments toggled with hide/show keep their view, so the list is refreshed here when the
		// fragment returns.
		if (!hidden) {
			doGetAttentions();
		}
	}

	private void doGetAttentions() {
		Map<String, String> params = new HashMap<String, String>();
		// Utility.user must be set before this runs; its id selects whose follows are loaded.
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		// Only the first page of 20 is ever requested, so follows beyond that are not shown.
		params.put("pageNo", "1");
		params.put("pageSize", "20");
		ApiClient.getInstance().getAttentions(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				// Only success is handled; on any other outcome the previous list stays on screen.
				rooms = ApiData.getInstance().getAttentions(response);
				adapter.setUserList(rooms);
				adapter.notifyDataSetChanged();
			}
		}, params);
	}
}
