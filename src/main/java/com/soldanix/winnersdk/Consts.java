/*
 * Holds the SDK's constants and mutable settings plus small static device helpers. The server URLs
 * are static fields filled by setUpUrls, once when the class loads and again on every setUpSystem
 * call, all from one base read from the "ishow.server" system property with "/winner" appended; a
 * change to that property therefore takes effect only at the next setUpSystem. setUpSystem also
 * picks LANGUAGE from the default locale. The telephony helpers turn a null value or any exception
 * into "" instead of throwing.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.util.Locale;
import java.util.Random;

/**
 * Settings of the Winner sign-in SDK: the sign-in/push server's URLs (System property
 * "ishow.server" + "/winner/..."), page titles, account types, this project's own keys and
 * device helpers.
 */
public class Consts {
	public static final String SDK_VERSION = "WinnerSDK 1.0";
	static final String TAG = "WinnerSDK";

	// This project's own keys; the sign-in server computes SKey and chksum with the same values.
	public static final String SECRET_KEY = "ishow-local-login-secret";
	public static final String SECRET_KEY_PUSH = "ishow-local-push-secret";
	public static final String KEY_REGIS = "ishow-local-regis-key";
	public static final String MASTER_KEY_SDK = "aXZpa3dypR5vWCddigAcZX3oWSGnAbamMR9yEUlhUMT=";

	/**
	 * Sent as game_id in the OTP requests and used as the app ID default in AppPreferences.
	 */
	public static final String GAME_ID = "10030";
	/**
	 * Not final; AppPreferences reads it as the default notification name at each call, so a
	 * change made before that read is seen.
	 */
	public static String GAME_NAME = "iShow";
	public static final String PUSH_NOTIFICATION_ID = "10030";

	public static final String TRUE = "True";
	public static final String FALSE = "False";
	public static final String CANCEL = "Cancel";
	public static final String FAILED = "Failed";
	public static final String RETURN_SECRET_KEY_ERROR = "SKeyError";

	public static final String TH = "TH";
	public static final String EN = "EN";
	public static final String ID = "ID";
	public static final String TC = "TC";
	public static final String SC = "SC";
	/**
	 * Stays EN until setUpSystem sets it from the device locale.
	 */
	public static String LANGUAGE = EN;

	public static final boolean bThaiPlay = false;
	public static final boolean bReturnUsernamePassword = false;
	public static final String NOTICES_STATUS = "true";
	public static final String SHARE_USER_ACCOUNT_ENABLE = "1";
	public static final String SHARE_USER_ACCOUNT_STATUS = "1";

	/**
	 * Both in milliseconds (15 seconds each); postJson applies them to the read and connect
	 * phases.
	 */
	public static final int READ_TIME_OUT = 15000;
	public static final int CONNECTION_TIME_OUT = 15000;

	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_APP_VERSION = "app_version";
	public static final String KEY_GAME_NAME = "game_name";
	public static final String KEY_FORGOT_PASSWORD_FOR_ACTIVITY = "url";

	// Page titles of the sign-in pager
	public static final String LOGIN_ISHOW = "iShow";
	public static final String LOGIN_FACEBOOK = "Facebook";
	public static final String LOGIN_GUEST = "Guest";
	public static final String LOGIN_WINNER_VIP = "WinnerVIP";
	public static final String LOGIN_WINNERCONNECT = "WinnerConnect";
	public static final String LOGIN_ISHOW_STAR = "iShowStar";
	public static final String LOGIN_ZENTA = "Zenta";
	public static final String LOGIN_SHOWTIME = "Showtime";
	public static final String LOGIN_ROOMZ = "Roomz";
	public static final String LOGIN_THAI_PLAY = "ThaiPlay";
	public static final String LOGIN_MONSTER_GAME = "MonsterGame";
	public static final String LOGIN_INDEPENDENT = "Independent";
	public static final String LOGIN_KINGSOFT_POKER = "KingsoftPoker";
	public static final String LOGIN_HIRICH = "HiRich";

