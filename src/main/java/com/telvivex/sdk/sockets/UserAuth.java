/*
 * Turns a user's flag word into yes/no VIP checks, each one comparing the grade that
 * RoomUtils.getVipLevelByFlag extracts with one fixed value.
 */
package com.telvivex.sdk.sockets;

import com.telvivex.sdk.util.RoomUtils;

/**
 * VIP grade of a room user's flag word (bits 19-21): VIP (grade 0) up to VIP5 (grade 4), as
 * RoomUtils.getVipLevelByFlag reads it.
 */
public class UserAuth {
	/**
	 * Each check tests a single grade, so at most one of the five is true for a given flag, and a
	 * grade outside 0 to 4 matches none.
	 */
	public static boolean IsVipUser(int flag) {
		return RoomUtils.getVipLevelByFlag(flag) == 0;
	}

	public static boolean IsVip2User(int flag) {
		return RoomUtils.getVipLevelByFlag(flag) == 1;
	}

	public static boolean IsVip3User(int flag) {
		return RoomUtils.getVipLevelByFlag(flag) == 2;
	}

	public static boolean IsVip4User(int flag) {
		return RoomUtils.getVipLevelByFlag(flag) == 3;
	}

	public static boolean IsVip5User(int flag) {
		return RoomUtils.getVipLevelByFlag(flag) == 4;
	}
}
