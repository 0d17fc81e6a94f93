/*
 * Shows a splash screen and decides where the app goes next. The screen starts with a bundled
 * background and swaps in a remote welcome image only when that image is already in the disk
 * cache. When the stored login count is zero it adds a swipeable intro pager and starts no login
 * or timer here. Otherwise it waits for network if needed and runs a silent re-login, whose result
 * updates the shared Utility.user. Each branch of that login flow either calls setTimer directly
 * or hands apiHandler to the API client, whose onSuccess and onFailure both call setTimer to open
 * HomeNewActivity.
 */
package th.telrilio.ishowapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsLogger;
import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sharedpref.IShowUserKeeper;
import com.telvivex.sdk.util.ClientIdUtil;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.Utility;
import com.telrilio.login.WinnerPrefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.viewpagerindicator.CirclePageIndicator;
import com.soldanix.winnersdk.WinnerNotification;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import th.telrilio.ishowapp.adapter.FirstTimeAdapter;

public class WelcomeActivity extends TelvivexBaseActivity {

	protected static final String TAG = "WelcomeActivity";
	private ApiHandler apiHandler;
	private WelcomeActivity instance;
	private RelativeLayout welcomeLay ;
	/**
	 * Images are cached on disk only, not in memory, so a prefetch with these options stores the
	 * welcome image for a later launch without holding the bitmap; RGB_565 uses two bytes per
	 * pixel instead of four for ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(0) //设置图片在下载期间显示的图片
	.showImageForEmptyUri(0)//设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(0)  //设置图片加载/解码过程中错误时候显示的图片
	.cacheInMemory(false)//设置下载的图片是否缓存在内存中  
	.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中  
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	protected ViewGroup _mView;// 主视图

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.instance = this;
		_mView = (ViewGroup) findViewById(R.id._main_view);

		setContentView(R.layout.activity_welcome);
		addPushFunction();
		_mView = (ViewGroup) findViewById(R.id._main_view);
		welcomeLay = (RelativeLayout) findViewById(R.id.welcome_bg);
		// The bundled default is set first so the layout has a background while the remote image
		// is checked.
		welcomeLay.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.welcome_default,instance));
		String welcomeImage = AppInfoKeeper.getWelcomeImage(instance);
		if(welcomeImage != null && !welcomeImage.equals("")){
			// If the image is not yet on disk it is only downloaded, with no listener, so a later
			// launch can use it; only an image that is already cached replaces the background on
			// this launch.
			File cache = DiskCacheUtils.findInCache(welcomeImage, ImageLoader.getInstance().getDiskCache());
			if(cache == null){
				ImageLoader.getInstance().loadImage(welcomeImage, options, null);
			}else{
				ImageLoader.getInstance().loadImage(welcomeImage, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}
					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}
					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap loadedImage) {
						welcomeLay.setBackgroundDrawable(new BitmapDrawable(instance.getResources() , loadedImage));
					}
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
			}
		}
		
		
		// Receives the silent re-login result. Return code 0 is success: kind, username and
		// password are copied from the previously stored user into the parsed one before it is
		// saved and becomes Utility.user. Code 1001, or exactly the incorrect-credentials message,
		// clears stored data and resets to a blank, logged-out user. Every outcome, failure
		// included, still moves on to the home screen.
		apiHandler = new ApiHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				setTimer();
			}

			@Override
			public void onSuccess(String response) {
				MyLog.i("WelcomeLogin", "response ="+response);
				User user = ApiData.getInstance().doParseUser(response);
				if (user.getReturnCode() == 0) {
					user.setUserKind(Utility.user.getUserKind());
					user.setUsername(Utility.user.getUsername());
					user.setPassword(Utility.user.getPassword());
					IShowUserKeeper.keepUserInfo(instance, user);
					Utility.user = user;
					Utility.amount = user.getAmount();
				} else {
					if(user.getReturnCode() == 1001){
						IShowUserKeeper.clear(instance);
						Utility.user = new User(0);
						Utility.IS_LOGIN = false;
					}
					if(user.getMessage()!= null && user.getMessage().equals("User name or password is incorrect !")){
						IShowUserKeeper.clear(instance);
						Utility.user = new User(0);
						Utility.IS_LOGIN = false;
					}
				}
				setTimer();
			}
		};

		// This must run before doLoginAction, which reads this user's username and kind.
		Utility.user = IShowUserKeeper.readLastUserInfo(instance);
		int uset_count = AppInfoKeeper.getAppLoginNum(instance);
		// A count of zero marks the first run; it is not incremented on this path, so the count
		// stays zero here.
		if (uset_count == 0) {
			RelativeLayout firstLay = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.activity_welcome_first, null,false);
			FirstTimeAdapter mAdapter = new FirstTimeAdapter(getSupportFragmentManager(),instance);
			ViewPager mPager = (ViewPager) firstLay.findViewById(R.id.first_page);
			mPager.setAdapter(mAdapter);
			CirclePageIndicator mIndicator = (CirclePageIndicator) firstLay.findViewById(R.id.first_page_indicator);
			mIndicator.setViewPager(mPager);
			_mView.addView(firstLay);
		} else {
			uset_count++;
			AppInfoKeeper.setAppLoginNum(instance, uset_count);
			// When the network is not yet marked OK it is checked now; if still offline a dialog
			// is shown and WifiTask polls every 1000 ms after a 2000 ms delay.
			if (Utility.netWorkOk == false) {
				if (Utility.getNetWorkStatus(instance)) {
					doLoginAction();
					Utility.netWorkOk = true;
				} else {
					Utility.netWorkOk = false;
					Utility.showWifiDialog(instance);
					m_Timer = new Timer();
					m_Timer.schedule(new WifiTask(), 2000, 1000);
				}
			}else{
				doLoginAction();
			}
		}
		//设置用户打开程序的次数
		int startNum = AppInfoKeeper.getAppStartNum(instance
				.getApplicationContext());
		// Both branches increment and save the start count and differ only in isNew: stored 0
		// saves 1 with isNew 1, and stored 3 saves 4 with isNew 0.
		if (startNum == 0) {
			startNum++;
			Utility.report.setIsNew(1);
			AppInfoKeeper.setAppStartNum(instance.getApplicationContext(),
					startNum);
		} else {
			startNum++;
			Utility.report.setIsNew(0);
			AppInfoKeeper.setAppStartNum(instance.getApplicationContext(),
					startNum);
		}
		// Any exception while gathering device data or sending the start report is swallowed, so
		// failures here do not stop the welcome flow.
		try {
			TelephonyManager tm = (TelephonyManager) this
			.getSystemService(Context.TELEPHONY_SERVICE);
			Utility.report.setClientId(ClientIdUtil
					.crc(tm.getDeviceId()));
			Utility.report.setClientKind(ParterEnum.getCurrentParter()
					.getKind());
			Utility.report.setPartnerId(ParterEnum.getCurrentParter()
					.getParterId());
			Utility.report.setVersion(Utility
					.getVerName(instance));

			Utility.report.setProductId(11);
			ApiClient.getInstance().doReportStart();
		} catch (Exception e) {
		}
	}
	private Timer m_Timer;
	/**
	 * Runs on the Timer's own thread, so doLoginAction starts off the UI thread; cancelling
	 * m_Timer after the first successful check stops further polls.
	 */
	private class WifiTask extends TimerTask {
		@Override
		public void run() {
			// 检测网络状态
			if (Utility.getNetWorkStatus(instance)) {
				doLoginAction();
				Utility.netWorkOk = true;
				// 取消定时器
				m_Timer.cancel();
			} else {
				Utility.netWorkOk = false;
			}
		}
	}
	/**
	 * Registration is requested only when the helper reports it has not been done; the listener
	 * only logs the result and token.
	 */
	private void addPushFunction() {
		final WinnerNotification notification = new WinnerNotification(this);
		boolean registed = notification.getRegisNotificationStatus();
		if(!registed){
			notification.setRegisNotificationListener(new WinnerNotification.RegisNotificationListener(){
				//Listen to check regis notification status, parameter is WinnerNotification.RegisNotificationResult
				@Override
				public void onResult(WinnerNotification.RegisNotificationResult data){

					if(data.getStatus())
					{
						//Regis Notification success
						MyLog.i("WelcomeActivity", "REGIS NOTIFICATION SUCCESS");
						MyLog.i("WelcomeActivity", "NOTIFICATION TOKEN ID: " + data.getNotificationToken());
					}
					else{
						MyLog.i("WelcomeActivity", "REGIS NOTIFICATION FAILED");
					}
				}
			});
			notification.regisNotification();
		}else{
			//already registed
			Log.e("WelcomeActivity", "NOTIFICATION TOKEN ID: " + notification.getNotificationId());
		}
	}

