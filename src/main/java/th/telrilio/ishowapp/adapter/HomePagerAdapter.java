/*
 * Creates one page per channel, titled with the channel's name. Position 0 always gets a
 * HomeRoomFragment, whatever that channel is. Each later position gets a ChannelRoomFragment for
 * that channel's id.
 */
package th.telrilio.ishowapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvivex.sdk.dal.Channel;

import java.util.ArrayList;
import java.util.List;

import th.telrilio.ishowapp.ChannelRoomFragment;
import th.telrilio.ishowapp.HomeRoomFragment;

/**
 * Live-tab pages, one per room channel: the first channel is the home list (recommended and live
 * rooms), each other one lists the rooms of that channel.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
	private List<Channel> channelList = new ArrayList<Channel>();

	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setChannelList(List<Channel> channelList) {
		// Keeps the caller's list by reference. The pager sees a new count only after
		// notifyDataSetChanged, which this setter does not call.
		this.channelList = channelList;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new HomeRoomFragment();
		}
		return ChannelRoomFragment.newInstance(channelList.get(position).getChnlid());
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return channelList.get(position).getChnlname();
	}
}
