/*
 * Holds fixed action strings under the com.telvivex prefix, so code that raises an update and code
 * that listens for it share one value instead of repeating a literal.
 */
package com.telvivex.sdk.util;

public class BroadcastAction {
    // 背包更新
    public final static String USER_PACKAGE_CHANGE = "com.telvivex" + ".user.PACKAGECHANGE";
    // 房间里 歌曲更新
    public final static String ROOM_SONG_LIST_CHANGE = "com.telvivex.room.song.modify";
    // 房间里 歌曲排序更新
    public final static String ROOM_SONG_ORDER_LIST_CHANGE = "com.telvivex.room.songorder" + ".modify";
    // 房间里 歌曲价格更新
    public final static String ROOM_SONG_Price_CHANGE = "com.telvivex.room.songpricechange" + ".modify";
    // 大礼物加载完成
    public static final String GIFT_55_LOAD_FINISH = "com.telvivex.GIFT_55_LOAD_FINISH";

    /**
     * These values differ from their constant names (refreshShareComment here), so a receiver must
     * match the exact string.
     */
    public static final String USER_COMMENT_CHANGE = "com.telvivex.refreshShareComment";

    public static final String USER_INFO_CHANGE = "com.telvivex.refreshUserInfo";

    public static final String USER_ATT_CHANGE = "com.telvivex.attchange";

}
