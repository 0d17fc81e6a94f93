/*
 * Decodes the flag words described above with fixed shifts and masks, and looks up gifts,
 * packages, events and host stars in the catalogues that Utility holds. The star and event
 * look-ups only filter those shared lists and maps, so they return empty results until the
 * catalogues are loaded. Server lists are split into address and port objects for the room and
 * video connections.
 */
package com.telvivex.sdk.util;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.TsIpAndPort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Room rules: what a user's flag word says, gift and package look-ups, server address lists.
 *
 * The flag word (room user flag, User.flag and User.roomFlag), in the layout UserInfoEx reads:
 * bits 24-28 host level (isZhubo, 0..31); partner-host level from bits 14-18 and 29 (isZhuboParter:
 * the highest set bit wins, 14..18 give 1..5, 29 gives 6); bit 5 shou (guard), bit 6 guan (admin;
 * bit 2 or 6 marks a system manager); rank badge bits 1, 2, 5, 6, 8, 9, 12, 22. On bits UserInfoEx
 * leaves alone: bit 0 the right to go stealth (roomFlag, UserHasAuth), bit 3 hidden, bit 4 cool,
 * bits 19-21 VIP grade (0 = none, 1..5). Ex flag bit 0: signed in from a phone. User type 2: robot.
 */
public class RoomUtils {

	private static final int VIP_SHIFT = 19;
	private static final int VIP_MASK = 0x7;
	private static final int HIDE_BIT = 1 << 3;
	private static final int COOL_BIT = 1 << 4;
	private static final int SHOU_BIT = 1 << 5;
	private static final int GUAN_BIT = 1 << 6;
	private static final int HOST_SHIFT = 24;
	private static final int HOST_MASK = 0x1F;
	/** Partner-host level bits, highest level first: bit 29 = 6, bits 18..14 = 5..1. */
	private static final int[] PARTER_BITS = {29, 18, 17, 16, 15, 14};
	private static final int MOBILE_EX_BIT = 1;
	private static final int ROBOT_TYPE = 2;
	private static final int WEEK_STAR_BIT = 1;
	private static final int MONTH_STAR_BIT = 2;

	/** 1 when the user is hidden (stealth), else 0. */
	public static int isHideMan(int flag) {
		return (flag & HIDE_BIT) != 0 ? 1 : 0;
	}

	public static int isCoolFlag(int flag) {
		return (flag & COOL_BIT) != 0 ? 1 : 0;
	}

	public static int isShouFlag(int flag) {
		return (flag & SHOU_BIT) != 0 ? 1 : 0;
	}

	public static int isGuanFlag(int flag) {
		return (flag & GUAN_BIT) != 0 ? 1 : 0;
	}

	/** 0 (VIP) .. 4 (VIP5), or -1 for a user without VIP. */
	public static int getVipLevelByFlag(int flag) {
		// Bits 19-21 give 0..7 and one is subtracted, e.g. a grade of 3 in those bits returns 2
		// (VIP3), and a zero grade returns -1.
		return ((flag >> VIP_SHIFT) & VIP_MASK) - 1;
	}

	/** The host (star) level, 1..31, or 0 for a user who is not a host. */
	public static int getHostLevel(int flag) {
		// E.g. flag 0x05000000 holds 5 in bits 24-28 and returns 5.
		return (flag >> HOST_SHIFT) & HOST_MASK;
	}

	/** The partner-host level, 1..6, or 0: that of the highest partner bit set. */
	public static int getParterHostLevel(int flag) {
		for (int i = 0; i < PARTER_BITS.length; i++) {
			if ((flag & (1 << PARTER_BITS[i])) != 0)
				return PARTER_BITS.length - i;
		}
		return 0;
	}

	public static boolean isFromMobile(int exFlag) {
		return (exFlag & MOBILE_EX_BIT) != 0;
	}

	public static boolean isRobot(int userType) {
		return userType == ROBOT_TYPE;
	}

	/** The wealth level 0..26 for a score: how many RICH_LEVELS thresholds it reaches. */
	public static int getRichLevel(long score) {
		int level = 0;
		for (String threshold : Constants.RICH_LEVELS) {
			// Every threshold the score reaches adds one, e.g. a score that reaches three of the
			// values returns 3. The strings are parsed again on each call.
			if (score >= Long.parseLong(threshold))
				level++;
		}
		return level;
	}

	public static boolean isRoomGift(int stageId) {
		for (int id : Constants.ROOM_GIFT_IDS) {
			if (id == stageId)
				return true;
		}
		return false;
	}

