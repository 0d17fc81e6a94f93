/*
 * Persists app-wide counters, media values, a daily prompt timestamp and a welcome image string in
 * the private "AppInfo" preferences file. Every method opens the file again through the given
 * Context, then either reads one key with a fixed default or writes one key and commits it. The
 * class holds no state of its own. Callers that count events read a value, change it and write it
 * back through the matching setter. clear wipes every key in this file at once.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class AppInfoKeeper {
    private static final String PREFERENCES_NAME = "AppInfo";

    /**
     * Mode 0 is Context.MODE_PRIVATE. The count reads 0 until setAppLoginNum has stored a value.
     */
    public static int getAppLoginNum(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        return pref.getInt("login_count", 0);
    }

    /**
     * commit() writes to disk before returning, and its success flag is ignored. Every setter in
     * this class follows the same pattern.
     */
    public static void setAppLoginNum(Context context, int loginNum) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("login_count", loginNum);
        editor.commit();
    }
    //记录是否第一次安装
    public static int getAppStartNum(Context context) {
        // Returns 0 while nothing is stored under "is_first", and again after clear.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        return pref.getInt("is_first", 0);
    }

    public static void setAppStartNum(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("is_first", value);
        editor.commit();
    }

    //记录进入房间次数
    public static int getAppRoomInNum(Context context) {
        // The caller increments this counter by reading it and passing the new value to
        // setAppRoomInNum.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        return pref.getInt("room_count", 0);
    }

    public static void setAppRoomInNum(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("room_count", value);
        editor.commit();
    }
    //记录分享
    public static int getAppShareNum(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        return pref.getInt("share_count", 0);
    }

    public static void setAppShareNum(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("share_count", value);
        editor.commit();
    }

    //记录观看视频次数次数
    public static int getAppVideoNum(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        return pref.getInt("video_count", 0);
    }

    public static void setAppVideoNum(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("video_count", value);
        editor.commit();
    }
    //清楚所有记录数据
    public static void clear(Context context) {
        // Removes every key in "AppInfo". Afterwards the counters read 0, app_vedio and app_audio
        // read 1 again, and shouldShowAtttips returns true. The "UserInfo" and "HomeData" files
        // are not touched.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    public static int getAppVedio(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        // Defaults to 1 rather than 0, so an unset value reads as 1.
        return pref.getInt("app_vedio", 1);
    }

    public static void setAppVedio(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("app_vedio", value);
        editor.commit();
    }

    public static int getAppAudio(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        return pref.getInt("app_audio", 1);
    }

    public static void setAppAudio(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("app_audio", value);
        editor.commit();
    }


    public static int getAppWifiVedio(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        // Defaults to 0, while app_vedio and app_audio default to 1.
        return pref.getInt("app_wifi_vedio", 0);
    }

    public static void setAppWifiVedio(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("app_wifi_vedio", value);
        editor.commit();
    }


    // 是否需要显示关注提示一天一次
    public static Boolean shouldShowAtttips(Context context) {
        Date _now = new Date();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        // A missing timestamp reads as 0, so the first call returns true. After setAppAttInfo runs
        // at time T, the result is true only once now minus T exceeds 86,400,000 ms. At exactly 24
        // hours it is still false.
        if(_now.getTime() - pref.getLong("app_att_tips", 0) > 24*60*60*1000){
            return true;
        } else {
            return false;
        }
    }
    public static void setAppAttInfo(Context context) {
        // Records the time that shouldShowAtttips compares against. Until this is called, that
        // check keeps returning true.
        Date _now = new Date();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("app_att_tips", _now.getTime());
        editor.commit();
    }
    public static String getWelcomeImage(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        // Returns an empty string when nothing is stored. The key must match the one
        // setWelcomeImage writes.
        return pref.getString("welcomeImgage", "");
    }

    public static void setWelcomeImage(Context context, String welcomeImage) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("welcomeImgage", welcomeImage);
        editor.commit();
    }

}
