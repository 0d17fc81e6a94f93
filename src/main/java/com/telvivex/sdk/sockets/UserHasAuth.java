/*
 * Answers two stealth questions from plain bit tests on the viewer's flag words, with no state of
 * its own.
 */
package com.telvivex.sdk.sockets;

/**
 * Rights read from the signed-in user's room flags: roomFlag bit 0 (a bit the flag layout of
 * RoomUtils and UserInfoEx leaves free) lets the user go stealth in rooms, roomExFlag bit 0 marks a patrol manager. Whoever may hide, and patrol managers, see the
 * hidden users of a room.
 */
public class UserHasAuth {
	/**
	 * Both masks are bit 0 but test different words: HIDE_RIGHT the roomFlag, PATROL the
	 * roomExFlag.
	 */
	public static final int HIDE_RIGHT = 0x1;
	public static final int PATROL = 0x1;

	public static boolean canHideMan(int roomFlag) {
		return (roomFlag & HIDE_RIGHT) != 0;
	}

	/** userFlag is the hidden user's flag word, the rest are the viewer's (a guest, id 0, sees none). */
	public static boolean canSeeHideman(int userFlag, int roomExFlag, int roomFlag, int mUserid) {
		// Example: roomFlag 0, roomExFlag 1, mUserid 42 gives true through the patrol bit, while
		// the same flags with mUserid 0 give false because the id test comes first.
		return mUserid > 0 && (canHideMan(roomFlag) || (roomExFlag & PATROL) != 0);
	}
}