	/**
	 * Usernames starting with "Guest" are marked logged out and go straight to setTimer; other
	 * users are re-logged in only when a stored login exists.
	 */
	private void doLoginAction() {
		if (!Utility.user.getUsername().startsWith("Guest")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			if (IShowUserKeeper.isLogin(instance)) {
				Utility.IS_LOGIN = true;
				doGetData();
			} else {
				setTimer();
			}
		} else {
			Utility.IS_LOGIN = false;
			setTimer();
		}
	}

	/**
	 * Back presses are ignored while this screen is shown.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Each call creates a new Timer whose thread, after 500 ms, starts HomeNewActivity and
	 * finishes this activity.
	 */
	private void setTimer() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, HomeNewActivity.class);
				startActivity(intent);
				WelcomeActivity.this.finish();
			}
		};
		timer.schedule(task, 500);
	}

	/**
	 * User kind "51" logs in with the stored username and password. Any other kind goes to the SNS
	 * login with that kind and an empty nickname. The user id is read from WinnerPrefs only for
	 * kind "ishow" and is empty otherwise.
	 */
	private void doGetData() { // 用于登录
		if(!Utility.user.getUserKind().equals("51")){
			String snsKind = Utility.user.getUserKind();
			String userId = "";
			String nickName = "";
			if(snsKind.equals("ishow"))
				userId = WinnerPrefs.getCurWinnerId(instance);
			ApiClient.getInstance().doSnsLoginAction(instance, apiHandler, snsKind, userId, nickName);
		}else{
			ApiClient.getInstance().doLoginAction(apiHandler,Utility.user.getUsername(),Utility.user.getPassword());	
		}
		
	}

	@Override
	public void onDestroy() {
		// m_Timer exists only if the app was offline at start; cancelling it stops WifiTask from
		// logging in after the activity is destroyed.
		if(m_Timer != null){
			m_Timer.cancel();
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Facebook app-event activation here is paired with deactivation in onPause.
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}
}
