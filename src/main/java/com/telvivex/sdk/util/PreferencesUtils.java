/*
 * Stores and reads string and int settings in one private SharedPreferences file, which every
 * method looks up through the application context on each call. The save overloads write one key
 * and commit at once. getInt returns a per-key default when the key has never been saved, and
 * getString returns an empty string. The key constants are the names that callers share.
 */
package com.telvivex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.sdk.MyApplication;

public class PreferencesUtils {
	
	/**
	 * Every read and write uses this file name, so renaming it leaves values saved earlier
	 * unreachable.
	 */
	private final static String PREFERENCES_NAME = "ishowSharedPreferences";

	public static final String KEY_ROOM_CHANNEL 		= "roomChannel";//房间频道
	public static final String KEY_INT_COUPON_TIP 		= "intCouponsTip";//优惠券应用知道
	public static final String KEY_BOOL_COUPON_TIP 		= "boolCouponsTip";//优惠券应用知道提醒
	public static final String KEY_BOOL_PUSH 			= "allowPush";//允许接收信箱push
	public static final String KEY_FONT_SIZE 			= "fontsize";//字体大小
	public static final String KEY_SONG_VERSION 		= "songversion";//歌曲版本
	public static final String KEY_SONG_PRICE 			= "songprice";//歌曲价格
	public static final String KEY_INT_LATEST_VERSION   = "LatestVersion";

	
	public static void save(String key,String value){
		SharedPreferences preferences = MyApplication.getMyApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= preferences.edit(); 
		editor.putString(key,value); 
		// commit() writes to disk synchronously on the calling thread, and its boolean success
		// result is discarded.
		editor.commit();
	}
	
	public static void save(String key,int value){
		SharedPreferences preferences = MyApplication.getMyApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= preferences.edit(); 
		editor.putInt(key,value); 
		editor.commit();
	}
	
	
	public static int getInt(String key){
		SharedPreferences preferences = MyApplication.getMyApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		int _default = 0;
		// The key must not be null, because key.equals would throw. These defaults apply only
		// while the key is absent: an unsaved KEY_INT_COUPON_TIP reads as 5000, KEY_SONG_VERSION
		// reads as -1, and any key not listed reads as 0. The flags are stored as ints, so 1 means
		// on.
		if(key.equals(KEY_INT_LATEST_VERSION)) _default = 0;
		else if(key.equals(KEY_INT_COUPON_TIP)) _default = 5000;
		else if(key.equals(KEY_BOOL_COUPON_TIP)) _default = 1;
		else if(key.equals(KEY_BOOL_PUSH)) _default = 1;
		else if(key.equals(KEY_SONG_VERSION)) _default = -1;
		else if(key.equals(KEY_FONT_SIZE)) _default = 0;
		// SharedPreferences throws ClassCastException if this key holds a value of another type,
		// such as one written by save(String, String).
		return preferences.getInt(key,_default);
	}
	
	public static String getString(String key){
		SharedPreferences preferences = MyApplication.getMyApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// An absent key yields an empty string rather than null.
		return preferences.getString(key,"");
	}
	
}
