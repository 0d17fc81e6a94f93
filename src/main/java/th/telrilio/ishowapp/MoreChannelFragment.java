/*
 * Shows the channel list in a grid, one text cell per channel, with the current channel's cell
 * activated. The host sets the list and the current channel through setChannelList and setChannel,
 * then calls refresh. A tap hands that channel to the activity. The activity must implement
 * MoreChannelInterface, or the cast fails.
 */
package th.telrilio.ishowapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telvivex.sdk.common.MoreChannelInterface;
import com.telvivex.sdk.dal.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of all room channels over the Live tab; the current one is marked and a tap selects that
 * channel's tab.
 */
public class MoreChannelFragment extends Fragment {
	/**
	 * Starts empty so the adapter shows no cells before setChannelList.
	 */
	private List<Channel> channelList = new ArrayList<Channel>();
	private Channel channel;
	private ChannelAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainLayout = inflater.inflate(R.layout.xiu2_frag_more_channel, container, false);
		GridView grid = (GridView) mainLayout.findViewById(R.id.channel_grid);
		adapter = new ChannelAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				((MoreChannelInterface) getActivity()).selectChannelWithChannel(channelList.get(position));
			}
		});
		return mainLayout;
	}

	public void setChannelList(List<Channel> channelList) {
		// Keeps the caller's list by reference and does not redraw; call refresh afterwards.
		this.channelList = channelList;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public void refresh() {
		// Before onCreateView there is no adapter and refresh does nothing. The grid reads the
		// current fields when it is created.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private class ChannelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return channelList.size();
		}

		@Override
		public Object getItem(int position) {
			return channelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when one is given; the root of the item layout must be a
			// TextView for the cast.
			TextView nameView = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(getActivity()).inflate(R.layout.xiu2_item_more_channel, parent, false));
			Channel item = channelList.get(position);
			nameView.setText(item.getChnlname());
			// Matches by channel id rather than object identity, so a current channel taken from
			// another list still marks its cell.
			nameView.setActivated(channel != null && channel.getChnlid() == item.getChnlid());
			return nameView;
		}
	}
}
