/*
 * Holds process-wide static state that screens, managers and network code read and write directly:
 * the signed-in user and balance, login flags, loaded catalogues of gifts, packages, events, host
 * stars and cars, and the current send targets. It also offers helpers for one shared progress
 * dialog, network checks, unit conversion, bitmap conversion and scaling, HTML escaping and word
 * filtering. initBeforeClose resets the session parts and keeps the catalogues and the user.
 */
package com.telvivex.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.BaseInfo;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.dal.UserJson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's shared state (signed-in user, balance, catalogues loaded at start) and small helpers
 * for dialogs, network state and bitmaps.
 */
public class Utility {

	/** Salt appended to the sorted parameters before ApiClient.getSignParam hashes them. */
	public static final String TOKEN = "b1f3c0de7a5e4d2c9f8e6a4b2c0d1e3f";

	/** User ids above this are room guests. */
	public static final int minYoukeId = 1000000000;

	/**
	 * Starts as a user with id 0 before anyone signs in.
	 */
	public static User user = new User(0);
	public static int amount = 0;
	public static boolean IS_LOGIN = false;
	public static boolean IS_LOGIN_IN_ROOM = false;
	public static boolean IS_NEED_REFRESH_MENU = false;
	public static boolean netWorkOk = false;
	public static boolean _active = false;
	public static int _activeRoomid = 0;

	public static ReportInfo report = new ReportInfo();
	public static BaseInfo baseInfo = new BaseInfo();

	public static List<PackageBo> packageBoList = new ArrayList<PackageBo>();
	/**
	 * These catalogue maps are concurrent maps, so they can be filled on one thread while screens
	 * read them on another.
	 */
	public static Map<Integer, PackageBo> packageBoMap = new ConcurrentHashMap<Integer, PackageBo>();
	public static Map<Integer, Gift> giftMap = new ConcurrentHashMap<Integer, Gift>();
	/**
	 * A plain HashMap, cleared by initBeforeClose.
	 */
	public static Map<Integer, View> giftViewCache = new HashMap<Integer, View>();
	public static Map<Integer, ActiveEvent> allActiveMap = new ConcurrentHashMap<Integer, ActiveEvent>();
	/**
	 * Replaced as a whole by HostStarTableManager.setUtilityMap rather than edited in place.
	 */
	public static List<HostStarInfo> allHostStarList = new ArrayList<HostStarInfo>();
	public static List<Car> allCarList = new ArrayList<Car>();

	/**
	 * Defaults that hold until real display values are stored.
	 */
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static float scale = 1.0f;
	public static int sdkInt = Build.VERSION.SDK_INT;

	public static int giftNum = 1;
	public static int toUserId = 0;
	public static String toUserName = "";
	public static String songPrice = "0";
	/** Avatar host; ApiData sets it from the avatarPath of /latestSetting. */
	public static String imgHost = new BaseInfo().getAvatarPath();

	/**
	 * Shared image options that cache loaded images both in memory and on disk.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Only one progress dialog exists at a time, because showProgressDialog closes the previous
	 * one before it makes another.
	 */
	private static ProgressDialog progressDialog;
	/**
	 * Held through a soft reference, so the system may drop the bitmap under memory pressure, and
	 * getAvaterBitmapTemp then returns null.
	 */
	private static SoftReference<Bitmap> avaterBitmapTemp;
	/**
	 * Keyed by partner id and holds copies of catalogue gifts together with a count.
	 */
	private static Map<Integer, Gift> giftFastMap = new ConcurrentHashMap<Integer, Gift>();
	/**
	 * Keyed by the user id string, filled by addUserJson and cleared by initBeforeClose.
	 */
	private static Map<String, UserJson> userJsonMap = new ConcurrentHashMap<String, UserJson>();

	/** What /report/start sends about this install. */
	public static class ReportInfo {
		/**
		 * Fields stay 0 and the version stays empty until the start-up code sets them.
		 */
		private int clientKind;
		private int partnerId;
		private long clientId;
		private int productId;
		private String version = "";
		private int isNew;

		public int getClientKind() {
			return clientKind;
		}

		public void setClientKind(int clientKind) {
			this.clientKind = clientKind;
		}

		public int getPartnerId() {
			return partnerId;
		}

		public void setPartnerId(int partnerId) {
			this.partnerId = partnerId;
		}

		public long getClientId() {
			return clientId;
		}

		public void setClientId(long clientId) {
			this.clientId = clientId;
		}

		public int getProductId() {
			return productId;
		}

