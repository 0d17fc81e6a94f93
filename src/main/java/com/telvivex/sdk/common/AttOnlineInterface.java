/*
 * Declares the calls that open and close the followed-hosts panel, enter a given or random room,
 * and show a user by id.
 */
package com.telvivex.sdk.common;

import com.telvivex.sdk.dal.Room;

/**
 * The followed-hosts-online panel (AttOnlineFragment) and its hosts (home shell, room).
 */
public interface AttOnlineInterface {
	void popAttOnlineFragment();

	void closeAttOnlineFragment();

	void doRoomInAction(Room room);

	void doRoomInRandomAction();

	void doGoUserDetail(String userId);
}