	/** The gift of that id from the loaded gift tables; an empty gift when it is unknown. */
	public static Gift getGiftById(int stageId) {
		// giftMap is keyed by stage id. An unknown id yields a new placeholder gift with an empty
		// name and image, so callers can show it without a null check.
		Gift gift = Utility.giftMap.get(stageId);
		if (gift == null) {
			gift = new Gift();
			gift.setStageid(stageId);
			gift.setStagename("");
			gift.setImageurl("");
		}
		return gift;
	}

	public static PackageBo getPackageBoById(int packageId) {
		// Returns null when the package id is not loaded.
		return Utility.packageBoMap.get(packageId);
	}

	/** The name of caitiao number n (R.array.arrayCaiTiao), or "" when there is none. */
	public static String getCaitiaoDesc(String n) {
		String[] caitiao = MyApplication.getMyResources().getStringArray(R.array.arrayCaiTiao);
		// toInt turns non-numeric text into 0, so bad input shows the first entry. Negative
		// numbers and numbers past the end of the array give "".
		int i = Utility.toInt(n);
		return i >= 0 && i < caitiao.length ? caitiao[i] : "";
	}

	public static String delHTMLTag(String html) {
		// Removes everything from '<' to the next '>', e.g. "<b>hi</b>" gives "hi". A '<' with no
		// closing '>' stays.
		return html == null ? "" : html.replaceAll("<[^>]*>", "");
	}

	public static Date parseDate(String date, String format) {
		try {
			// A new formatter is made on each call, so no two callers share one. Unparseable text
			// or a bad pattern returns null.
			return new SimpleDateFormat(format, Locale.US).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/** The avatar folder of a user: thousands of the id, e.g. "12/" for 12345. */
	public static String getAvartarPathByUserid(String userid) {
		// Non-numeric ids become 0 and give "0/".
		return (Utility.toInt(userid) / 1000) + "/";
	}

	/**
	 * The room or video servers of a list "ipA,ipB;..." where an entry may be "ctcIp|cncIp":
	 * ipType 0 takes the ctc address and port, any other the cnc ones. Blank entries are skipped.
	 */
	public static List<TsIpAndPort> getIpAndPortList(String list, int ipType, int portCtc, int portCnc) {
		List<TsIpAndPort> result = new ArrayList<TsIpAndPort>();
		if (list == null)
			return result;
		int port = ipType == 0 ? portCtc : portCnc;
		// Commas and semicolons both separate entries, e.g. "a|b,c" with ipType 1 yields b and c,
		// because the second entry has no cnc part and its only address is used. Every result gets
		// the same port.
		for (String entry : list.split("[,;]")) {
			String[] pair = entry.split("\\|");
			String ip = (ipType != 0 && pair.length > 1 ? pair[1] : pair[0]).trim();
			if (ip.length() > 0)
				result.add(new TsIpAndPort(ip, port));
		}
		return result;
	}

	/** The week-star gifts a host entering with these flags holds. */
	public static List<HostStarInfo> getHostWeekStar(int stageStarId, int otherFlag) {
		return getHostStar(stageStarId, otherFlag, WEEK_STAR_BIT, HostStarInfo.KIND_WEEK);
	}

	/** The month-star gifts a host entering with these flags holds. */
	public static List<HostStarInfo> getHostMonthStar(int stageStarId, int otherFlag) {
		return getHostStar(stageStarId, otherFlag, MONTH_STAR_BIT, HostStarInfo.KIND_MONTH);
	}

	private static List<HostStarInfo> getHostStar(int stageStarId, int otherFlag, int bit, int kind) {
		List<HostStarInfo> result = new ArrayList<HostStarInfo>();
		// A host without the week or month bit in otherFlag gets an empty list without any scan.
		if ((otherFlag & bit) == 0)
			return result;
		for (HostStarInfo info : Utility.allHostStarList) {
			if (info.getStarKind() == kind && info.getStageId() == stageStarId)
				result.add(info);
		}
		return result;
	}

	/** The event badge of a user's reserve flag (an event id), if that event is loaded. */
	public static List<ActiveEvent> getActiveEvent(int reserveFlag) {
		List<ActiveEvent> result = new ArrayList<ActiveEvent>();
		// allActiveMap is keyed by event id, and an unknown id gives an empty list.
		ActiveEvent event = Utility.allActiveMap.get(reserveFlag);
		if (event != null)
			result.add(event);
		return result;
	}
}