		public void setProductId(int productId) {
			this.productId = productId;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public int getIsNew() {
			return isNew;
		}

		public void setIsNew(int isNew) {
			this.isNew = isNew;
		}
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showProgressDialog(Context context, String title, String message) {
		closeProgressDialog();
		// The dialog is indeterminate and cancelable, so the back key dismisses it.
		progressDialog = ProgressDialog.show(context, title, message, true, true);
	}

	public static void closeProgressDialog() {
		// dismiss can throw when the dialog's window is already gone, e.g. after its activity
		// finished. That error is ignored, and the field is cleared anyway.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		progressDialog = null;
	}

	/** Tells the user the network is off and offers the Wi-Fi settings. */
	public static void showWifiDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("No network connection. Open the Wi-Fi settings?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public static boolean getNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 1 = Wi-Fi, 2 = mobile data or another network, 0 = none. */
	public static int getNetWorkKind(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi, such as mobile or ethernet, returns 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure returns an empty version name.
			return "";
		}
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(int dip) {
		// Uses the system display density and rounds to the nearest pixel, e.g. 5 dip at density
		// 1.5 gives 7.5, plus 0.5 is 8.
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** A list footer with a spinner and "Loading...", shown while the next page loads. */
	public static LinearLayout addPageProgressBarLayout(Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		int pad = dip2px(8);
		layout.setPadding(pad, pad, pad, pad);
		ProgressBar bar = new ProgressBar(activity);
		layout.addView(bar, new LinearLayout.LayoutParams(dip2px(24), dip2px(24)));
		TextView text = new TextView(activity);
		text.setText("Loading...");
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		return layout;
	}

	public static BitmapDrawable getBitMapDrawableFromId(int resId, Context context) {
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Bitmap getAvaterBitmapTemp() {
		return avaterBitmapTemp == null ? null : avaterBitmapTemp.get();
	}

	public static void setAvaterBitmapTemp(SoftReference<Bitmap> bitmap) {
		avaterBitmapTemp = bitmap;
	}

	public static void releaseAvaterBitmapTemp() {
		avaterBitmapTemp = null;
	}

	public static InputStream Bitmap2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes at JPEG quality 100, and any transparency is lost because JPEG has no alpha.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/** A black w x h picture, PNG-encoded: the frame shown before a video arrives. */
	public static byte[] Bitmap2Bytes2(int w, int h) {
		// Sizes below 1 are raised to 1, because a bitmap needs at least one pixel in each
		// direction.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLACK);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap InputStream2Bitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio may change, e.g. 100x50 to 200x200
		// scales by 2 and by 4.
		matrix.postScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		// Drawables without an intrinsic size report -1, so the size is raised to 1. The drawable
		// is painted at its own size first and then scaled to w x h.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return new BitmapDrawable(zoomBitmap(bitmap, w, h));
	}

	/** Escapes the characters that would break the chat page's HTML or its JavaScript string. */
	public static String HtmlEncode(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Makes a single pass over the input, so the '&' of an inserted entity is never escaped
		// again, e.g. "a<b" gives "a&lt;b", not "a&amp;lt;b".
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			case '\\':
				sb.append("&#92;");
				break;
			case '\n':
				// Newlines become HTML line breaks in the page instead of raw characters.
				sb.append("<br>");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Replaces each listed word (ignoring case) by as many '*' as it has characters. */
	public static String filterWords(String text, String[] words) {
		if (text == null || words == null) {
			return text;
		}
		String result = text;
		for (String word : words) {
			if (word == null || word.length() == 0) {
				continue;
			}
			StringBuilder stars = new StringBuilder();
			for (int i = 0; i < word.length(); i++) {
				stars.append('*');
			}
			// Pattern.quote makes characters such as '.' or '*' in a word match themselves, and
			// the replacement holds only '*', so nothing in it is read as a group reference. E.g.
			// "Bad bad" with {"bad"} gives "*** ***". Words are applied in order, so a later word
			// can match text that an earlier one left.
			result = result.replaceAll("(?i)" + java.util.regex.Pattern.quote(word), stars.toString());
		}
		return result;
	}

	/** The number in s, or 0 when s is not one. */
	public static int toInt(String s) {
		try {
			// Surrounding spaces are trimmed. Null, decimals such as "4.2" and values beyond the
			// int range all fall into the catch and give 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The quick re-send gift kept for rooms of this partner, or null. */
	public static Gift getGiftFast(int parterId) {
		return giftFastMap.get(parterId);
	}

	public static void setGiftFast(int stageId, int num, int parterId) {
		// Nothing is stored for a stage id that is missing from giftMap.
		Gift gift = giftMap.get(stageId);
		if (gift == null) {
			return;
		}
		// A copy is made, so setting the count here never changes the shared catalogue gift in
		// giftMap.
		Gift fast = new Gift();
		fast.setStageid(gift.getStageid());
		fast.setStagename(gift.getStagename());
		fast.setStagetype(gift.getStagetype());
		fast.setPrice(gift.getPrice());
		fast.setImageurl(gift.getImageurl());
		fast.setOrdernum(gift.getOrdernum());
		fast.setUnit(gift.getUnit());
		fast.setVersion(gift.getVersion());
		fast.setCachePath(gift.getCachePath());
		fast.setNum(num);
		giftFastMap.put(parterId, fast);
	}

	public static void clearGiftFast() {
		giftFastMap.clear();
	}

	public static void addUserJson(UserJson userJson) {
		// A later entry for the same user id replaces the earlier one.
		userJsonMap.put(userJson.getUserid(), userJson);
	}

	public static UserJson getUserJson(String userid) {
		return userJsonMap.get(userid);
	}

	/** Drops the session state when the app is closed from home. */
	public static void initBeforeClose() {
		// Only session items are reset here. The user, amount, login flags and loaded catalogues
		// stay as they are.
		closeProgressDialog();
		clearGiftFast();
		userJsonMap.clear();
		giftViewCache.clear();
		releaseAvaterBitmapTemp();
		_active = false;
		_activeRoomid = 0;
	}
}
