/*
 * A single callback that pushes the user's box count into the more tab.
 */
package com.telvivex.sdk.handler;

/**
 * Lets the room tell its "more" tab the user's current box count.
 */
public interface RoomMoreTabHandler {
	void refreshUserBoxCnt(int num);
}
