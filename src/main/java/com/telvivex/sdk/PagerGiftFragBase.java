/*
 * Base of the room's gift panels: it keeps the current room and partner id, and funnels refreshes
 * into the subclass's refreshMoney, which runs only once the panel's view exists.
 */
package com.telvivex.sdk;

import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.sockets.UserInfoEx;

import java.util.List;

/**
 * What the room needs of a gift panel: the room it sends in, the recipients to offer and a balance
 * refresh.
 */
public abstract class PagerGiftFragBase extends Fragment {
	protected Room room;
	protected int parterId;

	public abstract void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo, int defaultId);

	public abstract void refreshMoney();

	public void setRoom(Room room) {
		this.room = room;
		// The partner id is copied from the room at this moment; a later setRoomAndRefresh can
		// replace it while room stays the same.
		this.parterId = room.getParterid();
	}

	public void setRoomAndRefresh(int parterId) {
		this.parterId = parterId;
		refreshData();
	}

	/**
	 * Redraws the panel's data once its view exists.
	 */
	public void refreshData() {
		// Before onCreateView, or after the view is destroyed, the refresh is skipped and nothing
		// queues it for later.
		if (getView() != null) {
			refreshMoney();
		}
	}

	public RelativeLayout getContentLay() {
		return null;
	}
}