	public static final String ACCOUNT_TYPE_ISHOW = AccountType.ACCOUNT_TYPE_ISHOW;
	public static final String ACCOUNT_TYPE_FACEBOOK = AccountType.ACCOUNT_TYPE_FACEBOOK;
	public static final String ACCOUNT_TYPE_GUEST = AccountType.ACCOUNT_TYPE_GUEST;
	public static final String ACCOUNT_TYPE_WINNERVIP = "winnervip";
	public static final String ACCOUNT_TYPE_WINNERCONECT = "winnerconnect";
	public static final String ACCOUNT_TYPE_ISHOW_STAR = "ishowstar";
	public static final String ACCOUNT_TYPE_ZENTA = "zenta";
	public static final String ACCOUNT_TYPE_SHOWTIME = "showtime";
	public static final String ACCOUNT_TYPE_ROOMZ = "roomz";
	public static final String ACCOUNT_TYPE_THAIPLAY = "thaiplay";
	public static final String ACCOUNT_TYPE_MONSTER_GAME = "monstergame";
	public static final String ACCOUNT_TYPE_INDEPENDENT = "independent";
	public static final String ACCOUNT_TYPE_KINGSOFT_POKER = "kingsoftpoker";
	public static final String ACCOUNT_TYPE_HIRICH = "hirich";

	// Only this app's own (iShow) account pages have a server; the others stay empty.
	public static final String URL_LOGIN_WINNERVIP = "", URL_LOGIN_WINNER_CONNECT = "", URL_LOGIN_ISHOWSTAR = "",
			URL_LOGIN_ZENTA = "", URL_LOGIN_SHOWTIME = "", URL_LOGIN_ROOMZ = "", URL_LOGIN_THAIPLAY = "",
			URL_LOGIN_MONSTERGAME = "", URL_LOGIN_INDEPENDENT = "", URL_LOGIN_KINGSOFT_POKER = "", URL_LOGIN_HIRICH = "";
	public static final String URL_REGIS_WINNERVIP = "", URL_REGIS_WINNER_CONNECT = "", URL_REGIS_ISHOWSTAR = "",
			URL_REGIS_ZENTA = "", URL_REGIS_SHOWTIME = "", URL_REGIS_ROOMZ = "", URL_REGIS_THAIPLAY = "",
			URL_REGIS_MONSTERGAME = "", URL_REGIS_INDEPENDENT = "", URL_REGIS_KINGSOFT_POKER = "", URL_REGIS_HIRICH = "";
	public static final String URL_FORGOT_WINNERVIP = "", URL_FORGOT_WINNER_CONNECT = "", URL_FORGOT_ISHOWSTAR = "",
			URL_FORGOT_ZENTA = "", URL_FORGOT_SHOWTIME = "", URL_FORGOT_ROOMZ = "", URL_FORGOT_THAIPLAY = "",
			URL_FORGOT_MONSTERGAME = "", URL_FORGOT_INDEPENDENT = "", URL_FORGOT_KINGSOFT_POKER = "", URL_FORGOT_HIRICH = "";

	/**
	 * Not final: setUpUrls assigns them at class load and reassigns them on each setUpSystem call.
	 */
	public static String URL_LOGIN_ISHOW, URL_REGIS_ISHOW, URL_FORGOT_ISHOW, URL_LOGIN_FACEBOOK, URL_GUEST,
			URL_NOTICES, URL_CHECK_OTP, URL_SUBMIT_OTP, URL_INVITE, URL_REGIS_PUSH_NOTIFICATION,
			URL_SETTING_PUSH_NOTIFICATION, URL_LOCAL_PUSH_NOTIFICATION;

	/**
	 * The external-storage root and its WinnerSDKImage subfolder, computed in setUpUrls with the
	 * URLs.
	 */
	public static String CATCH_DIR, CATCH_DIR_IMAGE;

