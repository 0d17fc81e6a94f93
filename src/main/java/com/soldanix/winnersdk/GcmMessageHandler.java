/*
 * Turns each incoming push intent into one system notification, choosing the layout from the
 * "type" extra. onHandleIntent copies the push extras into the service's fields and picks either
 * the system sound or a bundled sound URI. It then posts through one of four builders: text, video
 * and DJ pushes go through genNotification, while image pushes first download the picture to a
 * cache file, downscale it and show it as the expanded view. The builders read shared fields
 * (uriSound, intIcon, and for images strMessage and strContentUrl), so onHandleIntent must set
 * them before any builder runs. Each notification gets a numeric id parsed from an eight-digit
 * string, and that id is also used as the PendingIntent request code.
 */
package com.soldanix.winnersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

@SuppressLint("NewApi")
public class GcmMessageHandler extends IntentService {

	ChkInternet	chkInternet;
	private Handler handler;
	Activity	mActivity;

	/**
	 * Per-push values copied from the extras by onHandleIntent; the image path reads strMessage
	 * and strContentUrl back from these fields after its download finishes.
	 */
	String		strMessage		= "";
	String		strType		= "";
	String		strImageUrl	= "";
	String		strContentUrl	= "";
	String		strRoomID		= "";
	String		strSound		= "";

	/**
	 * Recognised values of the "type" extra; a push with any other type posts nothing but still
	 * releases its wake lock.
	 */
	final String	TYPE_MESSAGE	= "msg";
	final String	TYPE_IMAGE		= "img";
	final String	TYPE_VDO		= "vdo";
	final String	TYPE_DJ		= "dj";

	Context		mContext;
	/**
	 * Sound choice for the current push; in onHandleIntent's path uriSound is read only when
	 * bDefaultSound is false, and that case always assigns it first.
	 */
	boolean		bDefaultSound	= false;
	Uri			uriSound		= null;
	// Kept across notifications; only overwritten when the app id is known
	int			intIcon			= 0;

