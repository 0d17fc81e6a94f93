/*
 * Assigns an int code to each room command and message type, with no behavior of its own. The
 * values are not sorted and not contiguous, and groups such as 50–58, 100–123 and 200–201 are
 * interleaved. Each name currently has a distinct value, and a new code should keep that so that
 * two names never collide. Unused values include 2, 4, 5, 8, 9, 17, 23 and 33–34.
 */
package com.telvivex.sdk.util;

/**
 * Room command and message codes.
 */
public class RoomCmd {
	
	public static final int KEEP_MESSAGE=0;
	public static final int LOGIN_SERVER=1;
	public static final int LOGIN_ROOM=3;
	public static final int SONG_GET_LIST=50;
	public static final int SONG_GET_ORDER_LIST=51;
	public static final int SONG_ORDER_SELF_RETURN=52;
	public static final int SONG_RemoteInfo=53;
	public static final int SONG_musicInfo=54;
	public static final int SONG_user_qishi=55;
	/**
	 * The song group runs from 50 to 56 here and continues with 57 and 58 further down, so the
	 * next free value after it is 59.
	 */
	public static final int SONG_Price_Change=56;
	
	public static final int USER_IN=6;
	public static final int USER_OUT=7;
	public static final int PUBLIC_MESS=10;
	public static final int PRIVATE_MESS=11;
	public static final int CAITIAO_MESS=12;
	public static final int GIFT_MESS=13;
	public static final int GIFT_SELF_MESS=14;
	public static final int SYSTEM_MESS=15;
	public static final int HORN_MESS=16;
	public static final int VEDIO_MESS=18;
	public static final int SEND_STATUS_MESS=19;
	public static final int LITTLE_HORN_MESS=20;
	/**
	 * The value is repeated in the name, so changing one without the other makes them disagree.
	 */
	public static final int USER_IN_22=22;
	public static final int KICK_USER=24;
	public static final int BAN_CANCLE_USER=26;
	public static final int ROOM_MANAGER=27;
	public static final int ROOM_TS_MESS=28;
	public static final int ROOM_MOVE_USER=29;
	public static final int USER_HIDE=30;
	public static final int USER_SHOW=31;
	public static final int CAR_IN=32;
	public static final int GIFT_WIN_MESS=35;
	public static final int YOUKE_CNT=39;
	public static final int VEDIO_CHANGE=40;
	public static final int USER_CHANGE=41;
	public static final int USER_JSONINFO=42;
	public static final int USER_OTHERS_LOGIN=43;
	public static final int PACKAGE_SELF_MESS=44;
	public static final int PACKAGE_MESS=45;
	/**
	 * These codes continue the 50s run started by the song codes above.
	 */
	public static final int SEND_SEL_PACKAGEEX=57;
	public static final int RECEIVE_VJSEND_PACKAGEEX=58;
	public static final int ACTIVE_INFO=123;
	
	public static final int ROOM_ATTENTION_NUM=200;
	public static final int ROOM_ATTENTION_INFO=201;
	
	public static final int  GIFT_SEND_MESS=101;
	/**
	 * These two codes lie outside the 100s block, near APP_SYSTEM_MESS at 1000.
	 */
	public static final int  GIFT_SEND_MESS2=1012;
	public static final int  GIFT_SEND_MESS3=1013;
	public static final int  MESS_102=102;
	public static final int  MESS_103=103;
	public static final int  ROOM_BREAK=104;
	public static final int  ROOM_RE_CONNECT=105;
	public static final int  ROOM_TS_CHANGE=106;
	public static final int  ROOM_NO_VEDIO=107;
	public static final int  ROOM_EGG_SHOW=110;
	public static final int  ROOM_EGG_HIDE=111;
	public static final int  ROOM_EGG_CLOSE=112;
	public static final int  ROOM_HORN_LIST=113;
	public static final int  ROOM_IMG_CHANGE=114;
	public static final int  MOMENTMSG=115;
	public static final int  BOX_TOTAL_CNT=116;
	public static final int  BOX_SELF_CNT=117;
	public static final int  BOX_OPEN=118;
	public static final int  FLIP_LIST=119;
	public static final int  APP_SYSTEM_MESS=1000;
	/**
	 * This code belongs numerically to the low range between LITTLE_HORN_MESS (20) and USER_IN_22
	 * (22), despite where it is placed.
	 */
	public static final int  FLIP_MESS=21;
	public static final int  ROOM_LAY_INIVISBLE=121;
	public static final int  ROOM_IMAGE_LOAD=122;
	/**
	 * It fills the gap between KICK_USER (24) and BAN_CANCLE_USER (26).
	 */
	public static final int  BAN_USER=25;

}