	static {
		// Runs at class load, so the URLs are set even if setUpSystem is never called.
		setUpUrls();
	}

	private static void setUpUrls() {
		// Every endpoint is this base plus a fixed suffix, e.g. a property value P gives
		// URL_CHECK_OTP = P + "/winner/otp".
		String base = System.getProperty("ishow.server", "http://open.live.example") + "/winner";
		URL_LOGIN_ISHOW = base + "/login";
		URL_REGIS_ISHOW = base + "/register";
		URL_FORGOT_ISHOW = base + "/forgot";
		URL_LOGIN_FACEBOOK = base + "/facebook";
		URL_GUEST = base + "/guest";
		URL_NOTICES = base + "/notices";
		URL_CHECK_OTP = base + "/otp";
		URL_SUBMIT_OTP = base + "/otp/submit";
		URL_INVITE = base + "/invite";
		URL_REGIS_PUSH_NOTIFICATION = base + "/push/register";
		URL_SETTING_PUSH_NOTIFICATION = base + "/push/setting";
		URL_LOCAL_PUSH_NOTIFICATION = base + "/push/local";
		// The storage path is read again on every URL setup, class load included.
		CATCH_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
		CATCH_DIR_IMAGE = CATCH_DIR + "/WinnerSDKImage";
	}

	public static void setUpSystem(Context context) {
		setUpUrls();
		// Java's Locale can report Indonesian with the old code "in", so both "in" and "id" map to
		// ID.
		String lang = Locale.getDefault().getLanguage();
		// Chinese maps to SC only for country CN and to TC for any other country, e.g. zh_TW or
		// zh_HK; every unlisted language falls to EN.
		if (lang.equals("th")) LANGUAGE = TH;
		else if (lang.equals("in") || lang.equals("id")) LANGUAGE = ID;
		else if (lang.equals("zh")) LANGUAGE = Locale.getDefault().getCountry().equals("CN") ? SC : TC;
		else LANGUAGE = EN;
	}

	public static void Log(String msg) {
		Log.d(TAG, msg);
	}

	public static String getShareUserAccountStatus() {
		return SHARE_USER_ACCOUNT_STATUS;
	}

	/**
	 * The decoded bytes become a String in the platform default charset.
	 */
	public static String deB64(String str) {
		return new String(Base64.decode(str, Base64.DEFAULT));
	}

	/**
	 * Each of the length picks is uniform over chars with repeats allowed, e.g. length 8 over the
	 * ten digits gives text such as "04719235"; length 0 returns "", and an empty chars makes
	 * nextInt(0) throw.
	 */
	public static String getRandomString(int length, String chars) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	/** Deletes the folder and its files; true when it no longer exists. */
	public static boolean clearDirImage(File dir) {
		// Only direct children are deleted; File.delete fails on a non-empty subfolder, which then
		// keeps the folder itself from going, and the result is false.
		File[] files = dir.listFiles();
		if (files != null) for (File f : files) f.delete();
		dir.delete();
		return !dir.exists();
	}

	public static boolean createDir(File dir) {
		// mkdirs also returns false when the folder already exists, so false alone does not mean
		// failure.
		return dir.mkdirs();
	}

	/** The device IMEI, or "" when it cannot be read (READ_PHONE_STATE not granted). */
	public static String getUUID(Context context) {
		// A SecurityException from the missing permission, or any other failure, is caught here
		// and becomes "", the same as a null IMEI.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNumber(Context context) {
		// Same pattern as getUUID: a null number or any exception gives "".
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceName() {
		// Manufacturer and model joined by a single space.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getAPIVerison() {
		// The API level as text, e.g. "23" on Android 6.0.
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static int getDisplayWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/** 0 = portrait, 1 = landscape */
	public static int getDisplayOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
	}

	public static boolean isTablet(Context context) {
		// Masks the size bits of screenLayout; LARGE and XLARGE both count, since XLARGE has the
		// higher value.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