	/**
	 * IntentService uses this name for its worker thread; mContext is the service itself, so the
	 * builders get a live Context without a separate setter.
	 */
	public GcmMessageHandler() {
		super("GcmMessageHandler");
		mContext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging.getInstance(this);
		
		Consts.Log("EXTRAS MESSAGE: " + extras.toString());

		// "type" and "sound" default to "" so the equals checks below never see null; the other
		// extras can be null.
		strType = extras.getString("type", "");
		strMessage = extras.getString("msg");
		strImageUrl = extras.getString("img");
		strContentUrl = extras.getString("web");
		strRoomID = extras.getString("rid");
		strSound = extras.getString("sound", "");

		Consts.Log("NOTIFICATION MESSAGE");
		Consts.Log("NOTIFICATION TIME: " + extras.getString("datetime"));
		Consts.Log("TYPE: " + strType + "\n"
					+ "MESSAGE: " + strMessage + "\n"
					+ "IMAGE: " + strImageUrl + "\n"
					+ "WEB: " + strContentUrl + "\n"
					+ "ROOM ID: " + strRoomID + "\n"
					+ "SOUND: " + strSound);
		Consts.Log("END-------------------");

		// "default", a missing sound and any name not listed here use the system sound. The three
		// known names map to bundled raw resources.
		if (strSound.equals("default")) {
			bDefaultSound = true;
		} else {
			bDefaultSound = false;

			if (strSound.equals("ishow")) {
				uriSound = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.ishow);
			} else if (strSound.equals("roomz")) {
				uriSound = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.roomz);
			} else if (strSound.equals("ishow_indo")) {
				uriSound = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.ishow_indo);
			} else {
				bDefaultSound = true;
			}
		}

		if (strType.equals(TYPE_MESSAGE)) {
			addNotificationMessage(strMessage, bDefaultSound);
		} else if (strType.equals(TYPE_IMAGE)) {
			// Uses a six-digit cache file name; doInBackground and onPostExecute are called
			// directly rather than through execute, so the download and the notify both finish on
			// this thread.
			callDownloadImage = new CallDownloadImage(strImageUrl, Consts.getRandomString(6, "1234567890"));
			callDownloadImage.onPostExecute(callDownloadImage.doInBackground());
		} else if(strType.equals(TYPE_VDO)){
			addNotificationVdo(mContext, strMessage, strImageUrl, bDefaultSound);
		} else if(strType.equals(TYPE_DJ)){
			addNotificationDJ(mContext, strMessage, strRoomID, bDefaultSound);
		}
		// Releases the wake lock taken by the receiver, so it must come after the notify calls.
		// Images are downloaded on this worker thread, so their notification is posted first too.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Text push; tapping opens the host app's launch activity.
	 */
	public void addNotificationMessage(String strTitle, boolean bDefaultSound) {
		try {
			@SuppressWarnings("deprecation")
			AppPreferences appPrefs = new AppPreferences(mContext);

			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

				Intent launchIntent = getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
				PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, launchIntent, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Notification notification = genNotification(mContext, null, pIntent, strTitle, bDefaultSound);

				// At most eight digits gives 99,999,999, which fits in an int (max 2,147,483,647),
				// so parseInt cannot overflow; leading zeros just give a smaller id.
				int intNotificationId = Integer.parseInt(Consts.getRandomString(8, "1234567890"));
				Consts.Log("PUSH ID: " + intNotificationId);
				notificationManager.notify(intNotificationId, notification);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Image push: plain text in the collapsed view and the downloaded bitmap in a custom expanded
	 * layout, opening the content URL through NotificationActivity as type "web".
	 */
	public void addNotificationImage(Context mContext, String strTitle, Bitmap bitmap, String strContentUrl, boolean bDefaultSound) {
		try {
			AppPreferences appPrefs = new AppPreferences(mContext);
			
			// Same app-id-to-icon mapping as genNotification.
			if (appPrefs.getAppId().equals("10030") || appPrefs.getAppId().equals("mis_dev")) {
				intIcon = R.drawable.img_notification_ishow;
			} else if (appPrefs.getAppId().equals("10055")) {
				intIcon = R.drawable.img_notification_roomz;
			} else if (appPrefs.getAppId().equals("12030")) {
				intIcon = R.drawable.img_notification_ishow_indo;
			} 

			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// The activity class is looked up by name in the host app's package; a
			// ClassNotFoundException lands in the catch below and nothing is posted.
			Intent intent = new Intent(mContext,
					Class.forName(mContext.getPackageName() + ".NotificationActivity"));
			intent.removeExtra("type");
			intent.removeExtra("message");

			intent.putExtra("type", "web");
			intent.putExtra("message", strContentUrl);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The notification id doubles as the request code so each push gets its own
			// PendingIntent; with a shared code, FLAG_UPDATE_CURRENT would rewrite the extras of
			// an earlier notification still in the shade.
			int intNotificationId = Integer.parseInt(Consts.getRandomString(8, "1234567890"));
			PendingIntent pIntent =
					PendingIntent.getActivity(mContext, intNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification mNotification;
			RemoteViews expandedView =
					new RemoteViews(mContext.getPackageName(), R.layout.custom_notification_view);
			expandedView.setImageViewBitmap(R.id.mIvImage, bitmap);
			
			if (bDefaultSound) {
				mNotification = new NotificationCompat.Builder(mContext)
				.setSmallIcon(intIcon, 0)
				.setAutoCancel(true)
				.setContentIntent(pIntent)
				.setContentText(strTitle)
				.setTicker(appPrefs.getNotificationName() + ": " + strTitle)
				.setContentTitle(appPrefs.getNotificationName())
				.build();
				// DEFAULT_SOUND is set only in this branch; the custom-sound branch leaves it out
				// because it would replace the URI given to setSound.
				mNotification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS;
			} else {
				mNotification = new NotificationCompat.Builder(mContext)
					.setSmallIcon(intIcon, 0)
					.setAutoCancel(true)
					.setContentIntent(pIntent)
					.setContentText(strTitle)
					.setTicker(appPrefs.getNotificationName() + ": " + strTitle)
					.setSound(uriSound)
					.setContentTitle(appPrefs.getNotificationName())
					.build();
				mNotification.defaults = Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE;
			}

			// The custom layout holding the bitmap is shown when the notification is expanded.
			mNotification.bigContentView = expandedView;
			// Replaces every flag the builder set with auto-cancel alone.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;

			Consts.Log("PUSH ID: " + intNotificationId);
			notificationManager.notify(intNotificationId, mNotification);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Video push; onHandleIntent passes the "img" extra as the video URL, and a null URL throws
	 * inside the try so nothing is posted.
	 */
	public void addNotificationVdo(Context mContext, String strTitle, String strVdoUrl, boolean bDefaultSound) {
		
		try {
			@SuppressWarnings("deprecation")
			AppPreferences appPrefs = new AppPreferences(mContext);

			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intent;
			// URLs containing "youtube" open as a web page in NotificationActivity; any other URL
			// is handed to StreamVdoActivity as "url".
			if (strVdoUrl.contains("youtube")) {
				intent = new Intent(mContext, Class.forName(mContext.getPackageName() + ".NotificationActivity"));
				intent.removeExtra("type");
				intent.removeExtra("message");

				intent.putExtra("type", "web");
				intent.putExtra("message", strVdoUrl);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			} else {
				intent = new Intent(mContext, StreamVdoActivity.class);
				intent.putExtra("url", strVdoUrl);
			}

			int intNotificationId = Integer.parseInt(Consts.getRandomString(8, "1234567890"));
			// FLAG_CANCEL_CURRENT discards any existing PendingIntent with this request code
			// before creating a new one.
			PendingIntent pIntent =
					PendingIntent.getActivity(mContext, intNotificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			Notification notification = genNotification(mContext, null, pIntent, strTitle, bDefaultSound);

			Consts.Log("PUSH ID: " + intNotificationId);
			notificationManager.notify(intNotificationId, notification);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
   /**
    * Scans running tasks and returns true once a task's base activity belongs to this package,
    * comparing names case-insensitively; false if none match.
    */
   public boolean isRunning(Context ctx) {
       ActivityManager activityManager = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
       List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
       
       for (ActivityManager.RunningTaskInfo task : tasks) {Consts.Log("TASK: " + task.baseActivity.getPackageName());
           if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
               return true;
       }

       return false;
   }
	
	/**
	 * DJ push; opens NotificationActivity with type "dj" and the room id as "message".
	 */
	public void addNotificationDJ(Context mContext, String strTitle, String strRoomId,
	boolean bDefaultSound) {
		try {
			@SuppressWarnings("deprecation")
			AppPreferences appPrefs = new AppPreferences(mContext);

			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intent = new Intent(mContext,
					Class.forName(mContext.getPackageName() + ".NotificationActivity"));
			intent.removeExtra("type");
			intent.removeExtra("message");

			intent.putExtra("type", "dj");
			intent.putExtra("message", strRoomId);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			int intNotificationId = Integer.parseInt(Consts.getRandomString(8, "1234567890"));
			PendingIntent pIntent =
					PendingIntent.getActivity(mContext, intNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = genNotification(mContext, null, pIntent, strTitle, bDefaultSound);

			Consts.Log("PUSH ID: " + intNotificationId);
			notificationManager.notify(intNotificationId, notification);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the text-only notification shared by the text, video and DJ pushes; the notification
	 * argument is always replaced, and every caller here passes null.
	 */
	public Notification genNotification(Context mContext, Notification notification, PendingIntent pIntent, String strTitle, boolean bDefaultSound) {
		@SuppressWarnings("deprecation")
		AppPreferences appPrefs = new AppPreferences(mContext);
		if (appPrefs.getAppId().equals("10030") || appPrefs.getAppId().equals("mis_dev")) {
			intIcon = R.drawable.img_notification_ishow;
		} else if (appPrefs.getAppId().equals("10055")) {
			intIcon = R.drawable.img_notification_roomz;
		} else if (appPrefs.getAppId().equals("12030")) {
			intIcon = R.drawable.img_notification_ishow_indo;
		}			
		if (bDefaultSound) {
			// Lollipop and later add high priority; Jelly Bean and later add BigTextStyle so long
			// messages can expand; older versions get a plain one-line notification.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				notification = new Notification.Builder(mContext)
					.setPriority(Notification.PRIORITY_HIGH)
					.setSmallIcon(intIcon, 0)
					.setAutoCancel(true)
					.setContentIntent(pIntent)
					.setTicker(appPrefs.getNotificationName() + ": " + strTitle)
					.setContentText(strTitle)
					.setContentTitle(appPrefs.getNotificationName())
					.setStyle(new Notification.BigTextStyle().bigText(strTitle))
					.build();
				notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)	{
				notification = new Notification.Builder(mContext)
				.setSmallIcon(intIcon, 0)
				.setAutoCancel(true)
				.setContentIntent(pIntent)
				.setTicker(appPrefs.getNotificationName() + ": " + strTitle)
				.setContentText(strTitle)
				.setContentTitle(appPrefs.getNotificationName())
				.setStyle(new Notification.BigTextStyle().bigText(strTitle))
				.build();
				notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS;
			} else {
				notification = new Notification.Builder(mContext)
				.setSmallIcon(intIcon, 0)
				.setAutoCancel(true)
				.setContentIntent(pIntent)
				.setTicker(appPrefs.getNotificationName() + ": " + strTitle)
				.setContentText(strTitle)
				.setContentTitle(appPrefs.getNotificationName())
				.build();
				notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS;
			}

		} else {
			// Same three version tiers, with the bundled sound URI instead of the default sound.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				notification = new Notification.Builder(mContext)
				.setPriority(Notification.PRIORITY_HIGH)
				.setSmallIcon(intIcon, 0)
				.setAutoCancel(true)
				.setContentIntent(pIntent)
				.setTicker(appPrefs.getNotificationName() + ": " + strTitle)
				.setContentText(strTitle)
				.setSound(uriSound)
				.setContentTitle(appPrefs.getNotificationName())
				.setStyle(new Notification.BigTextStyle().bigText(strTitle))
				.build();
				notification.defaults = Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)	{
				notification = new Notification.Builder(mContext)
				.setSmallIcon(intIcon, 0)
				.setAutoCancel(true)
				.setContentIntent(pIntent)
				.setTicker(appPrefs.getNotificationName() + ": " + strTitle)
				.setContentText(strTitle)
				.setSound(uriSound)
				.setContentTitle(appPrefs.getNotificationName())
				.setStyle(new Notification.BigTextStyle().bigText(strTitle))
				.build();
				notification.defaults = Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE;
			} else {
				notification = new Notification.Builder(mContext)
				.setSmallIcon(intIcon, 0)
				.setAutoCancel(true)
				.setContentIntent(pIntent)
				.setTicker(appPrefs.getNotificationName() + ": " + strTitle)
				.setContentText(strTitle)
				.setSound(uriSound)
				.setContentTitle(appPrefs.getNotificationName())
				.build();
				notification.defaults = Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE;
			}				
		}

		// Replaces the builder's flags with auto-cancel only.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		return notification;
	}


	CallDownloadImage callDownloadImage = null;

	/**
	 * Downloads one image to a cache file and, on success, posts the image notification; here it
	 * is run synchronously from onHandleIntent rather than as a background task.
	 */
	protected class CallDownloadImage extends AsyncTask<String, Void, Boolean> {
		private final String TAG = getClass().getSimpleName();

		String strImageUrl = "";
		String strFileName = "";
		String strFileLocation = "";
		String strFileType = ".png";
		boolean bRunning = true;
		boolean bProgressStatus = false;
		File fileImage = null;

		/**
		 * The parameter shadows the field, so both names get one ".png": name "482913" gives
		 * strFileName "482913.png" and location CATCH_DIR_IMAGE + "/482913.png".
		 */
		public CallDownloadImage(String strImageUrl, String strFileName) {
			this.strImageUrl = strImageUrl;
			this.strFileName = strFileName + strFileType;
			strFileLocation = Consts.CATCH_DIR_IMAGE + "/" + strFileName + strFileType;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			bProgressStatus = false;
		}

		protected Boolean doInBackground(String... args) {
			try {
				// Every path through the body sets bRunning to false, so the loop makes a single
				// attempt.
				while (bRunning && !isCancelled()) {
					try {
						URL url = new URL(strImageUrl);
						File fileDir = new File(Consts.CATCH_DIR_IMAGE);

						if (!fileDir.exists()) {
							// mkdir creates only the last directory level.
							fileDir.mkdir();
						}

						fileImage = new File(fileDir, strFileName);
						URLConnection ucon = url.openConnection();

						InputStream is = null;
						{
							HttpURLConnection httpConn = (HttpURLConnection) ucon;
							httpConn.setRequestMethod("GET");
							httpConn.connect();

							// The input stream is opened only for a 200 response; otherwise the
							// read below throws and the catch ends with bProgressStatus still
							// false.
							if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {

								is = httpConn.getInputStream();
							}
						}

						FileOutputStream fos = new FileOutputStream(fileImage);

						int nTotalSize = 0;
						{
							HttpURLConnection httpConn = (HttpURLConnection) ucon;
							// Content length is -1 when the server does not send one; it is only
							// logged.
							nTotalSize = httpConn.getContentLength();
						}
						int nDownloadedSize = 0;

						byte[] buffer = new byte[1024];
						int bufferLength = 0;

						// Copies 1024-byte chunks until read returns -1 at end of stream.
						while ((bufferLength = is.read(buffer)) > 0) {
							fos.write(buffer, 0, bufferLength);
							nDownloadedSize += bufferLength;
							Consts.Log(TAG + " downloadedSize: " + nDownloadedSize + " totalSize: "
									+ nTotalSize);
						}

						fos.close();

						// Set only after the whole body is written and the file closed, so a
						// partial download reports failure.
						bProgressStatus = true;
						bRunning = false;

					} catch (IOException e) {
						e.printStackTrace();
						bRunning = false;
					} catch (Exception e) {
						e.printStackTrace();
						bRunning = false;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				bRunning = false;
			}
			return bProgressStatus;
		}

		/**
		 * Success decodes the cached file and posts the notification; failure only logs, and any
		 * exception while decoding or posting is caught here.
		 */
		protected void onPostExecute(Boolean result) {
			try {
				if (result) {
					Consts.Log(TAG + " Download success: " + strFileLocation);
					Bitmap bitmap = getImageOnSDCard(fileImage);
					// Message, content URL and sound flag are read from the service fields, which
					// still hold this push: the download runs within its onHandleIntent.
					addNotificationImage(mContext, strMessage, bitmap, strContentUrl, bDefaultSound);
				} else {
					Consts.Log(TAG + " Download failed: " + strFileLocation);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Two-pass decode: read only the bounds, choose a power-of-two sample size, decode at that
	 * size, then stretch to the screen width. Returns null on file or stream errors; other
	 * exceptions reach the caller.
	 */
	private Bitmap getImageOnSDCard(File f) {
		final int MAX_LENGTH = 100;
		try {
			// Decode image size
			BitmapFactory.Options option = new BitmapFactory.Options();
			// Bounds-only decode fills outWidth and outHeight without allocating pixels.
			option.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, option);
			in.close();
			Consts.Log("BEFORE IMAGE SIZE: Width = " + option.outWidth + " Height = "
					+ option.outHeight);

			int tmpWidth = option.outWidth;
			int tmpHeight = option.outHeight;
			int scale = 1;
			// Halves while both halves stay at least 100: 1600x900 goes to 800x450, 400x225, then
			// 200x112 (scale 8), and stops since 56 is below 100.
			while (true) {
				if (tmpWidth / 2 < MAX_LENGTH || tmpHeight / 2 < MAX_LENGTH) {
					break;
				}
				tmpWidth /= 2;
				tmpHeight /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options scaleOption = new BitmapFactory.Options();
			scaleOption.inSampleSize = scale;
			FileInputStream scaleIn = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(scaleIn, null, scaleOption);

			// Scale to the screen width, keeping the aspect ratio
			int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
			double iSizeImageWidth = bitmap.getWidth();
			double iSizeImageHeight = bitmap.getHeight();
			// Multiplying by 100 then dividing leaves the ratio unchanged: screen 1080 over width
			// 200 gives 5.4, so a height of 112 becomes 604 after truncation.
			double iRatio = (screenWidth / iSizeImageWidth) * 100;
			iRatio = iRatio / 100;
			int iHeight = (int) (iRatio * iSizeImageHeight);

			Consts.Log("CALCULAT IMAGE SIZE: Width = " + screenWidth + " Height = " + iHeight);

			// Width becomes exactly the screen width, height keeps the aspect ratio; false selects
			// unfiltered scaling.
			bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, iHeight, false);

			scaleIn.close();
			Consts.Log("AFTER IMAGE SIZE: Width = " + bitmap.getWidth() + " Height = "
					+ bitmap.getHeight());
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
