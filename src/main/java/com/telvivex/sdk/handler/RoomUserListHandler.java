/*
 * Callbacks that recount the list, refresh the change list and switch the audience list to a new
 * room.
 */
package com.telvivex.sdk.handler;

/**
 * Lets the room refresh its audience list tab.
 */
public interface RoomUserListHandler {
	void refresh(int youkeCount);

	void refreshUserChangeList();

	void inNewRoom(int mngerId, int roomFlag);
}
