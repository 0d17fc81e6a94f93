/*
 * Runs one live room screen. It starts a SocketsServer session on a background thread and takes
 * room events through the handler from getHandler and through the interface callbacks. It renders
 * those events into chat fragments, a danmaku overlay, marquee views, a flying text strip and up
 * to three AV output frames, one per mike slot. Portrait and full-screen landscape share the same
 * views: onConfigurationChanged flips isFulllScreen, and a global-layout listener decides which
 * input controls show from the measured keyboard height. Fields such as __all_mike_user, __userId,
 * __maiIndex, chartKind and chartToUserid are shared across all callbacks, and outgoing chat,
 * gift, horn and flip actions go out through SocketsServer. Navigation hooks such as
 * gotoPayActivity and showLoginAlert are empty here, so they do nothing unless overridden.
 */
package com.telvivex.sdk;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TianGe9158.AVModule;
import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.sdk.adapter.RoomTabAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.TsIpAndPort;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.fragment.RoomFaceFragment2;
import com.telvivex.sdk.fragment.RoomNoticeFragment;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.handler.RoomMoreTabHandler;
import com.telvivex.sdk.handler.RoomUserListHandler;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.quickaction.QuickAction;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.MyHandler;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.room.VedioAdapter;
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MarqueeTextSurfaceView;
import com.telvivex.sdk.views.MarqueeTextSurfaceView2;
import com.telvivex.sdk.views.MyBalanceDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import com.telvivex.sdk.adapter.HomeShareGiftAdapter;
import com.telvivex.sdk.quickaction.ActionItem;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.views.MyAlertDialog;
import com.meetme.android.horizontallistview.HorizontalListView;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import android.content.ActivityNotFoundException;
import android.graphics.Rect;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.Toast;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.sockets.UserHasAuth;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import com.telrilio.login.WinnerPrefs;
import com.soldanix.winnersdk.AccountType;
import com.soldanix.winnersdk.LoginSDKManager;
import com.soldanix.winnersdk.WinnerInviteFriend;
import android.util.Log;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telrilio.login.LoginDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.ViewGroup.LayoutParams;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.sockets.UserInfo;
import com.telvivex.sdk.util.MyLog;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import java.io.InputStream;
import org.json.JSONObject;
import android.graphics.PointF;
import com.telvivex.sdk.animation.AnimUtil;
import com.telvivex.sdk.dal.FlipMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sockets.PresentStageResInfo;
import com.telvivex.sdk.sockets.TSInfo;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.util.ParterEnum;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.sqllite.RoomTableManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.app.Activity;
import android.graphics.Color;
import com.telvivex.sdk.sharedpref.HomeDataKeeper;
import com.telvivex.sdk.sockets.BaoxiangInfoObj;
import com.telvivex.sdk.sockets.SongDetail;
import com.telvivex.sdk.sockets.SongOrderDetail;
import com.telvivex.sdk.sockets.SongTagRemoteInfo;
import com.telvivex.sdk.util.NumUtils;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import com.telvivex.sdk.sockets.RoomSrv_ModifySongUser;
import com.telvivex.sdk.sockets.SendPackageExReturn;
import com.telvivex.sdk.sockets.SongInfoObj;
import com.telvivex.sdk.sockets.SongRequestReturn;
import com.telvivex.sdk.sockets.SongmusicInfo;
import java.io.File;

/**
 * Each interface method implemented below is an entry point that the socket handler, the fragments
 * or the marquee views call back into. Most of them must run on the UI thread because they touch
 * views directly.
 */
public class RoomBaseActivity extends FragmentActivity implements
MoreTabClick, BoxInterface, EggInterface,
GiftInterface, SocketInterface, UserListInterface, AttOnlineInterface,
FaceInterface, SnsShareInterface,StopInterface {

	/**
	 * onActivityResult compares against this code to pick out the speech recognizer's result from
	 * other activity results.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1; // 语音识别

	/**
	 * Self reference used as the Context and as the target of finish() inside the many anonymous
	 * listeners.
	 */
	protected RoomBaseActivity instance;

	/**
	 * Current room. doInNewRoom replaces it; the gift, socket and header code read it. Its server
	 * list is rebuilt from the agent server list each time it is assigned.
	 */
	protected Room _room;
	/**
	 * Set in onCreate from roomflag 6 and read by initView. It chooses the single-frame player
	 * with landscape support, or the three-frame pager with a room selector.
	 */
	private Boolean isXiuchang = true;

	private ImageView hostImg;
	private TextView room3_btn_text;

	private ImageView hostRichImg;
	/**
	 * Static tick counter for NetRateTask. Its value modulo 3 picks which rateMiss slot the newest
	 * sample overwrites, so the three slots always hold the last three samples.
	 */
	private static int timerCount = 0;
	// 用户id
	private static int __userId;
	// 房间id
	private int __roomId;
	// 房间ip
	private String __ip;
	// 房间端口
	private int __port;
	/**
	 * Network kind from Utility.getNetWorkKind. Kind 1 selects the shorter 1000 ms buffer and
	 * skips the non-wifi video prompt in updateAVWithAppSettings.
	 */
	private int __netKind = 0;
	/**
	 * Buffer time handed to AVModule.Init and SetBaseInfo: 1000 when __netKind is 1, otherwise
	 * 1800.
	 */
	private int __buffTimer = 1000;
	/**
	 * 0 until the first mike stream builds the AV module, 1 afterwards. closeAvmodule, doInNewRoom
	 * and the focused user leaving the mike reset it, so the next mike-up creates a fresh module.
	 */
	private int __hasVedio = 0;
	/**
	 * 1 means the viewer muted all audio. onResume, restartVedio, changeVedio and onActivityResult
	 * re-apply it after the AV module is rebuilt or resumed.
	 */
	private int isStop_audio = 0;
	/**
	 * 1 means the viewer turned video off, or the non-wifi rule did. Page changes, resume and
	 * restart keep video off while it is set.
	 */
	private int isStop_video = 0;
	/**
	 * Cleared in onDestroy so that a late changeVedio call no longer builds a new AV module after
	 * teardown.
	 */
	private Boolean __canInsertOutput = true;

	/**
	 * Mike slot (0 to 2) in focus. It indexes mikeUserInfo and Constants.HOST_MAI_URLS, so it must
	 * stay within that range.
	 */
	private int __maiIndex = 0;

	/**
	 * User id on each of the three mike slots, with 0 for an empty slot. closeAvmodule deletes
	 * outputs only for positive ids, and the pager pages are rebuilt from the non-zero entries.
	 */
	private int[] __all_mike_user = new int[3];
	// 用户信息
	private SparseArray<UserInfoEx> mikeUserInfo = new SparseArray<UserInfoEx>();
	
	/**
	 * Set when a host-level user enters a roomflag 6 room and cleared when managerDetail's user
	 * leaves. While it is false, GIFT_SEND_MESS3 refuses to send.
	 */
	private Boolean _hasHostInRoom = false;
	// 游客个数
	private int youkeCount = 0;
	/**
	 * Mirrors the private button's visibility so hideSoftKeybord can restore it after closing the
	 * face panel.
	 */
	private Boolean isShowPrivateBtn = true;
	/**
	 * True while the private chat fragment is shown. The global-layout listener then keeps the
	 * private button hidden.
	 */
	private boolean isShowPrivateWebview = false;
	private RelativeLayout mView;

	private RoomMoreTabHandler roomMoreTabHandler;

	private RoomTab1Fragment roomHornFragment;
	private RoomTab1Fragment roomPrivateFragment;
	// 公共聊天
	private PublicChatHandler publicChatHandler;
	// 私聊
	private PublicChatHandler privateChatHandler;
	// 喇叭
	private PublicChatHandler hornChatHandler;
	// 用户列表
	private RoomUserListHandler userListHandler;

	private static AVModule aVModule;
	private RoomAVSetting roomAVSetting;

	private RoomNoticeFragment roomNoticeFragment;
	private RoomFaceFragment2 roomFaceFragment;
	private RoomBoxFragment2 roomBoxFragment;
	private RoomEggFragment2 roomEggFragment;

	private RoomGiftStarFragment giftStarFragment;

	private MyBalanceDialog mBalanceDialog;
	private AttOnlineFragment attOnlineFragment;
	private ImageButton selectTroomBtn;
	private LinearLayout popThreeRoomView;
	private PopupWindow popThreeRoomWindow;
	private LinearLayout chatModeLay;
	private ImageButton horBtn;
	private RelativeLayout horGiftLay;
	private ImageButton horLeftBtn1;
	private ImageButton horLeftBtn2;
	private ImageButton horLeftBtn3;
	private TextView room1_btn_text;
	private TextView room2_btn_text;
	private LinearLayout horLeftLay;
	private ImageButton horRightBtn1;
	private ImageButton horRightBtn2;
	private ImageButton horRightBtn3;
	private TextView voiceText;
	private LinearLayout horRightLay;
	private ImageButton vedioBtn;
	private ImageButton mikeBtn;
	private ImageButton giftLay;

	private TelephonyManager tm;

	private QuickAction numAction;
	private TextView numSpinner;
	private RelativeLayout privateBtn;

	private EditText speakText;
	private Button sendMessBtn;
	private LinearLayout settingsView;
	private QuickAction talkToUser;
	private LinearLayout webPopActionView;
	private RelativeLayout webPopMoneyView;
	private PopupWindow webPopMoneyWindow;

	private LinearLayout threeRoomTip;

	private LinearLayout giftAniLayout;
	private ImageView giftAniImg;
	private ImageView giftAniImg1;

	private ImageView flipTips;
	private ImageView priTips;

	private TextView flyText;
	private TextView privateTips;
	private HorizontalScrollView flyView;
	private int fragmentIndex = 0;
	// ----------弹幕
	private IDanmakuView mDanmakuView;
	private BaseDanmakuParser mParser;

	private Animation ani1;
	private Animation ani2;
	private Animation ani3;
	private Animation ani4;

	private RelativeLayout playLayout;
	private FrameLayout palyMedia;
	private FrameLayout palyMedia2;
	private LinearLayout mediaControlLay;
	private RelativeLayout nameCardLay;
	private LinearLayout backBtn;
	private TextView managerNameView;
	private TextView managerIdView;
	private TextView roomFansNum;
	private ImageView roomHeartImg;
	private TextView roomHeartText;
	private LinearLayout attentLayout;
	private List<FrameLayout> viewList;
	private VedioAdapter vedioAdapter;

	private MarqueeTextSurfaceView marqueeTextSurfaceView;
	private MarqueeTextSurfaceView2 marqueeSongSurfaceView;
	private ImageView songBtn;
	private ImageView hornImg;
	private Timer albumTimer;

	// 隐藏播放控制栏及弹出窗口
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			backBtn.setVisibility(View.GONE);
			nameCardLay.setVisibility(View.GONE);
			mediaControlLay.setVisibility(View.GONE);
			horLeftLay.setVisibility(View.GONE);
			horRightLay.setVisibility(View.GONE);
			threeRoomTip.setVisibility(View.GONE);
			// Flipping the flag keeps it in step with the now hidden controls, so the next tap on
			// the player shows them again instead of hiding twice.
			isShowMediaController = !isShowMediaController;
			if (popSettingsWindow != null && popSettingsWindow.isShowing()) {
				popSettingsWindow.dismiss();
			}
			if (popThreeRoomWindow != null && popThreeRoomWindow.isShowing()) {
				popThreeRoomWindow.dismiss();
			}
		}
	};

	/**
	 * Incremented for every danmaku and used as its index.
	 */
	private int danMuIndex = 0;// 弹幕
	/**
	 * AlbumTask counter: modulo 4 chooses the in-animation and modulo the picture count chooses
	 * the picture.
	 */
	private int albumCount = 0;// 相册
	private View coverView;

	private ScaleAnimation addNumAni;
	private ScaleAnimation heartAni;

	private ViewPager mPager;
	private RoomTabAdapter mAdapter;
	private PagerSlidingTabStrip mIndicator;
	private LinearLayout actionBars;

	private PopupWindow popSettingsWindow;

	// 魔法表情
	private RelativeLayout moreFacePopView;
	private PopupWindow moreFacePop;
	private ImageView faceImg;

	private int _roomId;

	/**
	 * Player aspect 4:3: height is screenWidth * __height / __width, so a 1080 px wide screen gets
	 * an 810 px tall player.
	 */
	private int __width = 4;
	private int __height = 3;
	/**
	 * Disk-cached, not memory-cached, RGB_565 image options shared by the fast-gift icon,
	 * star-gift images and marquee gift icons.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(false)
	.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	private ViewPager vedioPager;

	private int _boxCnt = 0;
	private int _boxUserCnt = 0;

	/**
	 * The last three sampled down-rate values. NetRateTask switches TS servers when all three
	 * exceed 10.
	 */
	private static int[] rateMiss = new int[3];

	/**
	 * Candidate TS servers from setTsIpAndPortList. changeTsInfo walks them in order through
	 * tsIndex and wraps at the end; both fields are static and outlive the activity.
	 */
	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	private static int tsIndex = 0;

	/**
	 * Gift selected for GIFT_SEND_MESS. The landscape gift list and setStageId replace it, and
	 * getStageId reads its stage id.
	 */
	private Gift gift = new Gift();
	private PagerGiftFragBase pagerGiftFragment;
	private View selGiftView;
	private View selHorGiftView;
	private ImageSwitcher imageSwitcher;
	// 快速礼物
	private Gift giftFast = new Gift();
	private RelativeLayout fastGIftLay;
	private ImageView fastGIftImg;
	private TextView fastGIftText;
	private RelativeLayout starGiftLay;
	/**
	 * Gifts for the star-gift button. setRoomStarGiftList rebuilds it from a comma-separated id
	 * string, and giftStarFragment is given the same list.
	 */
	private List<Gift> starGiftList = new ArrayList<Gift>();
	private Timer flip_Timer;
	/**
	 * FIFO queue of flip messages (HTML strings). addFlipMessage appends and flipMessageHandler
	 * consumes the head.
	 */
	private List<String> flipMessList = new ArrayList<String>();
	private TextView hornTips;

	private RelativeLayout chartTitleLay;
	private RelativeLayout privateTitleLay;

	private RelativeLayout chartKindLay;
	private RelativeLayout chartPersonLay;
	private TextView chartPersonView;
	private RelativeLayout feipinLay;
	private RelativeLayout caitiaoLay;

	/**
	 * Send mode. 0 sends chat, 1 sends private chat to chartToUserid, 2 goes through the flip path
	 * and 3 through the horn path. Only refreshChartKindView and the talk-to chooser's everyone
	 * entry change it.
	 */
	private int chartKind = 0;

	/**
	 * Drives NetRateTask every 5 s. A cancelled java.util.Timer cannot be rescheduled, so
	 * doWithNetRate replaces it rather than reusing it.
	 */
	private Timer m_Timer = new Timer(); // 定时器

	/**
	 * User id from the last personClickAction; the popup's six items act on this id.
	 */
	private int webViewPopUserId = 0;
	/**
	 * Unread private message count shown on the private button, capped at 99 and reset when the
	 * private view opens.
	 */
	private int privateNum = 0;

	/**
	 * People offered in the talk-to chooser and handed to the gift fragment. Entries are added
	 * only if contains() finds no equal entry.
	 */
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();

	/**
	 * Chat target; 0 means everyone. Private mode (chartKind 1) refuses to start while it is 0.
	 */
	private int chartToUserid = 0;
	/**
	 * Gift target passed to the gift fragment with chartPersonList when it opens.
	 */
	private int giftToUserid = 0;

	private FrameLayout palyMedia3;

	/**
	 * Lets setFragmentSelection call refreshData on the gift fragment only on its first opening.
	 */
	private Boolean isGiftFirstAppear = true;
	private InputMethodManager inputManager;
	private User managerDetail;

	private PopupWindow popWebWindow;

	/**
	 * Natural line height of the flying text, used as the square size of emoticon drawables from
	 * imgGetter so icons match the text height.
	 */
	private int flyWidth;

	/**
	 * 是否点击表情按钮
	 * 
	 */
	private Boolean isClickFace = false;

	private Boolean __hasKeyBord = false;

	/**
	 * True: the mike button launches speech recognition. False after a result arrives, when the
	 * same button clears the text instead; refreshTextEditView sets it back.
	 */
	private Boolean iflyShow = true;
	private Boolean iflyDiaShow = false;

	/**
	 * Unread horn count for hornTips, capped at 99 and zeroed when the horn view opens.
	 */
	private int hornNum = 0;
	/**
	 * Soft keyboard height. Any value of 150 or less means not yet measured; the global-layout
	 * listener fills it in once and the face popup takes this height.
	 */
	private int keybordHeight = 100;
	private int screenHeight = 0;

	/**
	 * Handler given to SocketsServer in doSocketStart. getHandler recreates it only if it is null,
	 * so every poster shares this one instance.
	 */
	MyHandler socketHandler = new MyHandler(this);

	/**
	 * Flipped on every onConfigurationChanged call rather than read from the new configuration,
	 * and read by most layout decisions below.
	 */
	private Boolean isFulllScreen = false;

	/**
	 * True means the next hideOrShowPlayControl call shows the controls; false means it hides
	 * them.
	 */
	private Boolean isShowMediaController = true;

	/**
	 * Landscape keyboard height, used as the bottom margin that lifts the action bar above the
	 * keyboard in full screen. 150 or less means not measured yet.
	 */
	private int keybordHorHeight = 100;

	/**
	 * Landscape gift count chosen in numAction (Constants.GIFT_NUMS at the picked position), 1 by
	 * default.
	 */
	private int horGiftNum = 1;

	private List<Gift> horGiftList;

	/**
	 * 1 until the three-room tip has been shown once; hideOrShowPlayControl then sets it to 0 so
	 * the tip never reappears.
	 */
	private int showTrTipCount = 1;

	@Override
	public void onPause() {
		// Only the focused user's video is paused; audio keeps playing. onResume restores video
		// according to isStop_video.
		if (aVModule != null) {
			aVModule.SetVideoStatus(__userId, 0);
		}

		super.onPause();
	}

	@Override
	public void onBackPressed() {

		// Back closes overlays in this order: the online-list fragment, then any bottom fragment,
		// then full screen; only when none is open does it finish the activity.
		if (attOnlineFragment != null && !attOnlineFragment.isHidden()) {
			closeAttOnlineFragment();
		} else if (fragmentIndex != 0) {
			setFragmentSelection(0);
		} else if (isFulllScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			finish();
			return;
		}
	}

	@Override
	public void onDestroy() {
		// Teardown order: stop phone callbacks and drop queued socket messages first, so no
		// callback touches views while the AV module, socket and timers are shut down.
		tm.listen(phonelistener, PhoneStateListener.LISTEN_NONE);
		getHandler().removeCallbacksAndMessages(null);
		// The image loader is a process-wide singleton, so it is resumed, not shut down, when this
		// screen goes away.
		ImageLoader.getInstance().resume();
		Utility.closeProgressDialog();
		// Cleared before closeAvmodule so that changeVedio cannot rebuild the module during or
		// after teardown.
		__canInsertOutput = false;
		closeAvmodule();
		Utility.IS_LOGIN_IN_ROOM = false;
		if (SocketsServer.getInstance() != null)
			SocketsServer.getInstance().safeStop();
		if (null != flip_Timer)
			flip_Timer.cancel();
		if (null != albumTimer)
			albumTimer.cancel();
		if (null != m_Timer)
			m_Timer.cancel();

		Utility._active = false;
		Utility._activeRoomid = 0;
		super.onDestroy();
		// The danmaku view is released after super.onDestroy and nulled so that
		// mDanmakuViewLoadMess skips any late comment.
		if (mDanmakuView != null) {
			mDanmakuView.release();
			mDanmakuView = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (aVModule != null) {
			// The mute flags are re-applied because onPause turned the focused video off
			// regardless of the viewer's choice.
			if (isStop_audio == 1)
				aVModule.SetAudioStatus(__userId, 0);
			else
				aVModule.SetAudioStatus(__userId, 1);
			if (isStop_video == 1)
				aVModule.SetVideoStatus(__userId, 0);
			else
				aVModule.SetVideoStatus(__userId, 1);

		}
		setSpeakHints();
		// vipRoomTips sets IS_LOGIN_IN_ROOM before the pay hook. On return the room session is
		// rebuilt: AV closed, socket stopped, both chat views cleared with the page's clear()
		// script, socket restarted and balance refreshed.
		if (Utility.IS_LOGIN_IN_ROOM) {
			Utility.IS_LOGIN_IN_ROOM = false;
			if (aVModule != null) {
				closeAvmodule();
			}
			SocketsServer.getInstance().safeStop();
			String p_mess = "javascript:clear()";
			privateWebViewLoadMess(p_mess, false);
			publicWebViewLoadMess(p_mess);

			doSocketStart();
			pagerGiftFragment.refreshMoney();
		}
	};

	/** 切换所有麦位的静音状态 **/
	private View.OnClickListener voiceChanegListener = new View.OnClickListener() {
		@Override
		public void onClick(View p_v) {
			popSettingsWindow.dismiss();
			if (aVModule != null) {
				// All three slots are switched, including empty ones whose id is 0. The popup text
				// and the landscape icon flip with the state so both controls show the same state.
				if (isStop_audio == 0) {
					aVModule.SetAudioStatus(__all_mike_user[1], 0);
					aVModule.SetAudioStatus(__all_mike_user[2], 0);
					aVModule.SetAudioStatus(__all_mike_user[0], 0);
					isStop_audio = 1;
					voiceText.setText(R.string.kaiqi);
					voiceText.setSelected(true);
					horLeftBtn2.setImageResource(R.drawable.xiu2_room_hor_voice_close);
				} else {
					aVModule.SetAudioStatus(__all_mike_user[1], 1);
					aVModule.SetAudioStatus(__all_mike_user[2], 1);
					aVModule.SetAudioStatus(__all_mike_user[0], 1);
					isStop_audio = 0;
					voiceText.setText(R.string.jingyin);
					voiceText.setSelected(false);
					horLeftBtn2.setImageResource(R.drawable.xiu2_room_hor_voice_open);
				}

			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		// The room id comes from the "roomId" extra, or from the "room" object when that extra is
		// 0. An intent for the room already active does nothing.
		_roomId = intent.getExtras().getInt("roomId");
		if (_roomId == 0) {
			Room newRoom = (Room) intent.getExtras().get("room");
			_roomId = newRoom.getRoomid();
		}
		if (Utility._activeRoomid != _roomId) {
			if (aVModule != null)
				closeAvmodule();
			if (SocketsServer.getInstance() != null)
				SocketsServer.getInstance().safeStop();
			if (albumTimer != null)
				albumTimer.cancel();

			// A resolved id of 0 closes the screen; any other id loads the new room through
			// doInNewRoom while a progress dialog is shown.
			if (_roomId == 0) {
				Utility.closeProgressDialog();
				instance.finish();
			} else {

				Utility._activeRoomid = _roomId;

				Utility.showProgressDialog(instance,
						getString(R.string.holdOn),
						getString(R.string.gettingRoomInfo));
				doInNewRoom(_roomId);
				// In full screen the controls are re-shown for the new room by forcing the show
				// branch.
				if (isFulllScreen) {
					isShowMediaController = true;
					hideOrShowPlayControl();
				}
			}

		}

	}

	private ProgressBar laodingBar;

	@Override
	public void onConfigurationChanged(Configuration p_newConfig) {
		super.onConfigurationChanged(p_newConfig);
		// Full screen makes the player as tall as the portrait width and 4:3 wide: with
		// screenWidth 1080 the player is 1080 tall and palyMedia 1440 wide. Portrait restores the
		// 810 px height and a full-width frame.
		isFulllScreen = !isFulllScreen;
		if (isFulllScreen) {
			if (Build.VERSION.SDK_INT >= 11)
				mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			mView.setBackgroundColor(getResources()
					.getColor(R.color.black));
			playLayout.getLayoutParams().height = Utility.screenWidth;
			palyMedia.getLayoutParams().width = (Utility.screenWidth * 4) / 3;
			playLayout.requestLayout();
			// Danmaku, fast-gift and star-gift controls swap: comments show only in full screen,
			// the gift shortcuts only in portrait.
			mDanmakuView.show();
			marqueeTextSurfaceView.setVisibility(View.GONE);
			actionBars.setVisibility(View.GONE);
			fastGIftLay.setVisibility(View.GONE);
			starGiftLay.setVisibility(View.GONE);

			RelativeLayout.LayoutParams lp;
			lp = (android.widget.RelativeLayout.LayoutParams) actionBars
					.getLayoutParams();
			// In landscape the action bar sits keybordHorHeight above the bottom so it stays above
			// the keyboard; portrait clears the margin.
			lp.setMargins(0, 0, 0, keybordHorHeight);
			actionBars.setLayoutParams(lp);
		} else {
			if (Build.VERSION.SDK_INT >= 11)
				mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			mView.setBackgroundColor(getResources().getColor(
					R.color.touming));
			mView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			playLayout.getLayoutParams().height = (Utility.screenWidth * 3) / 4;
			palyMedia.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			mDanmakuView.hide();
			actionBars.setVisibility(View.VISIBLE);
			horGiftLay.setVisibility(View.GONE);

			if (Utility.getGiftFast(_room.getParterid()) != null)
				fastGIftLay.setVisibility(View.VISIBLE);
			if (starGiftList.size() > 0)
				starGiftLay.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams lp;
			lp = (android.widget.RelativeLayout.LayoutParams) actionBars
					.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			actionBars.setLayoutParams(lp);
		}
		// Calling the toggle twice re-lays the controls for the new orientation. If they were
		// about to show, they end hidden with the flag back to true. If they were about to hide,
		// they end shown for the new orientation with the 3 s auto-hide scheduled.
		hideOrShowPlayControl();
		hideOrShowPlayControl();
	}

	PhoneStateListener phonelistener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int p_state, String p_incomingNumber) {
			super.onCallStateChanged(p_state, p_incomingNumber);
			// An idle line re-applies the viewer's mute choices; ringing or an active call
			// silences and blanks all three slots.
			switch (p_state) {
			case TelephonyManager.CALL_STATE_IDLE:

				restartVedio();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				stopVedio();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				stopVedio();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Html.fromHtml calls this for each <img src> in flip messages and danmaku text. It loads
	 * assets emo/<src>.png as a flyWidth square and returns null when the asset is missing, so
	 * that image is dropped.
	 */
	private Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			String file = "emo/" + source + ".png";
			try {
				drawable = Drawable.createFromStream(getAssets()
						.open(file), null);
				drawable.setBounds(0, 0, flyWidth, flyWidth);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiu2_activity_room);
		Utility._active = true;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;

		_room = (Room) this.getIntent().getExtras().get("room");
		// The room's server list is derived from its agent server list, the base info's IP type
		// and the two port fields; doInNewRoom repeats this for each new room.
		_room.setSrvlist(RoomUtils.getIpAndPortList(_room.getAgentsrvlist(),
				Utility.baseInfo.getIpType(), _room.getPort_ctc(),
				_room.getPort_cnc()));
		Utility._activeRoomid = _room.getRoomid();

		// 判断缓冲方式
		__netKind = Utility.getNetWorkKind(instance);
		// Network kind 1 gets a 1000 ms AV buffer and every other kind 1800 ms.
		if (__netKind == 1) {
			__buffTimer = 1000;
		} else {
			__buffTimer = 1800;
		}
		inputManager = ((InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE));
		speakText = (EditText) findViewById(R.id.room_speak_text);
		if (!Utility.IS_LOGIN) {
			speakText.setHint(R.string.speakAfterLogin);
		}
		sendMessBtn = (Button) findViewById(R.id.room_send_btn);
		sendMessBtn.setOnClickListener(sendBtnListener());
		actionBars = (LinearLayout) findViewById(R.id.relative_bottom);
		chatModeLay = (LinearLayout) findViewById(R.id.chat_mode_lay);
		// isXiuchang must be decided before initView, which reads it to choose frames and buttons.
		// Roomflag 6 also loads the host's details for the name card.
		if (_room.getRoomflag() == 6) {
			isXiuchang = true;
			doGoHostDetail(String.valueOf(_room.getMngerid()));
		} else {
			isXiuchang = false;
		}
		initView();
		initHorView();
		Utility.showProgressDialog(instance, getString(R.string.holdOn),
				getString(R.string.gettingRoomInfo));
		// The socket starts only after all views exist, because its callbacks write into them.
		doSocketStart();
		recordRoomHistory();
		// 来电消息
		tm = (TelephonyManager) instance
				.getSystemService(Service.TELEPHONY_SERVICE);
		// Call-state changes pause and resume the streams; onDestroy removes this listener.
		tm.listen(phonelistener, PhoneStateListener.LISTEN_CALL_STATE);
		marqueeTextSurfaceView = (MarqueeTextSurfaceView) findViewById(R.id.TextSurfaceView1);
		marqueeTextSurfaceView.setCallBack(this);
		marqueeSongSurfaceView = (MarqueeTextSurfaceView2) findViewById(R.id.TextSurfaceView2);
		marqueeSongSurfaceView.setCallBack(new StopInterface() {
			@Override
			public void onStopSurfaceAni() {
				runOnUiThread(new Runnable() {
					public void run() {
						marqueeSongSurfaceView.setVisibility(View.GONE);
					}
				});
			}
		});
		// The song marquee starts INVISIBLE (keeping its layout space) and its callback sets it
		// GONE when the animation ends.
		marqueeSongSurfaceView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 切换房间
	 */
	@Override
	public void refreshByRoomId(final int newRoomId) {
		Utility.showProgressDialog(instance, getString(R.string.zhuboXiaMai),
				getString(R.string.roomTransferring));
		// The album timer reads managerDetail, which the new room replaces, so it is stopped
		// first.
		if (albumTimer != null) {
			albumTimer.cancel();
		}
		doInNewRoom(newRoomId);
	}

	/**
	 * 初始化横屏播放界面
	 */
	private void initHorView() {
		// 按鈕点击事件
		// 左侧按钮组
		horLeftLay = (LinearLayout) findViewById(R.id.hor_media_control_lay1);
		horRightLay = (LinearLayout) findViewById(R.id.hor_media_control_lay2);
		horLeftBtn1 = (ImageButton) findViewById(R.id.hor_left_btn_1);
		horLeftBtn2 = (ImageButton) findViewById(R.id.hor_left_btn_2);
		horLeftBtn3 = (ImageButton) findViewById(R.id.hor_left_btn_3);
		horRightBtn1 = (ImageButton) findViewById(R.id.hor_right_btn_1);
		horRightBtn2 = (ImageButton) findViewById(R.id.hor_right_btn_2);
		horRightBtn3 = (ImageButton) findViewById(R.id.hor_right_btn_3);
		// 在线
		horLeftBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popAttOnlineFragment();
			}
		});
		horLeftBtn2.setOnClickListener(voiceChanegListener);
		horLeftBtn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		horRightBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDanmakuView.isShown()) {
					mDanmakuView.hide();
					horRightBtn1
							.setImageResource(R.drawable.xiu2_hor_dan_close);
				} else {
					mDanmakuView.show();
					horRightBtn1.setImageResource(R.drawable.xiu2_hor_dan_open);
				}
			}
		});

		// 聊天
		horRightBtn2.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Showing the chat bar switches to a layout-fullscreen flag so the bar can sit
				// above the keyboard. The keyboard opens 100 ms later, after the bar is visible.
				if (actionBars.getVisibility() == View.GONE) {
					actionBars.setVisibility(View.VISIBLE);
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
					}
					mHandler.postDelayed(new Runnable() {
						public void run() {
							showSoftKeybord(0);
						}
					}, 100);
				} else {
					actionBars.setVisibility(View.GONE);
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
					}
				}
			}
		});
		horRightBtn3.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (horGiftLay.getVisibility() == View.VISIBLE) {
					horGiftLay.setVisibility(View.GONE);
				} else {
					horGiftLay.setVisibility(View.VISIBLE);
				}
			}
		});

		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
		// These settings go on the library's global DEFAULT config: stroked text of width 3, no
		// merging of duplicates, and at most 80 comments on screen.
		DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(
				DanmakuGlobalConfig.DANMAKU_STYLE_STROKEN, 3);
		DanmakuGlobalConfig.DEFAULT.setDuplicateMergingEnabled(false);
		DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(80);
		if (mDanmakuView != null) {
			// The parser returns an empty set because all comments are added live through
			// mDanmakuViewLoadMess.
			mParser = new BaseDanmakuParser() {
				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
			mDanmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {
				}

				@Override
				public void prepared() {
					// Drawing starts only once the view reports it is prepared.
					mDanmakuView.start();
				}
			});

			mDanmakuView.prepare(mParser);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
			// Hidden until full screen; onConfigurationChanged shows and hides it.
			mDanmakuView.hide();
		}

		// 礼物选择视图
		horGiftList = Gift55TableManager.getInstance().getGiftListByType(4);
		horGiftLay = (RelativeLayout) findViewById(R.id.share_gift_send_lay);
		HorizontalListView horListView = (HorizontalListView) findViewById(R.id.hor_gift_listview);
		HomeShareGiftAdapter adapter = new HomeShareGiftAdapter(instance);
		adapter.setGiftList(horGiftList);
		horListView.setAdapter(adapter);
		horListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Single selection: the previous item's highlight is cleared before the
						// tapped item is marked and its gift becomes the one to send.
						if (selHorGiftView != null) {
							selHorGiftView.setSelected(false);
							selHorGiftView.findViewById(R.id.gift_selected)
									.setVisibility(View.GONE);
						}
						view.setSelected(true);
						view.findViewById(R.id.gift_selected).setVisibility(
								View.VISIBLE);
						selHorGiftView = view;
						gift = horGiftList.get(position);
					}
				});
		horListView.setAdapter(adapter);

		// Entries are labelled from Constants.GIFT_DES. The tapped position indexes
		// Constants.GIFT_NUMS, so both arrays must line up.
		numAction = new QuickAction(instance, 1);
		for (int i = 0; i < Constants.GIFT_DES.length; i++) {
			numAction.addActionItem(new ActionItem(i, Constants.GIFT_DES[i],
					null));
		}
		numSpinner = (TextView) findViewById(R.id.hor_gift_num_text);
		numSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numAction.show(v);
				numAction.setAnimStyle(4);
			}
		});
		numAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				horGiftNum = Constants.GIFT_NUMS[pos];
				numSpinner.setText(source.getActionItem(pos).getTitle());
			}
		});

		Button horSendBtn = (Button) findViewById(R.id.hor_gift_send);
		horSendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the coupon tip preference is 1, a total of price * count at or above the
				// threshold asks for confirmation first. For example price 100 * 10 = 1000 against
				// a threshold of 500 shows the dialog. Gifts of stage type 10 skip the check.
				int openTip = PreferencesUtils.getInt("boolCouponsTip");
				if (openTip == 1) {
					int tipNum = PreferencesUtils.getInt("intCouponsTip");
					int totalCoupon = gift.getPrice() * horGiftNum;
					if (gift.getStagetype() != 10
							&& totalCoupon >= tipNum) {
						final String msg = getString(
								R.string.greaterThanCouponTip,
								gift.getStagename(), tipNum);
						new MyAlertDialog.Builder(instance)
								.setTitle(msg)
								.setMessage(msg)
								.setPositiveButton(R.string.ishow_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												sendGiftMessage();
												dialog.dismiss();
											}
										}).setNegativeButton(R.string.cancel, null)
								.show();
						return;
					}
				}
				sendGiftMessage();
			}
		});
	}

	/**
	 * Posts GIFT_SEND_MESS through the socket handler, addressed to the room manager. The bundle
	 * keys are the ones giftSendAction reads.
	 */
	private void sendGiftMessage() {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("code", RoomCmd.GIFT_SEND_MESS);
		b.putInt("toUserId", _room.getMngerid());
		b.putString("toUserName", _room.getMngeridname());
		b.putInt("stageNum", horGiftNum);
		msg.setData(b);
		getHandler().sendMessage(msg);
	}
	//语音识别
	public class MyRecognizerIntentListener implements  View.OnClickListener{
		public void onClick(View v) {
			// The first tap launches the platform speech recognizer. After a result the button
			// turns into a clear button, and tapping it resets the input instead.
			if(iflyShow) {
				try {
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.speakPlease));
					startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
				} catch (ActivityNotFoundException a) {
					Toast.makeText(RoomBaseActivity.this,R.string.noFindSpeechDevice,Toast.LENGTH_LONG).show();
				}
			} else {
				refreshTextEditView();
			}
        }
	}
	
	private void initView(){
		mView = (RelativeLayout)findViewById(R.id.main_view);
		mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			    // The root view's height minus the content height is treated as the keyboard: more
			    // than 100 px means open. The listener runs on every layout pass, so each branch
			    // must be safe to repeat.
			    int heightDiff = mView.getRootView().getHeight()-mView.getHeight();
			    if (heightDiff > 100) {
			    	// The keyboard height is measured once, while still 150 or less. It is the
			    	// screen height minus the visible frame height minus the status bar top: 1920
			    	// - (1100 - 80) - 80 = 820.
			    	if(keybordHeight<=150) {
			    		//键盘面板
				        Rect frame = new Rect();
				        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				        Rect r = new Rect();
				        mView.getWindowVisibleDisplayFrame(r);
				        screenHeight = mView.getRootView().getHeight();
				        keybordHeight = screenHeight - (r.bottom - r.top) - frame.top;
				        //表情面板，计算出键盘高度后弹出表情
			        	if(isClickFace) {
			        		isClickFace = false;
							showSoftKeybord(1);
							moreFacePop.setHeight(keybordHeight);
							showFacePop();
						}
			    	}
			    	//键盘高度
			    	if(keybordHorHeight<=150) {
			    		if(isFulllScreen) {
			    			Rect frame = new Rect();
			    	        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			    	        Rect r = new Rect();
			    	        mView.getWindowVisibleDisplayFrame(r);
			    	        screenHeight = mView.getRootView().getHeight();
			    	        keybordHorHeight = screenHeight - (r.bottom - r.top) - frame.top;
			    		}
			    	}
			    	//详细状态
			    	if(chartKind!=3) { 
					    chatModeLay.setVisibility(View.VISIBLE);
					    hornImg.setVisibility(View.GONE);
					    hornTips.setVisibility(View.GONE);
					    faceImg.setVisibility(View.VISIBLE);
					    sendMessBtn.setVisibility(View.VISIBLE);
					    giftLay.setVisibility(View.GONE);
					    songBtn.setVisibility(View.GONE);
					    mikeBtn.setVisibility(View.VISIBLE);
				    }
			    	hidePrivateBtn();
			    } else{
			    	//简洁状态
			    	chatModeLay.setVisibility(View.GONE);
		            if(chartKind!=3) {
		            	faceImg.setVisibility(View.GONE);
						hornImg.setVisibility(View.VISIBLE);
						if(hornNum>0){
							hornTips.setVisibility(View.VISIBLE);
						}
		            	// The send button gives way to the gift and song buttons only when the
		            	// input is empty, so typed text keeps its send button after the keyboard
		            	// closes.
		            	if(!iflyDiaShow&&(speakText.getText()==null||speakText.getText().toString().trim().equals(""))){
		            		sendMessBtn.setVisibility(View.GONE);
			    		    giftLay.setVisibility(View.VISIBLE);
			    		    songBtn.setVisibility(View.VISIBLE);
			    		    mikeBtn.setVisibility(View.GONE);
			    	    }
		            } else {
		            	sendMessBtn.setVisibility(View.VISIBLE);
		    		    giftLay.setVisibility(View.GONE);
		    		    songBtn.setVisibility(View.GONE);
		    		    mikeBtn.setVisibility(View.VISIBLE);
		            }
		            // With the keyboard closed and its height already known, a face popup still
		            // open is dismissed.
		            if (heightDiff <= 150 && keybordHeight>=150) { 
						hideFacePop();
					}
		            // The private button appears only on the first tab while the private view is
		            // closed.
		            if(!isShowPrivateWebview && mPager.getCurrentItem()==0) {
		            	showPrivateBtn();
					} else {
						hidePrivateBtn();
					}
		            
			    }
			    // Full screen overrides the portrait choices above: a compact send-only row, and
			    // the action bar shown only while the keyboard is up.
			    if(isFulllScreen) {
				    chatModeLay.setVisibility(View.GONE);
				    sendMessBtn.setVisibility(View.VISIBLE);
				    giftLay.setVisibility(View.GONE);
				    songBtn.setVisibility(View.GONE);
				    mikeBtn.setVisibility(View.VISIBLE);
				    hornImg.setVisibility(View.GONE);
				    hornTips.setVisibility(View.GONE);
				    faceImg.setVisibility(View.VISIBLE);
				    //actionBar
				    Rect r = new Rect();
				    mView.getWindowVisibleDisplayFrame(r);
                	// In landscape Utility.screenWidth is taken as the window height. Example:
                	// 1080 - (500 - 0) - 0 = 580, which is over 150, so the keyboard counts as
                	// open and the bar is lifted by 580 px the first time.
                	int diffTemp = Utility.screenWidth - (r.bottom - r.top) - r.top;
					if(diffTemp>150) {
						if(keybordHorHeight<=150){
							keybordHorHeight = diffTemp;
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)actionBars.getLayoutParams();
					        lp.setMargins(0, 0, 0,keybordHorHeight);
					        actionBars.setLayoutParams(lp);
						}
						actionBars.setVisibility(View.VISIBLE);
					} else {
						actionBars.setVisibility(View.GONE);
					}
			    }
			}
		});
		// Any touch on the content hides the keyboard; returning false lets the touch continue to
		// its target.
		mView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeybord();
				return false;
			}
		});
		
		backBtn = (LinearLayout)findViewById(R.id.room_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {     
			public void onClick(View v) {
				instance.finish();
			}
		});
		nameCardLay = (RelativeLayout)findViewById(R.id.room_card_lay);
		nameCardLay.setOnClickListener(new View.OnClickListener() {     
			public void onClick(View v) {
				// Only isXiuchang rooms open the host profile, and only once doGoHostDetail has
				// filled managerDetail.
				if(isXiuchang) {
					gotoUserDetailActivity(managerDetail);
				}
			}
		});
		laodingBar = (ProgressBar)findViewById(R.id.loading_progress);
		mediaControlLay = (LinearLayout)findViewById(R.id.media_control_lay);
		threeRoomTip = (LinearLayout)findViewById(R.id.threeroomTip);
		
		playLayout = (RelativeLayout)findViewById(R.id.play_layout);
		playLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideOrShowPlayControl(); 
				hideSoftKeybord();
			}
		});
		imageSwitcher = (ImageSwitcher)findViewById(R.id.switcher); 
		playLayout.getLayoutParams().height = Utility.screenWidth * __height / __width ; 
		LayoutInflater lf = LayoutInflater.from(this);
		// A detached frame is inflated first and replaced by the layout's own frame in isXiuchang
		// rooms. The tags 0, 1 and 2 are mike slot numbers, read back when a page is selected.
		palyMedia = (FrameLayout)lf.inflate(R.layout.xiu_content_frame, null);
		if(isXiuchang) {
			palyMedia = (FrameLayout)findViewById(R.id.vedio_xiuchang);
		}
		palyMedia.setTag(0);
		palyMedia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideOrShowPlayControl(); 
				hideSoftKeybord();
			}
		});
		palyMedia2 = (FrameLayout)lf.inflate(R.layout.xiu_content_frame, null);
		palyMedia2.setTag(1);
		palyMedia2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideOrShowPlayControl(); 
				hideSoftKeybord();
			}
		});
		palyMedia3 = (FrameLayout)lf.inflate(R.layout.xiu_content_frame, null);
		palyMedia3.setTag(2);
		palyMedia3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideOrShowPlayControl(); 
				hideSoftKeybord();
			}
		});
		
		// Starts empty; addVideoMessage and showNextVedio fill the pager with one frame per
		// occupied slot.
		viewList = new ArrayList<FrameLayout>();
		vedioPager = (ViewPager)findViewById(R.id.vedioPager);
		vedioAdapter = new VedioAdapter();
		vedioAdapter.setDataView(viewList);
		vedioPager.setAdapter(vedioAdapter);
		vedioPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			public void onPageSelected(int position) {
				// The selector icon and popup highlight follow the page position, which matches
				// the slot only when the occupied slots are contiguous from 0.
				if(selectTroomBtn!=null)
					switch (position) {
					case 0:
						selectTroomBtn.setBackgroundResource(R.drawable.room_1);
						if(room1_btn_text!=null&&room2_btn_text!=null&&room3_btn_text!=null){
							room1_btn_text.setTextColor(getResources().getColor(R.color.color_d));
							room2_btn_text.setTextColor(getResources().getColor(R.color.color_9));
							room3_btn_text.setTextColor(getResources().getColor(R.color.color_9));
						}
						break;
					case 1:
						selectTroomBtn.setBackgroundResource(R.drawable.room_2);
						if(room1_btn_text!=null&&room2_btn_text!=null&&room3_btn_text!=null){
							room1_btn_text.setTextColor(getResources().getColor(R.color.color_9));
							room2_btn_text.setTextColor(getResources().getColor(R.color.color_d));
							room3_btn_text.setTextColor(getResources().getColor(R.color.color_9));
						}
						break;
					case 2:
						selectTroomBtn.setBackgroundResource(R.drawable.room_3);
						if(room1_btn_text!=null&&room2_btn_text!=null&&room3_btn_text!=null){
							room1_btn_text.setTextColor(getResources().getColor(R.color.color_9));
							room2_btn_text.setTextColor(getResources().getColor(R.color.color_9));
							room3_btn_text.setTextColor(getResources().getColor(R.color.color_d));
						}
						break;
					default:
						break;
					}
				// The focused slot comes from the frame's tag, not the page position. With slots 0
				// and 2 occupied the pages are [palyMedia, palyMedia3], so position 1 maps to slot
				// 2. Video is turned off on every slot and back on only for that slot, unless the
				// viewer stopped video.
				FrameLayout view = vedioAdapter.getDataView().get(position);
				int mikeIndex = (Integer)view.getTag();
				aVModule.SetVideoStatus(__all_mike_user[0], 0);
				aVModule.SetVideoStatus(__all_mike_user[1], 0);
				aVModule.SetVideoStatus(__all_mike_user[2], 0);
				if(isStop_video!=1)  {
					aVModule.SetVideoStatus(__all_mike_user[mikeIndex], 1);
				}
				__userId = __all_mike_user[mikeIndex]; 
				__maiIndex = mikeIndex;
				refreshAttentImg();
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		//资料、聊天、列表
		mPager = (ViewPager) findViewById(R.id.roomPager);
		mAdapter = new RoomTabAdapter(getSupportFragmentManager(),_room); 
		mPager.setAdapter(mAdapter);
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.roomIndicator);
		mIndicator.setViewPager(mPager); //装入tabs
		// Four offscreen pages keep every tab's fragment alive, so the chat handlers registered by
		// the tabs are not dropped when swiping.
		mPager.setOffscreenPageLimit(4);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				hideSoftKeybord();
				// Tab 1 (user list) shows the socket user count plus guests in its title;
				// notifyDataSetChanged is required for the strip to redraw it.
				if(position==1) { //观众列表
					int _cur_count = SocketsServer.getInstance().getUserInfoNoSort().size();
					_cur_count += youkeCount;
					mAdapter.setNum(_cur_count);
					mIndicator.notifyDataSetChanged(); //要notify一下才能即时刷新
					if(getUserListHandler()!=null) { //刷新游客
						getUserListHandler().refresh(youkeCount);
					}
					hideActionBar();
				} else if(position==0) {
					showActionBar();
				} else if(position==2) {
					hideActionBar(); 
				} else {
					// Any tab beyond 2 also requests the user's box balance from the server.
					SocketsServer.getInstance().getMyBaoxiangAccount();//读取金额
					hideActionBar();
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			} 
		});
		
		//user manager info
		managerNameView = (TextView)findViewById(R.id.room_manager_name);
		managerIdView = (TextView)findViewById(R.id.room_notice);
		hostImg = (ImageView)findViewById(R.id.host_img);
		hostRichImg = (ImageView)findViewById(R.id.rich_img);
		
		attentLayout = (LinearLayout)findViewById(R.id.attent_layout);
		attentLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Follow or unfollow needs a loaded manager with a positive id. The login check
				// only blocks when isNeedLogin is overridden to return true.
				if(!Utility.IS_LOGIN && isNeedLogin()) { //没有登录
					showLoginAlert();
				} else if(isXiuchang && managerDetail != null && managerDetail.getUserid() > 0) {
					doAttentAction(String.valueOf(managerDetail.getUserid()));
				}
			}
		});
		
		roomHeartImg = (ImageView)findViewById(R.id.attent_heart);
		roomHeartText = (TextView)findViewById(R.id.attent_heart_text);
		roomFansNum = (TextView)findViewById(R.id.attent_fans_num);
		//在线名单
		ImageButton popAttBtn=(ImageButton)findViewById(R.id.pop_att_online_btn);
		popAttBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!Utility.IS_LOGIN) {
					showLoginAlert();
				} else {
					popAttOnlineFragment();
				}
			}
		});
		
		ImageButton rightBtn2 = (ImageButton)findViewById(R.id.right_btn_2);
		rightBtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPopSettingsView(v);
			}
		});
		
		vedioBtn = (ImageButton)findViewById(R.id.right_btn_3);
		vedioBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Toggles the focused user's video. The button icon and isStop_video
						// change together, so onResume re-applies the same state.
						if(aVModule != null)
						if(isStop_video == 0) {
							aVModule.SetVideoStatus(__userId, 0);
							vedioBtn.setImageResource(R.drawable.xiu2_room_vedio_off);
							isStop_video = 1;
						} else {
							aVModule.SetVideoStatus(__userId, 1);
							vedioBtn.setImageResource(R.drawable.xiu2_room_vedio_on);
							isStop_video = 0;
						}
					}
				});

			}
		});

		horBtn = (ImageButton)findViewById(R.id.right_btn_4);
		// Landscape is offered only in isXiuchang rooms; the three-room selector only in the
		// others.
		if(isXiuchang) {
			horBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			});
		} else {
			horBtn.setVisibility(View.GONE);
		}

		selectTroomBtn = (ImageButton)findViewById(R.id.right_btn_5);
		if(!isXiuchang) {
			selectTroomBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPopThreeRoomView(v);
				}
			});
		} else {
			selectTroomBtn.setVisibility(View.GONE);
		}
		
		// Popups, fragments, the face panel and the fast-gift bar are built after the player
		// views. The global-layout listener uses hornImg, faceImg, mikeBtn and songBtn set up by
		// them.
		initWebPopView();
		initPopSettingsView();
		initPopThreeRoomView();
		initGiftAniView();
		initFragmentView();
		initCaitiao();
		initTalkUserAndKind();
		initFacePopView();
		initFastGiftView();
		initMoneyPop();
		
		//横滚飞行列表
		flyView = (HorizontalScrollView)findViewById(R.id.fly_scroll_view);
		flyText = (TextView)findViewById(R.id.fly_text);
		// Measuring with UNSPECIFIED gives the text's natural height, which becomes the emoticon
		// size for flying messages.
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
		flyText.measure(w, h);
		flyWidth = flyText.getMeasuredHeight();
		
		//语音和点歌
		mikeBtn = (ImageButton)findViewById(R.id.room_mike_btn);
		songBtn = (ImageButton)findViewById(R.id.room_song_btn);
		mikeBtn.setOnClickListener(new MyRecognizerIntentListener());
		songBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!Utility.IS_LOGIN) {
					showLoginAlert();
				} else {
					// Song ordering needs the host's details, since it is given the host's star
					// level.
					if(managerDetail != null && managerDetail.getUserid() > 0) {
						gotoSongActivity(managerDetail.getStarlevel());
					}
				}
			}
		});
		
		coverView = this.findViewById(R.id.cover_view);
		coverView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dim cover only closes the online-list fragment; it does nothing when that
				// fragment is hidden.
				if(attOnlineFragment!=null&&!attOnlineFragment.isHidden()){
					closeAttOnlineFragment();
				}
			}
		});
	}

	private View.OnClickListener sendBtnListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// isNeedLogin returns false here, so guests are not blocked unless a subclass
				// returns true.
				if(!Utility.IS_LOGIN && isNeedLogin())
				{
					showLoginAlert();
				}
				else
				{
					if(speakText.getText() == null)
						return;

					// Filtered words are replaced first, then the text is HTML-encoded, so the
					// echoed text cannot add markup to the chat page. Blank results send nothing.
					String mess = Utility.filterWords(speakText.getText().toString(),getResources().getStringArray(R.array.filterWords));
					mess = Utility.HtmlEncode(mess);
					if((mess != null) && (!mess.trim().equals("")))
					{
						// Full screen always sends as chat, even when flip or horn mode was chosen
						// in portrait.
						if((chartKind == 0) || (chartKind == 1) || isFulllScreen)
						{
							UserInfoEx userInfo = SocketsServer.getInstance().getUserInfoByid(chartToUserid);
							// A chosen target must still be in the room (id not 0) and, if hidden,
							// visible to this viewer under UserHasAuth; otherwise a toast explains
							// and nothing is sent.
							if((chartToUserid != 0) && ((userInfo.m_nUserInfo.m_nUserId == 0) || (RoomUtils.isHideMan(userInfo.m_nUserInfo.m_nUserFlag) == 1 && (!UserHasAuth.canSeeHideman(userInfo.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())))))
							{
								if(userInfo.m_nUserInfo.m_nUserId == 0)
									Utility.showToast(instance, getString(R.string.userIsnotInCurRoom));
								else
									Utility.showToast(instance, getString(R.string.userMagicOff));
								return;
							}

							// Kind 1 is normal chat. Kind 2 whispers: chosen by private mode in
							// portrait, or forced whenever the target is hidden.
							int chart_send_kind = 1;
							if((chartKind == 1) && (!isFulllScreen))
							{
								chart_send_kind = 2;
							}
							if(RoomUtils.isHideMan(userInfo.m_nUserInfo.m_nUserFlag) == 1)
							{
								chart_send_kind = 2;
							}

							// Whispers are echoed only into the private view. Public messages go
							// to the public view and, in full screen, also to the danmaku with
							// tags stripped.
							if(chart_send_kind == 2)
							{
								StringBuilder sb = new StringBuilder(getString(R.string.AtoB_qiaoqSay, getPersonChatSelfHtml(), getQiaoQToSayHtml(), getPersonChatHtmlById(chartToUserid)));
								sb.append(getColonHtml());
								String _chartText = sb.toString();
								String script = "javascript:appendItem2('"+ _chartText +"','"+ getChatContentHtml(mess) +"')";
								privateWebViewLoadMess(script, false);
							}
							else if(chartToUserid == 0)
							{
								StringBuilder sb = new StringBuilder(getPersonChatSelfHtml());
								sb.append(getColonHtml());
								String _chartText = sb.toString();
								String script = "javascript:appendItem2('"+ _chartText +"','"+ getChatContentHtml(mess) +"')";
								publicWebViewLoadMess(script);
								// 显示弹幕
								if(isFulllScreen)
								{
									mDanmakuViewLoadMess(RoomUtils.delHTMLTag(_chartText + mess), true);
								}
							}
							else
							{
								StringBuilder sb = new StringBuilder(getString(R.string.AtoB_say, getPersonChatSelfHtml(), getToSayHtml(), getPersonChatHtmlById(chartToUserid)));
								sb.append(getColonHtml());
								String _chartText = sb.toString();
								String script = "javascript:appendItem2('"+ _chartText +"','"+ getChatContentHtml(mess) +"')";
								publicWebViewLoadMess(script);
								// 显示弹幕
								if(isFulllScreen)
								{
									mDanmakuViewLoadMess(RoomUtils.delHTMLTag(_chartText + mess), true);
								}
							}

							// The message goes out after the local echo, with the chosen kind; the
							// input then resets to its empty state.
							SocketsServer.getInstance().SendChatMsg(Utility.user.getUserid(), chartToUserid, mess, "", 0, 0, 0, 0, chart_send_kind);

							refreshTextEditView();
						}
						else
						{
							if(chartKind == 2)
							{
								// Flip mode spends the first owned package of kind 12 with a
								// positive count; with none it falls back to sendHornMsg with kind
								// 12.
								boolean isUsePackage = false;
								int packageid = 0;
								PackageBo _packageBo;
								for(int i=0;i<Utility.packageBoList.size();i++)
								{
									_packageBo = Utility.packageBoList.get(i);
									if((_packageBo.getPackageKind() == 12) && (_packageBo.getPackageNum() > 0))
									{
										isUsePackage = true;
										packageid = _packageBo.getPackageId();
										break;
									}
								}
								if(isUsePackage)
								{
									SocketsServer.getInstance().SendPackageFlipMsg(mess, packageid);
								}
								else
								{
									SocketsServer.getInstance().sendHornMsg(mess, 12);
								}

								refreshTextEditView();
							}
							else if(chartKind == 3)
							{
								// Horn mode works the same way with package kind 5 and fallback
								// kind 3.
								boolean isUsePackage = false;
								int packageid = 0;
								PackageBo _packageBo;
								for(int i=0;i<Utility.packageBoList.size();i++)
								{
									_packageBo = Utility.packageBoList.get(i);
									if((_packageBo.getPackageKind() == 5) && (_packageBo.getPackageNum() > 0))
									{
										isUsePackage = true;
										packageid = _packageBo.getPackageId();
										break;
									}
								}
								if(isUsePackage)
								{
									SocketsServer.getInstance().SendPackageHornMsg(mess, packageid);
								}
								else
								{
									SocketsServer.getInstance().sendHornMsg(mess, 3);
								}

								refreshTextEditView();
							}
						}

						hideSoftKeybord();
					}

				}
			}
		};
	}

	/**
	 * 点击隐藏和显示播放控件
	 */
	private void hideOrShowPlayControl()
	{
		// Showing picks the landscape or portrait control set and (re)starts the 3 s auto-hide.
		// removeMessages(1) stops an earlier pending hide from cutting the new display short.
		if(isShowMediaController)
		{
			if(isFulllScreen)
			{
				horLeftLay.setVisibility(View.VISIBLE);
				horRightLay.setVisibility(View.VISIBLE);
			}
			else
			{
				backBtn.setVisibility(View.VISIBLE);
				nameCardLay.setVisibility(View.VISIBLE);
				mediaControlLay.setVisibility(View.VISIBLE);

				// The three-room tip is shown once per activity, the first time controls appear in
				// a non-isXiuchang room.
				if((!isXiuchang) && (showTrTipCount == 1))
				{
					threeRoomTip.setVisibility(View.VISIBLE);
					showTrTipCount = 0;
				}
			}

			if(mHandler != null)
			{
				mHandler.removeMessages(1);
				Message msg2 = mHandler.obtainMessage(1);
				mHandler.sendMessageDelayed(msg2, 3000);
			}
		}
		else
		{
			backBtn.setVisibility(View.GONE);
			nameCardLay.setVisibility(View.GONE);
			mediaControlLay.setVisibility(View.GONE);
			horLeftLay.setVisibility(View.GONE);
			horRightLay.setVisibility(View.GONE);
			threeRoomTip.setVisibility(View.GONE);
		}

		isShowMediaController = !isShowMediaController;
	}

	private void initFragmentView()
	{
		giftLay = (ImageButton) findViewById(R.id.room_gift_btn);
		giftLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideSoftKeybord();

				setFragmentSelection(1);
			}
		});

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// Both branches create the same fragment class; they differ only in whether it gets the
		// whole room or just the parter id and an immediate refresh.
		if(Utility.sdkInt > 13)
		{
			pagerGiftFragment = new PagerGiftFragment2();
			pagerGiftFragment.setRoom(_room);
		}
		else
		{
			pagerGiftFragment = new PagerGiftFragment2();
			pagerGiftFragment.setRoomAndRefresh(_room.getParterid());
		}
		// Added hidden at start so later selections only show or hide it.
		transaction.add(R.id.content_frame, pagerGiftFragment);
		transaction.hide(pagerGiftFragment);

		transaction.commit();
	}

	public void setFragmentSelection(int index)
	{
		fragmentIndex = index;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom, R.anim.xiu_gift_slide_out_to_bottom);

		// Every bottom fragment is hidden first, so index 0, which has no case, simply closes them
		// all.
		hideFragments(transaction);

		switch(index)
		{
			case 1:
				// Each case creates its fragment on first use and only shows it afterwards. The
				// gift fragment also receives the current people list and gift target each time.
				if (pagerGiftFragment == null)
				{
					if(Utility.sdkInt > 13)
					{
						pagerGiftFragment = new PagerGiftFragment2();
						pagerGiftFragment.setRoom(_room);
					}
					else
					{
						pagerGiftFragment = new PagerGiftFragment2();
						pagerGiftFragment.setRoomAndRefresh(_room.getParterid());
					}
					pagerGiftFragment.setM_arrUserInfo(chartPersonList, giftToUserid);
					transaction.add(R.id.content_frame, pagerGiftFragment);
				}
				else
				{
					pagerGiftFragment.setM_arrUserInfo(chartPersonList, giftToUserid);
					pagerGiftFragment.refreshMoney();
					transaction.show(pagerGiftFragment);
				}
				break;
			case 2:
				if(roomEggFragment == null)
				{
					roomEggFragment = new RoomEggFragment2();
					transaction.add(R.id.content_frame, roomEggFragment);
				}
				else
				{
					transaction.show(roomEggFragment);
				}
				break;
			case 3:
				if(roomBoxFragment == null)
				{
					roomBoxFragment = new RoomBoxFragment2();
					transaction.add(R.id.content_frame, roomBoxFragment);
				}
				else
				{
					transaction.show(roomBoxFragment);
				}
				break;
			case 4:
				if(giftStarFragment == null)
				{
					giftStarFragment = new RoomGiftStarFragment();
					giftStarFragment.setGiftList(starGiftList);
					transaction.add(R.id.content_frame, giftStarFragment);
				}
				else
				{
					transaction.show(giftStarFragment);
				}
				break;
			case 5:
				if(roomNoticeFragment == null)
				{
					roomNoticeFragment = new RoomNoticeFragment();
					transaction.add(R.id.content_frame, roomNoticeFragment);
				}
				else
				{
					transaction.show(roomNoticeFragment);
				}
		}
		transaction.commit();

		// The gift fragment's data is loaded once, 400 ms after the first opening, when the
		// asynchronous commit has run.
		if((isGiftFirstAppear) && (index == 1))
		{
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					pagerGiftFragment.refreshData();
					isGiftFirstAppear = false;
				}
			}, 400);
		}
	}

	private void hideFragments(FragmentTransaction transaction)
	{
		if (pagerGiftFragment != null) {
			transaction.hide(pagerGiftFragment);
		}
		if (roomEggFragment != null) {
			transaction.hide(roomEggFragment);
		}
		if (roomBoxFragment != null) {
			transaction.hide(roomBoxFragment);
		}
		if (giftStarFragment != null)
		{
			transaction.hide(giftStarFragment);
		}
		if(roomNoticeFragment != null)
		{
			transaction.hide(roomNoticeFragment);
		}
	}

	private void initFastGiftView()
	{
		privateBtn = (RelativeLayout) findViewById(R.id.private_btn_new_lay);
		privateTips = (TextView) findViewById(R.id.room_private_tips);
		// The unread private count starts at privateNum, which is 0 until private messages arrive.
		privateTips.setText(String.valueOf(privateNum));

		privateBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showPrivateWebview();
			}
		});

		starGiftLay = (RelativeLayout) findViewById(R.id.gift_fast_btn1);
		if(starGiftList.size() == 0)
		{
			starGiftLay.setVisibility(View.GONE);
		}
		// The week-star gifts from /active/getHostStar are the ones this bar sends to the host.
		StringBuilder weekStarGifts = new StringBuilder();
		for (HostStarInfo star : Utility.allHostStarList)
			if (star.getStarKind() == HostStarInfo.KIND_WEEK)
				weekStarGifts.append(star.getStageId()).append(',');
		setRoomStarGiftList(weekStarGifts.toString());

		starGiftLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setFragmentSelection(4);
			}
		});

		fastGIftImg = (ImageView) findViewById(R.id.gift_fast_img);
		fastGIftText = (TextView) findViewById(R.id.gift_fast_text);

		fastGIftLay = (RelativeLayout) findViewById(R.id.gift_fast_btn);
		fastGIftLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The fast gift always goes to the focused mike user. With no such user, or no
				// fast gift stored for this parter, the tap does nothing.
				final UserInfoEx mikeInfo = SocketsServer.getInstance().getUserInfoByid(__userId);
				if(mikeInfo == null || mikeInfo.m_nUserInfo.m_nUserId <= 0 || Utility.getGiftFast(_room.getParterid()) == null) return;

				giftFast = Utility.getGiftFast(_room.getParterid());
				int openTip = PreferencesUtils.getInt("boolCouponsTip");
				if(openTip == 1)
				{
					int tipNum = PreferencesUtils.getInt("intCouponsTip");
					// Same coupon threshold check as the landscape send, using the stored
					// fast-gift count instead of a picked count.
					int totalCoupon = giftFast.getPrice()*giftFast.getNum();
					if(totalCoupon >= tipNum)
					{
						String msg = getString(R.string.greaterThanCouponTip, giftFast.getStagename(), tipNum);
						new MyAlertDialog.Builder(instance).setTitle(msg).setMessage(msg).setPositiveButton(R.string.ishow_ok, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								sendGiftMessage2(mikeInfo);
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.cancel, null).show();
						return;
					}
				}

				sendGiftMessage2(mikeInfo);
			}
		});
		// The button appears only if a fast gift was stored earlier; giftSendAction stores one
		// after every ordinary send.
		if(Utility.getGiftFast(_room.getParterid()) != null)
		{
			fastGIftLay.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Utility.getGiftFast(_room.getParterid()).getImageurl(), fastGIftImg, options);
			fastGIftText.setText(String.valueOf(Utility.getGiftFast(_room.getParterid()).getNum()));
		}
	}

	/**
	 * Posts GIFT_SEND_MESS2 for the focused user with the stored fast-gift count; giftSendAction
	 * then uses giftFast's stage id.
	 */
	private void sendGiftMessage2(final UserInfoEx mikeInfo)
	{
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("code", RoomCmd.GIFT_SEND_MESS2);
		b.putInt("toUserId", __userId);
		b.putString("toUserName", mikeInfo.m_nUserInfo.m_strUserName);
		b.putInt("stageNum", Utility.getGiftFast(_room.getParterid()).getNum());
		msg.setData(b);
		getHandler().sendMessage(msg);
	}
	
	private void showPrivateWebview()
	{
		// The horn view is closed first so only one overlay fragment shares the horn_web_view
		// container. Opening the private view clears its unread badge.
		hideHornWebview();
		
		privateNum = 0;
		hidePrivateBtn();
		privateTips.setVisibility(View.GONE);

		privateTitleLay.setVisibility(View.VISIBLE);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom_30, R.anim.xiu_gift_slide_out_to_bottom);
		
		transaction.show(roomPrivateFragment);

		transaction.commit();

		isShowPrivateWebview = true;
	}

	private void hidePrivateWebview()
	{
		// Closing the private view returns to public chat mode and brings the private button back.
		refreshChartKindView(0);

		privateTitleLay.setVisibility(View.GONE);

		showPrivateBtn();
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom, R.anim.xiu_gift_slide_out_to_bottom);
		
		transaction.hide(roomPrivateFragment);

		transaction.commit();

		isShowPrivateWebview = false;
	}

	private void showHornWebview()
	{
		// The unread horn badge stays visible while the horn view is shown if there are unread
		// horns.
		if(hornNum > 0)
		{
			hornTips.setVisibility(View.VISIBLE);
		}

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom_30, R.anim.xiu_gift_slide_out_to_bottom);
		
		transaction.show(roomHornFragment);

		transaction.commit();
	}

	private void hideHornWebview() {
		// Closing the horn view resets to public mode and restores the compact row: horn button
		// on, face button off.
		this.showPrivateBtn();
		this.refreshChartKindView(0);
		chartTitleLay.setVisibility(View.GONE);
		hornImg.setVisibility(View.VISIBLE);
		if (hornNum > 0) {
			hornTips.setVisibility(View.VISIBLE);
		}
		faceImg.setVisibility(View.GONE);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom,
				R.anim.xiu_gift_slide_out_to_bottom);
		transaction.hide(roomHornFragment);
		transaction.commit();
	}

	private void initFacePopView() {

		hornImg = (ImageView) findViewById(R.id.room_horn_btn);
		hornTips = (TextView) findViewById(R.id.room_horn_tips);
		chartTitleLay = (RelativeLayout) findViewById(R.id.horn_chart_title_lay);
		chartTitleLay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				RoomBaseActivity.this.refreshChartKindView(0);
				chartTitleLay.setVisibility(View.GONE);
				hornImg.setVisibility(View.VISIBLE);
				if (hornNum > 0) {
					hornTips.setVisibility(View.VISIBLE);
				}

				faceImg.setVisibility(View.GONE);

				RoomBaseActivity.this.hideHornWebview();

			}
		});
		privateTitleLay = (RelativeLayout) findViewById(R.id.private_chart_title_lay);
		privateTitleLay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				RoomBaseActivity.this.hidePrivateWebview();
			}
		});
		// Entering horn mode closes the private view, sets chartKind 3, clears the horn badge and
		// switches to the send row before showing the horn fragment.
		hornImg.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				RoomBaseActivity.this.hidePrivateWebview();

				RoomBaseActivity.this.hidePrivateBtn();
				RoomBaseActivity.this.refreshChartKindView(3);
				chartTitleLay.setVisibility(View.VISIBLE);
				hornImg.setVisibility(View.GONE);
				hornNum = 0;
				hornTips.setVisibility(View.GONE);
				faceImg.setVisibility(View.VISIBLE);
				sendMessBtn.setVisibility(View.VISIBLE);
				giftLay.setVisibility(View.GONE);
				songBtn.setVisibility(View.GONE);
				mikeBtn.setVisibility(View.VISIBLE);
				RoomBaseActivity.this.showHornWebview();
			}
		});

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Horn (3) and private (2) fragments share the horn_web_view container and start hidden;
		// the show and hide methods above switch between them.
		roomHornFragment = RoomTab1Fragment.newInstance(3);
		transaction.add(R.id.horn_web_view, roomHornFragment);
		transaction.hide(roomHornFragment);

		roomPrivateFragment = RoomTab1Fragment.newInstance(2);
		transaction.add(R.id.horn_web_view, roomPrivateFragment);
		transaction.hide(roomPrivateFragment);
		transaction.commit();

		faceImg = (ImageView) findViewById(R.id.room_face_btn);
		faceImg.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				speakText.requestFocus();

				// The panel view was first attached to the decor view. It is detached on first use
				// because a View can have only one parent and the PopupWindow attaches it itself.
				if (moreFacePopView.getVisibility() == View.GONE) {
					moreFacePopView.setVisibility(View.VISIBLE);
					ViewGroup decor = (ViewGroup) instance.getWindow()
							.getDecorView();
					decor.removeView(moreFacePopView);
				}

				// If the keyboard height is not known yet, the keyboard is opened and isClickFace
				// set; the layout listener opens the panel once it has measured the height.
				if (keybordHeight <= 150) {
					isClickFace = true;
					RoomBaseActivity.this.showSoftKeybord(0);
				} else {
					if (moreFacePop.isShowing()) {
						hideFacePop();
					} else {
						// With a known height the panel toggles, sized to the keyboard so it takes
						// the keyboard's place.
						RoomBaseActivity.this.showSoftKeybord(1);
						moreFacePop.setHeight(keybordHeight);
						showFacePop();
					}
				}
			}
		});

		ViewGroup decor = (ViewGroup) instance.getWindow().getDecorView();

		LayoutInflater inflater = LayoutInflater.from(instance
				.getApplicationContext());

		moreFacePopView = (RelativeLayout) inflater.inflate(
				R.layout.xiu2_room_face_frame, null);
		moreFacePopView.setVisibility(View.GONE);
		decor.addView(moreFacePopView);

		roomFaceFragment = new RoomFaceFragment2();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.room2_face_frame, roomFaceFragment).commit();

		moreFacePop = new PopupWindow(moreFacePopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		moreFacePop.setBackgroundDrawable(new BitmapDrawable());
		moreFacePop.setOutsideTouchable(true);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		moreFacePop.setFocusable(false);
		// INPUT_METHOD_NOT_NEEDED lets the panel cover the keyboard area, and focusable false
		// keeps typing in speakText.
		moreFacePop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

		moreFacePop.setAnimationStyle(0);

		// Touches outside the popup that land on the face button are consumed
		moreFacePop.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					int[] location = new int[2];
					faceImg.getLocationInWindow(location);
					int btn_rc_Y = location[1];
					int btn_rc_X = location[0];
					Rect globeRect = new Rect();
					faceImg.getLocalVisibleRect(globeRect);

					float _x = event.getX();
					// Outside-touch coordinates are relative to the panel, which sits at the
					// bottom with keyboard height. Adding screenHeight - keybordHeight converts
					// them: with 1920 and 820 an event at y -50 maps to 1050.
					float _y = (screenHeight - keybordHeight) + event.getY();

					if (_y > btn_rc_Y && _x > btn_rc_X
							&& _y < (btn_rc_Y + globeRect.height())
							&& _x < (btn_rc_X + globeRect.width())) {
						return true;
					}

				}
				return false;
			}
		});

	}

	public void hideFacePop() {
		if (null != moreFacePop) {
			moreFacePop.dismiss();
		}
	}

	public void showFacePop() {
		// Anchored to the root view at the bottom, so the panel lines up with where the keyboard
		// was.
		moreFacePop.showAtLocation(mView.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	private void initCaitiao() {

		// Fifteen entries are read by fixed index, so arrayCaiTiao must hold at least 15 strings;
		// each entry's action id is its index.
		QuickAction caitiaos = new QuickAction(this, 1);
		String[] caitiao = getResources().getStringArray(R.array.arrayCaiTiao);
		caitiaos.addActionItem(new ActionItem(0,caitiao[0], null));
		caitiaos.addActionItem(new ActionItem(1,caitiao[1], null));
		caitiaos.addActionItem(new ActionItem(2,caitiao[2], null));
		caitiaos.addActionItem(new ActionItem(3,caitiao[3], null));
		caitiaos.addActionItem(new ActionItem(4,caitiao[4], null));
		caitiaos.addActionItem(new ActionItem(5,caitiao[5], null));
		caitiaos.addActionItem(new ActionItem(6,caitiao[6], null));
		caitiaos.addActionItem(new ActionItem(7,caitiao[7], null));
		caitiaos.addActionItem(new ActionItem(8,caitiao[8], null));
		caitiaos.addActionItem(new ActionItem(9,caitiao[9], null));
		caitiaos.addActionItem(new ActionItem(10,caitiao[10], null));
		caitiaos.addActionItem(new ActionItem(11,caitiao[11], null));
		caitiaos.addActionItem(new ActionItem(12,caitiao[12], null));
		caitiaos.addActionItem(new ActionItem(13,caitiao[13], null));
		caitiaos.addActionItem(new ActionItem(14,caitiao[14], null));

		caitiaoLay = (RelativeLayout) findViewById(R.id.caitiao_layout);
		caitiaoLay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				caitiaos.showTop(v);
				caitiaos.setAnimStyle(4); // 设置MenuPopupWindow的显示样式
			}
		});
		caitiaos.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					public void onItemClick(QuickAction source, int pos,
							int actionId) {

						if (!Utility.IS_LOGIN && RoomBaseActivity.this.isNeedLogin()) {
							RoomBaseActivity.this.showLoginAlert();
						} else {
							
							// Sending to a target that has left or is hidden is refused.
							if (chartToUserid != 0) {
								UserInfoEx infoEx = SocketsServer
										.getInstance()
										.getUserInfoByid(chartToUserid);
								if (infoEx.m_nUserInfo.m_nUserId == 0 || RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1) {
									Utility.showToast(instance, getString(R.string.canotOperateToHideman));
									return;
								}
							}
							
							// The payload is the action id wrapped in the same marker on both
							// sides; both the socket send and the local echo use it unchanged.
							final String _caitiao = "<number>" + actionId
									+ "<number>";
							// Sent on a worker thread with chat kind 3, then echoed into the
							// public view with the sender label and, for a target, the "to" label.
							new Thread() {
								public void run() {
									SocketsServer
											.getInstance()
											.SendChatMsg(
													Utility.user
															.getUserid(),
													chartToUserid,
													_caitiao,
													"",
													0,
													0,
													0,
													0,
													3);
								};
							}.start();
							String AtoB_say;
							if (chartToUserid == 0) {
								AtoB_say = getPersonChatSelfHtml()
										+ getColonHtml();
								RoomBaseActivity.this
										.publicWebViewLoadMess("javascript:appendCaitiao('"
												+ AtoB_say
												+ "<br>"
												+ _caitiao + "')");
							} else {
								AtoB_say = getString(R.string.AtoB_say,
										getPersonChatSelfHtml(),
										getToSayHtml(),
										getPersonChatHtmlById(chartToUserid))
										+ getColonHtml();
								RoomBaseActivity.this
										.publicWebViewLoadMess("javascript:appendCaitiao('"
												+ AtoB_say
												+ "<br>"
												+ _caitiao + "')");
							}
							// Switches to the chat tab so the echoed line is visible; the keyboard
							// is hidden 100 ms later.
							RoomBaseActivity.this.roomTabClick1();
							speakText.postDelayed(new Runnable() {

								@Override
								public void run() {
									RoomBaseActivity.this
											.hideSoftKeybord();
								}
							}, 100);

						}

					}
				});

	}

	private void initTalkUserAndKind() {

		this.talkToUser = new QuickAction(this, 1);
		this.chartPersonLay = (RelativeLayout) findViewById(R.id.chart_person_lay);
		this.chartPersonView = (TextView) findViewById(R.id.chart_person_text);
		this.chartPersonList = new ArrayList<UserInfoEx>();
		this.chartPersonLay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The chooser's entries are added from chartPersonList each time it opens, so
				// people added meanwhile appear.
				talkToUser.addUserList(chartPersonList, true);
				talkToUser.showTop(chartPersonLay);
				talkToUser.setAnimStyle(4); // 设置MenuPopupWindow的显示样式

			}
		});

		talkToUser.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						// The action id is the chosen user's id. 0 (everyone) also forces public
						// mode, since private chat with everyone is refused.
						if (actionId == 0) {
							chartKind = 0;
							refreshChartKindView(chartKind);
						}
						chartToUserid = actionId;
						chartPersonView
								.setText(source.getActionItem(pos).getTitle());
					}
				});

		this.chartKindLay = (RelativeLayout) findViewById(R.id.chart_kind_lay);
		this.priTips = (ImageView) findViewById(R.id.private_tips);
		this.flipTips = (ImageView) findViewById(R.id.flip_tips);
		this.chartKindLay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The private and flip buttons each toggle their mode on and off through
				// refreshChartKindView.
				refreshChartKindView(chartKind == 1 ? 0 : 1);
			}
		});
		this.feipinLay = (RelativeLayout) findViewById(R.id.feipin_layout);
		this.feipinLay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				refreshChartKindView(chartKind == 2 ? 0 : 2);

			}
		});
	}

	private void refreshChartKindView(int _chatKind) {

		if (_chatKind == 0) {
			this.chartKind = 0;
			this.sendMessBtn.setText(R.string.send);
		} else if (_chatKind == 1) {
			// Private mode needs a chosen target and a VIP level other than -1. On refusal the
			// method returns early, leaving chartKind and the hints unchanged.
			if (this.chartToUserid == 0) {
				Utility.showToast(instance, getString(R.string.canotPrivateChatWithAllPeople));
				return;
			}

			if (RoomUtils.getVipLevelByFlag(Utility.user.getFlag()) == -1) {
				Utility.showToast(instance, getString(R.string.vipCanPrivateChat));
				return;
			}

			this.chartKind = 1;
			this.sendMessBtn.setText(R.string.send);
		} else if (_chatKind == 2) {
			this.chartKind = 2;
			this.sendMessBtn.setText(R.string.feiping);
		} else if (_chatKind == 3) {
			this.chartKind = 3;
			this.sendMessBtn.setText(R.string.laba);
		}

		// The private and flip indicators reflect the resulting chartKind, then the input hint is
		// updated to match.
		if (chartKind == 1) {
			this.priTips.setVisibility(View.VISIBLE);
			this.flipTips.setVisibility(View.GONE);
		} else if (chartKind == 2) {
			this.priTips.setVisibility(View.GONE);
			this.flipTips.setVisibility(View.VISIBLE);
		} else {
			this.priTips.setVisibility(View.GONE);
			this.flipTips.setVisibility(View.GONE);
		}
		setSpeakHints();

	}

	private void initGiftAniView() {
		this.giftAniImg = (ImageView) findViewById(R.id.gift_effrct_img);
		this.giftAniImg1 = (ImageView) findViewById(R.id.gift_effrct_img1);
		this.giftAniLayout = (LinearLayout) findViewById(R.id.gift_effrct_numlayout);

		// Grows to 1.5x around the centre. Repeat count 1 plays it twice, about 2 s in all, before
		// the image is hidden.
		heartAni = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		heartAni.setRepeatCount(1);
		heartAni.setDuration(1000);
		heartAni.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				giftAniImg.setVisibility(View.INVISIBLE);
			}
		});

		// Same scale with the pivot at the top centre, so the number grows downward; its layout is
		// cleared when the animation ends.
		addNumAni = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0f);
		addNumAni.setRepeatCount(1);
		addNumAni.setDuration(1000);
		addNumAni.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {
				giftAniLayout.setVisibility(View.GONE);
				giftAniLayout.removeAllViews();
			}
		});
	}

	private void showPopThreeRoomView(View v) {
		// 获取需要在其上方显示的控件的位置信息
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// 在控件上方显示气泡
		if (popThreeRoomWindow != null) {
			// The popup opens 110 dp left of and 6 dp above the button, matching the popup's 110
			// dp width.
			popThreeRoomWindow.showAtLocation(v, Gravity.NO_GRAVITY,
					location[0] - Utility.dip2px(110),
					location[1] - Utility.dip2px(6));
		}
	}
	
	
	private void initPopThreeRoomView() {
		LayoutInflater inflater = LayoutInflater.from(instance.getApplicationContext());
		popThreeRoomView = (LinearLayout) inflater.inflate(R.layout.xiu2_pop_threeroom, null);
		popThreeRoomWindow = new PopupWindow(popThreeRoomView, Utility.dip2px(110), Utility.dip2px(110),false);
		popThreeRoomWindow.setBackgroundDrawable(new BitmapDrawable());
		popThreeRoomWindow.setOutsideTouchable(true);
		popThreeRoomWindow.setFocusable(true);
		popThreeRoomWindow.setAnimationStyle(R.style.AnimationFadeTopRight);
		RelativeLayout room1_lay = (RelativeLayout)popThreeRoomView.findViewById(R.id.room1_btn_lay);
		RelativeLayout room2_lay = (RelativeLayout)popThreeRoomView.findViewById(R.id.room2_btn_lay);
		RelativeLayout room3_lay = (RelativeLayout)popThreeRoomView.findViewById(R.id.room3_btn_lay);
		room1_btn_text = (TextView)popThreeRoomView.findViewById(R.id.room1_btn_text);
		room2_btn_text = (TextView)popThreeRoomView.findViewById(R.id.room2_btn_text);
		room3_btn_text = (TextView)popThreeRoomView.findViewById(R.id.room3_btn_text);
		// Listeners are attached only when no video is playing at build time. doInNewRoom resets
		// __hasVedio before rebuilding this popup, so the new room gets them.
		if(__hasVedio == 0){
			room1_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					vedioPager.setCurrentItem(0);
					selectTroomBtn.setBackgroundResource(R.drawable.room_1);
					room1_btn_text.setTextColor(getResources().getColor(R.color.color_d));
					room2_btn_text.setTextColor(getResources().getColor(R.color.color_9));
					room3_btn_text.setTextColor(getResources().getColor(R.color.color_9));
					popThreeRoomWindow.dismiss();
				}
			});
			room2_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Room 2 and room 3 switch only when the pager has that many pages, that is,
					// that many occupied mike slots.
					if(vedioAdapter.getCount() > 1){
						vedioPager.setCurrentItem(1);
						selectTroomBtn.setBackgroundResource(R.drawable.room_2);
						room1_btn_text.setTextColor(getResources().getColor(R.color.color_9));
						room2_btn_text.setTextColor(getResources().getColor(R.color.color_d));
						room3_btn_text.setTextColor(getResources().getColor(R.color.color_9));
						popThreeRoomWindow.dismiss();
					}
				}
			});
			room3_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(vedioAdapter.getCount() > 2){
						vedioPager.setCurrentItem(2);
						selectTroomBtn.setBackgroundResource(R.drawable.room_3);
						room1_btn_text.setTextColor(getResources().getColor(R.color.color_9));
						room2_btn_text.setTextColor(getResources().getColor(R.color.color_9));
						room3_btn_text.setTextColor(getResources().getColor(R.color.color_d));
						popThreeRoomWindow.dismiss();
					}
				}
			});
		}
		
	}

	private void showPopSettingsView(View v) {
		final int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Opens at the same 110 dp left and 6 dp up offset as the three-room popup.
		popSettingsWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - Utility.dip2px(110), location[1] - Utility.dip2px(6));
	}

	private void initPopSettingsView() {
		LayoutInflater inflater = LayoutInflater.from(instance.getApplicationContext());
		settingsView = (LinearLayout) inflater.inflate(R.layout.xiu2_pop_room_settings, null);
		popSettingsWindow = new PopupWindow(settingsView, Utility.dip2px(110), Utility.dip2px(110),false);
		popSettingsWindow.setBackgroundDrawable(new BitmapDrawable());
		popSettingsWindow.setOutsideTouchable(true);
		popSettingsWindow.setFocusable(true);
		popSettingsWindow.setAnimationStyle(R.style.AnimationFadeTopRight);
		
		RelativeLayout shareBtn = (RelativeLayout) settingsView.findViewById(R.id.share_btn_lay);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popShareView();
				popSettingsWindow.dismiss();
			}
		});
		RelativeLayout voiceBtn = (RelativeLayout) settingsView.findViewById(R.id.voice_btn_lay);
		voiceText = (TextView)settingsView.findViewById(R.id.voice_btn_text);
		voiceBtn.setOnClickListener(voiceChanegListener);
		RelativeLayout jubaoBtn = (RelativeLayout) settingsView.findViewById(R.id.jubao_btn_lay);
		jubaoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popSettingsWindow.dismiss();
				Utility.showToast(instance, getString(R.string.handleReport));
			}
		});
		RelativeLayout inviteFriend =(RelativeLayout)settingsView.findViewById(R.id.inviteFriend_btn_lay);
		inviteFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popSettingsWindow.dismiss();
				LoginSDKManager mLoginManager = new LoginSDKManager(instance);
				WinnerInviteFriend mWinnerinFriend = new WinnerInviteFriend(
						instance);
				// Inviting friends runs only for a login-SDK user whose account type is
				// ACCOUNT_TYPE_FACEBOOK; the same test decides whether the entry is shown.
				if (mLoginManager.getLoginStatus()
						&& mLoginManager.getLoginUserType(
								WinnerPrefs.getCurWinnerId(instance)).equals(
								AccountType.ACCOUNT_TYPE_FACEBOOK)) {
					mWinnerinFriend.setInviteUserId(WinnerPrefs.getCurWinnerId(instance));
					mWinnerinFriend.runInviteFriendSDK();
				}
			}
		});
		LoginSDKManager mLoginManager = new LoginSDKManager(instance);
		boolean isFacebook = mLoginManager.getLoginStatus()
				&& mLoginManager.getLoginUserType(
						WinnerPrefs.getCurWinnerId(instance)).equals(
						AccountType.ACCOUNT_TYPE_FACEBOOK);
		if(Utility.IS_LOGIN && isFacebook){
			inviteFriend.setVisibility(View.VISIBLE);
		}else{
			inviteFriend.setVisibility(View.GONE);
		}
	}

	private void initWebPopView() {
		LayoutInflater inflater = LayoutInflater.from(instance.getApplicationContext());
		webPopActionView = (LinearLayout) inflater.inflate(R.layout.xiu_pop_room_person, null);
		RelativeLayout item1 = (RelativeLayout) webPopActionView.findViewById(R.id.item1);
		item1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Profile lookup needs a real user; id 0 leaves the popup open.
				if (webViewPopUserId != 0) {
					popWebWindow.dismiss();
					Utility.showProgressDialog(instance, getString(R.string.holdOn),
							getString(R.string.loading));
					doGoUserDetail(String.valueOf(webViewPopUserId));
				}
			}
		});
		RelativeLayout item2 = (RelativeLayout) webPopActionView.findViewById(R.id.item2);
		item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWebWindow.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Gift and chat actions set the target from the popup's user and then open
						// the gift fragment or the public input with the keyboard.
						giftToUserid = webViewPopUserId;
						setFragmentSelection(1);
					}
				});
			}
		});
		RelativeLayout item3 = (RelativeLayout) webPopActionView.findViewById(R.id.item3);
		item3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWebWindow.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						chartToUserid = webViewPopUserId;// 私聊
						refreshChartKindView(0);
						chartPersonView.setText(
								SocketsServer.getInstance().getUserInfoByid(webViewPopUserId).m_nUserInfo.m_strUserName
								);
						showSoftKeybord(0);// 弹出键盘
					}
				});
			}
		});
		RelativeLayout item4 = (RelativeLayout) webPopActionView.findViewById(R.id.item4);
		item4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWebWindow.dismiss();
				// Kick and ban are refused when the viewer's own room flag marks them hidden.
				if(RoomUtils.isHideMan(Utility.user.getRoomFlag()) != 1){
					SocketsServer.getInstance().kickUserOutRoom(webViewPopUserId, 0);
				}else{
					Utility.showToast(instance, getString(R.string.xiu_room_t_info));
				}
			}
		});
		RelativeLayout item5 = (RelativeLayout) webPopActionView.findViewById(R.id.item5);
		item5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWebWindow.dismiss();
				if(RoomUtils.isHideMan(Utility.user.getRoomFlag()) != 1){
					SocketsServer.getInstance().banUserSpeaking(webViewPopUserId);
				}else{
					Utility.showToast(instance, getString(R.string.xiu_room_t_info));
				}
			}
		});
		RelativeLayout item6 = (RelativeLayout) webPopActionView.findViewById(R.id.item6);
		item6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWebWindow.dismiss();
				Utility.showToast(instance, getString(R.string.handleReport));
			}
		});
	}
	
	private void doSocketStart(){
		Thread myThread = new Thread() { 
		   public void run() {  
			   // The handler and room are set before start() so the session's first callbacks
			   // already reach this activity; start() runs off the UI thread.
			   SocketsServer.getInstance().handler = getHandler();
			   SocketsServer.getInstance().room = _room;
			   SocketsServer.getInstance().start();
		   }  
		};  
		myThread.start();// 启动线程
	}
	
	private void closeAvmodule(){
		if(aVModule != null){
			// Outputs are deleted only for occupied slots before the module closes. The net-rate
			// timer is cancelled too, since NetRateTask reads aVModule.
			if(__all_mike_user[0] > 0){
				aVModule.DeleteOutput(__all_mike_user[0]);
			}
			if(__all_mike_user[1] > 0){
				aVModule.DeleteOutput(__all_mike_user[1]);
			}
			if(__all_mike_user[2] > 0){
				aVModule.DeleteOutput(__all_mike_user[2]);
			}
			aVModule.Close();
			__hasVedio = 0;
			aVModule = null;
			m_Timer.cancel();
		}
	}

	@Override
	public Handler getHandler() {
		// Returns the one shared handler, creating it only if it was nulled.
		if(socketHandler == null){
			socketHandler = new MyHandler(this);
		}
		return socketHandler;
	}
 
	@Override
	public void addVideoMessage(Bundle bundle) {
		laodingBar.setVisibility(View.GONE);
		int userId =0;
		// A userId of 0 stands for the room manager.
		if(bundle.getInt("userId")==0){
			userId=_room.getMngerid();
		}else{
			userId=bundle.getInt("userId");
		}
		
		int type=bundle.getInt("kind");
		
		__ip = bundle.getString("ip");
		__port = bundle.getInt("port");
		
		int index = bundle.getInt("m_nMikeIndex");
		// The slot index must fall within the three-slot array, or the event is dropped.
		if(index < 0 || index >= __all_mike_user.length){
			return;
		}
		__roomId = bundle.getInt("roomId");

		// Kind 1 is a user coming onto a mike slot; any other kind is a user leaving one.
		if(type==1){
			__all_mike_user[index] = userId;
			UserInfoEx mikeInfo = SocketsServer.getInstance().getUserInfoByid(userId);
			mikeUserInfo.put(index, mikeInfo);
		
			StringBuffer mess=new StringBuffer();
			mess.append(getUserInAndOutHtml(getString(R.string.welcome)));
			
			if(isXiuchang){
				hideOrShowPlayControl();
				mess.append(getUserInAndOutHtml(getString(R.string.zhubo)));
			}
			mess.append(getPersonHtmlById(userId)+getUserInAndOutHtml("("+userId+")"));
			publicWebViewLoadMess("javascript:appendItem('"+mess.toString()+"')");
			
			
			// The first stream sets up the AV module with the room's AV settings and this slot
			// becomes the focused one. Later streams reuse the module with video off.
			if(__hasVedio==0){
				__maiIndex=index;
				__hasVedio=1;
				__userId=userId;
				if (aVModule == null) {
					aVModule = new AVModule(instance);
					aVModule.Init(	__ip,
							__port,
							__roomId,
							SocketsServer.getInstance().getM_nUserId(),
							__buffTimer,
							roomAVSetting.m_btVideoType,
							roomAVSetting.m_nVideoWide,
							roomAVSetting.m_nVideoHeight,
							roomAVSetting.m_btVideoframe,
							roomAVSetting.m_btVideoQuality, 
							1, 
							roomAVSetting.m_btAudioType, 
							roomAVSetting.m_nAudioSample, 
							roomAVSetting.m_btAudioChannels, 		 
							roomAVSetting.m_nAudioBitRate, 
							16, 
							1);
				}
				// A placeholder bitmap of the stream's size is shown until frames arrive.
				byte[] defaultBitmap = Utility.Bitmap2Bytes2(roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight);
				aVModule.SetBitmap(defaultBitmap);
				
				// Slot 0 fills its frame; slots 1 and 2 get a fixed 4:3 size of screen width by
				// width * 3 / 4.
				if(index==0){
					palyMedia.setVisibility(View.VISIBLE);
					aVModule.InsertOutput(userId, palyMedia, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					hideOrShowPlayControl();
				}else if(index == 1){
					palyMedia2.setVisibility(View.VISIBLE);
					aVModule.InsertOutput(userId, palyMedia2, new ViewGroup.LayoutParams(Utility.screenWidth, Utility.screenWidth*__height/__width));
				}else{
					palyMedia3.setVisibility(View.VISIBLE);
					aVModule.InsertOutput(userId, palyMedia3, new ViewGroup.LayoutParams(Utility.screenWidth, Utility.screenWidth*__height/__width));
				}
				aVModule.SetVideoStatus(__all_mike_user[index], 1);
				updateAVWithAppSettings();
				
				playLayout.setBackgroundResource(0);
				
			}else{
				if(index==0){
					palyMedia.setVisibility(View.VISIBLE);
					aVModule.InsertOutput(userId, palyMedia, new ViewGroup.LayoutParams(Utility.screenWidth, Utility.screenWidth*__height/__width));
				}else if(index == 1){
					palyMedia2.setVisibility(View.VISIBLE);
					aVModule.InsertOutput(userId, palyMedia2, new ViewGroup.LayoutParams(Utility.screenWidth, Utility.screenWidth*__height/__width));
				}else{
					palyMedia3.setVisibility(View.VISIBLE);
					aVModule.InsertOutput(userId, palyMedia3, new ViewGroup.LayoutParams(Utility.screenWidth, Utility.screenWidth*__height/__width));
				}
				aVModule.SetVideoStatus(__all_mike_user[index], 0);
				updateAVWithAppSettings();
			}
			
			
			// Outside isXiuchang rooms the pager is rebuilt with one page per occupied slot, in
			// slot order, and moved to the page of the focused user.
			if(!isXiuchang){
				
				int currentItem = 0;
				viewList = new ArrayList<FrameLayout>();
				for (int i = 0; i<__all_mike_user.length; i++) {
					if(__all_mike_user[i]>0){
						if(i == 0){
							viewList.add(palyMedia);
						}else if(i==1){
							viewList.add(palyMedia2);
						}else{
							viewList.add(palyMedia3);
						}
						if(__all_mike_user[i] == __userId){
							currentItem = viewList.size()-1;
						}
					}
				}
				vedioAdapter.setDataView(viewList);
				vedioAdapter.notifyDataSetChanged();
				vedioPager.setCurrentItem(currentItem);
			}
			
			if(_room.getRoomflag() !=6){
				// The header shows the new user only when the slot that changed is the focused
				// one; star level 1 or below maps to the first icon.
				if(__maiIndex==index){
					
					managerNameView.setText(mikeInfo.m_nUserInfo.m_strUserName);
					managerIdView.setText("ID:"+mikeInfo.m_nUserInfo.m_nUserId);
					
					int hostLevel = RoomUtils.getParterHostLevel(mikeInfo.m_nUserInfo.m_nUserFlag);
					hostImg.setImageResource(Constants.STAR_URLS_PARTER[(hostLevel-1)>0?(hostLevel-1):0]);
					hostRichImg.setImageResource(Constants.HOST_MAI_URLS[__maiIndex]);
					
					refreshAttentImg();
				}
			}
			
			// New mike users join the chat target list. When the list was empty, the target resets
			// to everyone.
			if(!chartPersonList.contains(mikeInfo)){
				if(chartPersonList.size()==0){
					chartToUserid = 0;
					chartPersonView.setText(getString(R.string.allPeople));
				}
				chartPersonList.add(mikeInfo);
			}
		}else{
			// If the leaving user was the focused one, focus is cleared so showNextVedio picks
			// another slot.
			if(aVModule!=null && userId==__userId ){
				__userId=0;
				__hasVedio=0;
			}
			StringBuffer mess=new StringBuffer();
			if(isXiuchang){
				mess.append(getUserInAndOutHtml(getString(R.string.zhubo)));
				
			}
			mess.append(getHisHtmlById(userId)+getUserInAndOutHtml("("+userId+")"));
			if(isXiuchang){
				mess.append(getUserInAndOutHtml(getString(R.string.xiamai)));
			}else{
				// Outside isXiuchang rooms the leave line ends with the 1-based slot number.
				mess.append(getString(R.string.xiamai)+(index+1));
			}
			publicWebViewLoadMess("javascript:appendItem('"+mess.toString()+"')");
			
			__all_mike_user[index]=0;
			mikeUserInfo.remove(index);

			if(aVModule!=null)
				aVModule.DeleteOutput(userId);
			
			// In isXiuchang rooms only slot 0 is displayed, so only its leaving shows the no-video
			// state; other rooms move to the next stream.
			if(isXiuchang){
				if(index == 0){
					palyMedia.setVisibility(View.GONE);
					noVedioAction();
				}
			}else{
				showNextVedio();
			}
		}
	}
	
	//下麦或者不是修场的 时候，显示下一个有视频的视频
	private void showNextVedio(){

		int currentItem = 0,current = -1;
		viewList = new ArrayList<FrameLayout>();
		
		
		// The focused slot wins if still occupied, else the first occupied one. With slots [0, 77,
		// 88] and __userId 0, slot 1 becomes focused at page 0. With no occupied slot a toast
		// shows and the no-video background appears.
		for (int i = 0; i<__all_mike_user.length; i++) {
			if(__all_mike_user[i]>0){
				if(i == 0){
					viewList.add(palyMedia);
				}else if(i == 1){
					viewList.add(palyMedia2);
				}else{
					viewList.add(palyMedia3);
				}
				if(current == -1){
					current = i;
				}
				if(__all_mike_user[i] == __userId){
					current = i;
					currentItem = viewList.size()-1;
				}
			}
		}
		vedioAdapter.setDataView(viewList);
		vedioAdapter.notifyDataSetChanged();
		if(current>=0){
			vedioPager.setCurrentItem(currentItem);
			__hasVedio = 1;
			__maiIndex = current;
			__userId=__all_mike_user[__maiIndex];
			refreshAttentImg();
			
			updateAVWithAppSettings();
			
		}else{
			Utility.showToast(instance, "没有可以切换的视频");
			noVedioAction();
		}
	}
	
	// 更新AVmodule的设置,房间，和某个状态变化时
	private void updateAVWithAppSettings() {
		// When the app setting forbids video off wifi and the network kind is not 1, video is
		// stopped and a prompt offers to resume.
		if(AppInfoKeeper.getAppWifiVedio(instance.getApplicationContext()) == 0 && __netKind != 1){
			aVModule.SetVideoStatus(__userId, 0);
			isStop_video = 1;
			
			this.noWifiStateTip();
		}
		
		// Net-rate monitoring is restarted off the UI thread each time the AV settings are
		// applied.
		new Thread(){

			@Override
			public void run() {
				doWithNetRate();
				
			}
			
		}.start();
	}
	
	//显示非wifi提示，点击继续播放时恢复视频
	private void noWifiStateTip() {
		final LinearLayout tipLayout = (LinearLayout) findViewById(R.id.layNoWifiStateTip);
		tipLayout.setVisibility(View.VISIBLE);
		
		TextView continuePlay = (TextView)findViewById(R.id.tvNoWifiPlay);
		// Continuing turns the focused video back on and clears isStop_video, overriding the
		// non-wifi rule for this session.
		continuePlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aVModule.SetVideoStatus(__userId, 1);
				isStop_video = 0;
				
				tipLayout.setVisibility(View.GONE);
			}
		});
		
	}
	// 更换视频流
	private void changeVedio(int userId){
		// A non-zero user closes the old module first and becomes the focused user; 0 keeps the
		// current focus.
		if(userId !=0){
			closeAvmodule();
			__userId=userId;
		}
		if(__canInsertOutput){
			__hasVedio=1;
			// The module is built on a worker thread and its output is inserted into palyMedia on
			// the UI thread. Failures are only logged.
			new Thread(){
				
				@Override
				public void run() {
					try {
						aVModule = new AVModule(instance);
						aVModule.Init(	__ip,
								__port,
								__roomId,
								SocketsServer.getInstance().getM_nUserId(),
								__buffTimer,
								roomAVSetting.m_btVideoType,
								roomAVSetting.m_nVideoWide,
								roomAVSetting.m_nVideoHeight,
								roomAVSetting.m_btVideoframe,
								roomAVSetting.m_btVideoQuality, 
								1, 
								roomAVSetting.m_btAudioType, 
								roomAVSetting.m_nAudioSample, 
								roomAVSetting.m_btAudioChannels, 		 
								roomAVSetting.m_nAudioBitRate, 
								16, 
								1);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								aVModule.InsertOutput(__userId, palyMedia, new ViewGroup.LayoutParams(Utility.screenWidth, Utility.screenWidth*__height/__width));
							}
						});
					} catch (Exception e) {
						Log.e("---------aVModule error:", String.valueOf(e.getCause()));
					}
				}
			}.start();
			
			// The viewer's mute choices are applied again so a rebuilt stream starts in the same
			// state.
			if(isStop_video == 1){
				aVModule.SetVideoStatus(__userId, 0);
			}
			if(isStop_audio == 1){
				aVModule.SetAudioStatus(__all_mike_user[0], 0);
				aVModule.SetAudioStatus(__all_mike_user[1], 0);
				aVModule.SetAudioStatus(__all_mike_user[2], 0);
			}
			updateAVWithAppSettings();
		}
		
		
		
	}
	
	//显示付费才能进入会场弹框
	@Override
	public void showPayAlert(){
		MyAlertDialog.Builder builder=new MyAlertDialog.Builder(instance);
		builder.setTitle(R.string.vipCanIntoFullRoom);
		builder.setMessage(R.string.vipCanIntoFullRoom);
		builder.setPositiveButton(R.string.pay, new DialogInterface.OnClickListener() {
			
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gotoPayActivity();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				instance.finish();
			}
		});
		builder.show();
	}
	
	@Override
	public void vipRoomTips(int vipLoginRoomParams) {
		// Code 4129 offers a login dialog and calls onResume on success, which reconnects the
		// room. Cancel in either branch closes the screen, and neither dialog can be dismissed by
		// back.
		if(vipLoginRoomParams == 4129){
			MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
			builder.setTitle(R.string.pleaseLogin);
			builder.setMessage(R.string.pleaseLogin);
			builder.setPositiveButton(R.string.ishow_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new LoginDialog().show(instance,new LoginDialog.OnLoginSuccessListener() {
						
						@Override
						public void onLoginSuccess() {
							onResume();
						}
					});
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					instance.finish();
					dialog.dismiss();
				}
			});
			builder.setCancelable(false);
			builder.show();
		}else{
			String tip = instance.getString(R.string.vipRoomTip,getVIPString(vipLoginRoomParams));
			MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
			builder.setTitle(tip);
			builder.setMessage(tip);
			builder.setPositiveButton(R.string.pay, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// IS_LOGIN_IN_ROOM is set only for logged-in users, so onResume reconnects
					// after paying only in that case.
					if(Utility.IS_LOGIN){
						Utility.IS_LOGIN_IN_ROOM = true;
					}else{
						Utility.IS_LOGIN_IN_ROOM = false;
					}
					loginOfgotoPayActivity();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					instance.finish();
				}
			});
			builder.setCancelable(false);
			builder.show();
		}
		
	}
	
	private static String getVIPString(int vipLoginRoomParams) {
		String result = "";
		// Codes 4130 to 4134 map to the names below; any other code gives an empty string.
		switch (vipLoginRoomParams) {
			case 4130:result = "Star";break;
			case 4131:result = "Red";break;
			case 4132:result = "Gold";break;
			case 4133:result = "Elite";break;
			case 4134:result = "King";break;
			default:break;
		}
		return result;
	}

	@Override
	public void publicWebViewLoadMess(String mess) {
		if(publicChatHandler!=null)
		{
			// Public messages are dropped only in full screen on API level KITKAT; elsewhere they
			// go to the public chat handler once a tab has registered it.
			if(!isFulllScreen || Build.VERSION.SDK_INT!=Build.VERSION_CODES.KITKAT){
				publicChatHandler.addMessage(mess);
			}
		}
	}
	
	@Override
	public void privateWebViewLoadMess(String privateMess,Boolean showPrivateTips) {
		// Only messages flagged as new raise the unread counter, which stops at 99.
		if(showPrivateTips){
			privateNum++;
			if(privateNum > 99){
				privateNum = 99;
			}
			privateTips.setText(String.valueOf(privateNum));
			privateTips.setVisibility(View.VISIBLE);
		}
		
		if(privateChatHandler!=null)
		{
			privateChatHandler.addMessage(privateMess);
		}
	}
	
	@Override
	public void gotoPayActivity() {
		 
	}
	
	public void loginOfgotoPayActivity() {
		 
	}
	
	public void gotoSongActivity(int songWeight){
		
	}

	public void gotoUserDetailActivity(User user){
		
	}

	@Override
	public void gotoRankActivity() {
		
	}
	
	@Override
	public void gotoSmallActivity() {
	}

	public void gotoLoginActivity() {
	}

	public void showLoginAlert(){
	}
	/**
	 * Returning false makes every "!IS_LOGIN && isNeedLogin()" check pass for guests.
	 */
	public Boolean isNeedLogin(){
		return false;
	}

	public void gotoRegiestActivity(){
		
	}
	

	@Override
	public Boolean isShowShareBtn() {
		return false;
	}

	@Override
	public void addRoomInMessage(String srcStr, int code) {
		try {
			JSONObject jsonObj = new JSONObject(srcStr);
			UserInfo _usr = new UserInfo(jsonObj);
			// Hidden users are announced only to viewers allowed to see them.
			if (RoomUtils.isHideMan(_usr.m_nUserFlag) == 1 && !UserHasAuth.canSeeHideman(_usr.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))
				return;

			int usrLevel = _usr.m_nUserLevel;
			int vipLevel = RoomUtils.getVipLevelByFlag(_usr.m_nUserFlag);
			int hostLevel = 0;
			// Host level counts only for the manager in roomflag 6 rooms and for any user in other
			// rooms.
			if (_room.getRoomflag() == 6) {
				if (_usr.m_nUserId == _room.getMngerid())
					hostLevel = RoomUtils.getHostLevel(_usr.m_nUserFlag);
			} else
				hostLevel = RoomUtils.getParterHostLevel(_usr.m_nUserFlag);

			// An entry line appears only for users with VIP, wealth or host level. For plain
			// USER_IN events the socket's stored entry must also have a non-zero add flag.
			if ((vipLevel != -1 || usrLevel > 0 || hostLevel > 0) && (code != RoomCmd.USER_IN || SocketsServer.getInstance().getUserInfoByid(_usr.m_nUserId).m_nAddFlag != 0)) {
				StringBuffer strBuildTemp = new StringBuffer();
				StringBuffer webMess = new StringBuffer();
				// A host entering a roomflag 6 room marks the host as present. Week-star and
				// month-star hosts each get an extra line with their star gift images.
				if (hostLevel > 0 && _room.getRoomflag() == 6) {// 秀场主播徽章入场提示
					_hasHostInRoom = true;//检查唱吧房间里有主播
					webMess.append(getImgHtml("file:///android_res/drawable/xiu_star_" + hostLevel + ".png"));
					if (isXiuchang)// 对于staff，不显示
						webMess.append(getUserInAndOutHtml(getString(R.string.zhubo)));
					// 周星入场提示
					List<HostStarInfo> starWeekEnumList = RoomUtils.getHostWeekStar(_usr.m_nStageStarId, _usr.m_nOtherFlag);
					if (starWeekEnumList.size() > 0) {// 仅在周星和月星时进行提示
						strBuildTemp = new StringBuffer();
						strBuildTemp.append(getUserInAndOutHtml(getString(R.string.welcome)));
						for (HostStarInfo starEnum : starWeekEnumList) {
							Gift starGift = Utility.giftMap.get(starEnum.getStageId());
							if (starGift != null) {
								// A cached gift image is used through its file path. Otherwise a
								// download starts and the line uses whatever cache path the gift
								// already held.
								if (DiskCacheUtils.findInCache(starGift.getImageurl(), ImageLoader.getInstance().getDiskCache()) != null) {
									String imagePath = ImageLoader.getInstance().getDiskCache().get(starGift.getImageurl()).getAbsolutePath();
									starGift.setCachePath(imagePath);
								} else
									ImageLoader.getInstance().loadImage(starGift.getImageurl(), options, null);
								strBuildTemp.append(getImgHtml(starGift.getCachePath()));
							}
						}
						strBuildTemp.append(getUserInAndOutHtml(getString(R.string.weekStarZhubo))).append(getPersonHtmlByIdName(_usr.m_nUserId, _usr.m_strUserName)).append(getUserInAndOutHtml(getString(R.string.comeIntoRoom)));
						publicWebViewLoadMess("javascript:appendItem('" + strBuildTemp.toString() + "')");
					}
					List<HostStarInfo> starMonthEnumList = RoomUtils.getHostMonthStar(_usr.m_nStageStarId, _usr.m_nOtherFlag);
					if (starMonthEnumList.size() > 0) {// 仅在周星和月星时进行提示
						strBuildTemp = new StringBuffer();
						strBuildTemp.append(getUserInAndOutHtml(getString(R.string.welcome)));
						for (HostStarInfo starEnum : starMonthEnumList) {
							Gift starGift = Utility.giftMap.get(starEnum.getStageId());
							if (starGift != null) {
								if (DiskCacheUtils.findInCache(starGift.getImageurl(), ImageLoader.getInstance().getDiskCache()) != null) {
									String imagePath = ImageLoader.getInstance().getDiskCache().get(starGift.getImageurl()).getAbsolutePath();
									starGift.setCachePath(imagePath);
								} else
									ImageLoader.getInstance().loadImage(starGift.getImageurl(), options, null);
								strBuildTemp.append(getImgHtml(starGift.getCachePath()));
							}
						}
						strBuildTemp.append(getUserInAndOutHtml(getString(R.string.monthStarZhubo))).append(getPersonHtmlByIdName(_usr.m_nUserId, _usr.m_strUserName)).append(getUserInAndOutHtml(getString(R.string.comeIntoRoom)));
						publicWebViewLoadMess("javascript:appendItem('" + strBuildTemp.toString() + "')");
					}
				}
				if (hostLevel > 0 && _room.getRoomflag() != 6)// non-show room
				{
					webMess.append(getImgHtml("file:///android_res/drawable/xiu_parter_star" + hostLevel + ".png"));
					if (isXiuchang)// 对于staff，不显示
						webMess.append(getUserInAndOutHtml(getString(R.string.zhubo)));
				}
				// The wealth badge is shown only for users without a host level.
				if (usrLevel > 0 && hostLevel == 0) {
					webMess.append(getImgHtml("file:///android_res/drawable/rich_level_" + usrLevel + ".png"));
					webMess.append(" ");
				}

				if (vipLevel != -1)
					webMess.append(getImgHtml("file:///android_res/drawable/xiu_vip" + vipLevel + ".png"));
				// 节日入场提示
				String eventName = null;
				int eventId = _usr.m_nReserveFlag;
				String enterRoomPic = null;
				// Reserve flags 1 to 32 are looked up as active events. The logo, name and entry
				// picture are added only when the event has both pictures.
				if (eventId > 0 && eventId <= 32) {
					ActiveEvent nowEvent = Utility.allActiveMap.get(eventId);
					if (nowEvent.getLogoPic() != null && nowEvent.getEnterRoomPic() != null) {
						webMess.append("<img height=\"14\" width=\"20\" src=\"" + nowEvent.getLogoPic() + "\">");
						eventName = nowEvent.getEventName();
						enterRoomPic = nowEvent.getEnterRoomPic();
					}
				}
				webMess.append(getPersonHtmlByIdName(_usr.m_nUserId, _usr.m_strUserName));
				if (_usr.m_nReserveFlag != 0 && eventName != null)
					webMess.append(getPersonselfStyle("(" + eventName + ")"));
				if (_usr.m_nReserveFlag != 0 && enterRoomPic != null) {
					webMess.append("</br>");
					webMess.append("<img height=\"72\" width=\"72\" src=\"" + enterRoomPic + "\">");
				}
				webMess.append(getUserInAndOutHtml(getString(R.string.comeIntoRoom)));
				publicWebViewLoadMess("javascript:appendItem('" + webMess.toString() + "')");

			}
		} catch (Exception err) {
			err.printStackTrace();
		}

	}

	@Override
	public void addRoomOutMessage(String srcMess) {
		try {
			JSONObject jsonObj = new JSONObject(srcMess);
			UserInfo _usr = new UserInfo(jsonObj);
			// The host-left flag is cleared before the hidden-user check, so a hidden host leaving
			// still blocks host gifts.
			if (managerDetail != null && managerDetail.getUserid() == _usr.m_nUserId)//如果是主播
				_hasHostInRoom = false;//置主播为离开状态

			if (RoomUtils.isHideMan(_usr.m_nUserFlag) == 1 && !UserHasAuth.canSeeHideman(_usr.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))
				return;

			int vipLevel = RoomUtils.getVipLevelByFlag(_usr.m_nUserFlag);
			MyLog.i("UserOut", "role1");
			// Leave lines are shown only for VIP users.
			if (vipLevel != -1) {
				StringBuffer webMess = new StringBuffer();
				webMess.append(getImgHtml("file:///android_res/drawable/xiu_vip" + vipLevel + ".png"));
				webMess.append(getUserInAndOutHtml(htmlText(_usr.m_strUserName)));
				webMess.append(getUserInAndOutHtml(getString(R.string.goOutRoom)));
				publicWebViewLoadMess("javascript:appendItem('" + webMess.toString() + "')");
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public void personClickAction(int userid, String userName) {
		// The user id is kept for the popup's actions even when it is 0, the everyone entry.
		webViewPopUserId = userid;
		if (userid != 0) {
			UserInfoEx hisUserInfo = SocketsServer.getInstance().getUserInfoByid(userid);
			// A user no longer in the room, or hidden from this viewer, gets a toast instead of
			// the popup.
			if (hisUserInfo.m_nUserInfo.m_nUserId == 0 || (RoomUtils.isHideMan(hisUserInfo.m_nUserInfo.m_nUserFlag) == 1 && !UserHasAuth.canSeeHideman(hisUserInfo.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))) {
				if (hisUserInfo.m_nUserInfo.m_nUserId == 0)
					Utility.showToast(instance, getString(R.string.userIsnotInCurRoom));
				else
					Utility.showToast(instance, getString(R.string.userMagicOff));
				return;
			} else {
				if (!chartPersonList.contains(SocketsServer.getInstance().getUserInfoByid(webViewPopUserId)))
					chartPersonList.add(SocketsServer.getInstance().getUserInfoByid(webViewPopUserId));
			}
		}
		TextView toName = (TextView) webPopActionView.findViewById(R.id.name);
		toName.setText(userName);
		// A new popup is built on every click around the same reused content view.
		popWebWindow = new PopupWindow(webPopActionView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		popWebWindow.setBackgroundDrawable(new BitmapDrawable());
		popWebWindow.setOutsideTouchable(true);
		popWebWindow.setFocusable(true);

		popWebWindow.setAnimationStyle(R.style.AnimationFade);
		popWebWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void popShareView() {
		if (!Utility.IS_LOGIN)
			showLoginAlert();
		else {
			// A share link with the room id and the user's id is handed to the platform's text
			// share chooser.
			String url = String.format("http://www.share-site.example/share.jsp?roomId=%s&userId=%s", _room.getRoomid(),Utility.user.getUserid());
			
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, url);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(shareIntent);
		}

	}

	private String getPersonselfStyle(String eventName) {
		return "<a class=\"personself\" >" + eventName + " </a>";
	}

	@Override
	public String getPersonHtmlById(int person_id) {
		// The android_user_id attribute carries the user id in the chat markup; the name is
		// escaped with htmlText.
		return " <a class=\"person\" android_user_id=\"" + person_id + "\">" + htmlText(SocketsServer.getInstance().getHisUserInfoByid(person_id).m_nUserInfo.m_strUserName) + "</a>";
	}

	public String getPersonHtmlByIdName(int person_id, String _name) {
		return " <a class=\"person\" android_user_id=\"" + person_id + "\">" + htmlText(_name) + "</a>";
	}

	/**
	 * Wraps text without escaping, so callers must pass text that is already safe markup.
	 */
	public String getUserInAndOutHtml(String mess) {
		return "<span class=\"userin\" >" + mess + "</span>";
	}

	@Override
	public String getHisHtmlById(int person_id) {
		return "<a class=\"personself\" >" + htmlText(SocketsServer.getInstance().getHisUserInfoByid(person_id).m_nUserInfo.m_strUserName) + "</a>";
	}

	private String getImgHtml(String src) {
		String html = "<img class=\"img\" src=\"" + src + "\"/>";
		MyLog.i("Chat", html);
		return html;
	}

	/*********************************
	 * getSaytoMessage template
	 **********************************/

	/**** 私信 ***/

	private String getPersonChatSelfHtml() {
		return "<a class=\"personChat\" >" + getString(R.string.you) + " </a>";
	}

	private String getPersonChatHtmlById(int person_id) {
		return " <a class=\"personChat\" android_user_id=\"" + person_id + "\">" + htmlText(SocketsServer.getInstance().getHisUserInfoByid(person_id).m_nUserInfo.m_strUserName) + "</a>";
	}

	/**** 公聊 ***/
	public String getWhiteHtml(String content) {
		return "<a class=\"white\" >" + content + " </a>";
	}

	public String getOrangeHtml(String content) {
		return "<a class=\"orange\" >" + content + " </a>";
	}

	public String getPurpleHtml(String content) {
		return "<a class=\"purple\" >" + content + " </a>";
	}

	public String getGrayHtml(String content) {
		return "<a class=\"gray\" >" + content + " </a>";
	}

	@Override
	public String getPersonSelfHtml() {
		return "<a class=\"personself\" >" + getString(R.string.you) + " </a>";
	}

	private String getToSayHtml() {
		return "<span class=\"toSay\" >" + getString(R.string.to) + "</span>";
	}

	private String getQiaoQToSayHtml() {
		return "<span class=\"toSay\" >" + getString(R.string.qiaoqto) + "</span>";
	}

	private String getColonHtml() {
		return "<span class=\"toSay\" >" + getString(R.string.colon) + "</span>";
	}

	private String getChatContentHtml(String content) {
		return "<span class=\"chatContent\" >" + content + "</span>";
	}

	public void setUserListHandler(RoomUserListHandler userListHandler) {
		this.userListHandler = userListHandler;

	}

	public RoomUserListHandler getUserListHandler() {
		return userListHandler;
	}

	public PublicChatHandler getPublicChatHandler() {
		return publicChatHandler;
	}

	public void setPublicChatHandler(PublicChatHandler publicChatHandler) {
		this.publicChatHandler = publicChatHandler;
	}

	public PublicChatHandler getPrivateChatHandler() {
		return privateChatHandler;
	}

	public void setPrivateChatHandler(PublicChatHandler privateChatHandler) {
		this.privateChatHandler = privateChatHandler;
	}

	@Override
	public void hideGiftFragment() {
		setFragmentSelection(0);
	}

	@Override
	public int getBoxTotalCnt() {
		return _boxCnt;
	}

	@Override
	public void setBoxTotalCnt(int num) {
		_boxCnt = num;
	}

	@Override
	public void setBoxUserCnt(int num) {
		_boxUserCnt = num;
		if (roomMoreTabHandler != null)
			roomMoreTabHandler.refreshUserBoxCnt(_boxUserCnt);
	}

	@Override
	public int getBoxUserCnt() {
		return _boxUserCnt;
	}

	@Override
	public void doOpenBox() {
		if (!Utility.IS_LOGIN)
			showLoginAlert();
		else
			SocketsServer.getInstance().requestKaibaoxiang();
	}

	@Override
	public void hideBoxFragment() {
		setFragmentSelection(0);
	}

	/** ---蛋--- */

	@Override
	public void hideEggFragment() {
		setFragmentSelection(0);
	}

	@Override
	public void appendFaceText(int position) {
		// Face names are two-digit, 1-based: position 0 becomes ":/A01" and position 11 becomes
		// ":/A12".
		String imageName = null;
		if (position + 1 < 10)
			imageName = ":/A0" + String.valueOf(position + 1);
		else
			imageName = ":/A" + String.valueOf(position + 1);
		insetImage(position, imageName);
	}

	/**
	 * 
	 * @param stringExpressionPosition
	 *            : 字符对应的表情图片数组下标
	 */
	public void insetImage(int stringExpressionPosition, String imageName) {
		Bitmap bit = null;
		String face_str = String.valueOf(stringExpressionPosition);
		// Asset numbers skip two values: positions 0 to 8 keep their number, 9 to 18 add 1 and 19
		// and up add 2, so 9 loads 10 and 19 loads 21. getFaceImg applies the reverse mapping.
		if (stringExpressionPosition > 8) {
			if (stringExpressionPosition <= 18)
				face_str = String.valueOf(stringExpressionPosition + 1);
			else
				face_str = String.valueOf(stringExpressionPosition + 2);
		}
		String file = "emo/" + face_str + ".png";
		try {
			InputStream localInputStream = instance.getAssets().open(file);
			bit = Utility.InputStream2Bitmap(localInputStream);
			// The icon is 40 dp square, scaled by screen density.
			int _width = (int) (Utility.getDensity(instance) * 40);
			Editable eb = speakText.getEditableText();
			int qqPosition = speakText.getSelectionStart();
			// The face name text is covered by an image span and inserted at the cursor, so the
			// sent text still carries the ":/Ann" code.
			SpannableString ss = new SpannableString(imageName);
			Drawable drawable = Utility.zoomDrawable(new BitmapDrawable(bit), _width, _width);
			ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			ss.setSpan(imageSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			drawable.setBounds(2, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			eb.insert(qqPosition, ss);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**** GIFT ***/
	public int getGiftToUserId() {
		return this.giftToUserid;
	}

	public int getStageId() {
		return this.gift.getStageid();
	}

	public void setStageId(Gift newGift) {
		this.gift = newGift;
	}

	public View getSelGiftView() {
		return selGiftView;
	}

	public void setSelGiftView(View selGiftView) {
		this.selGiftView = selGiftView;
	}

	private void roomTabClick1() {
		mPager.setCurrentItem(0);
	}

	private void hideActionBar(){		

		// Hiding the bar also hides the fast-gift, star-gift and private buttons that sit above
		// it.
		actionBars.setVisibility(View.GONE);		

		fastGIftLay.setVisibility(View.GONE);
		starGiftLay.setVisibility(View.GONE);
		hidePrivateBtn();
	}

	private void showActionBar(){
		if(actionBars.getVisibility()==View.GONE){
			actionBars.setVisibility(View.VISIBLE);
		}

		// The gift shortcuts come back only in portrait and only when there is something to show.
		if(Utility.getGiftFast(_room.getParterid())!=null&&!isFulllScreen){
			fastGIftLay.setVisibility(View.VISIBLE);

		}
		if(starGiftList.size()>0&&!isFulllScreen){
			starGiftLay.setVisibility(View.VISIBLE);
		}

		showPrivateBtn();
	}


	@Override
	public void doGoUserDetail(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("myUserId", String.valueOf(Utility.user.getUserid()));
		// The profile request runs asynchronously; on success the progress dialog opened by the
		// caller is closed and the detail hook is called.
		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler(){
			@Override
			public void onSuccess(String response) {
				User user=ApiData.getInstance().doGetUserDetailAction(response);
				// This closes the progress dialog opened in onUserListButtonPressed1 or the chat-name popup.
				Utility.closeProgressDialog();
				gotoUserDetailActivity(user);
			}

		},params);
	}

	@Override
	public void gotoRankFansActivity() {
	}
	
	@Override
	public void gotoManagerDetail(){
		if(managerDetail!=null){
			gotoUserDetailActivity(managerDetail);
		}
	}

	
	
	
	@Override
	public void onUserListButtonPressed1(UserInfoEx info) {
		//查看资料
		if(!isXiuchang && !RoomUtils.isFromMobile(info.m_nUserInfo.m_nUserExFlag)){	
			Utility.showToast(instance, getString(R.string.userNotSetRecond));
		}else{	
			if(RoomUtils.isRobot(info.m_nUserInfo.m_nUserType)){
				Utility.showToast(instance, getString(R.string.userNotSetRecond));
				return;
			}				
			Utility.showProgressDialog(instance, getString(R.string.loading), getString(R.string.loading));		
			doGoUserDetail(String.valueOf(info.m_nUserInfo.m_nUserId));
		}
	}

	@Override
	public void onUserListButtonPressed2(UserInfoEx info) {
		//给ta送礼
		if(!chartPersonList.contains(info)){
			chartPersonList.add(info);
		}
		giftToUserid = info.m_nUserInfo.m_nUserId;
		setFragmentSelection(1);
	}

	@Override
	public void onUserListButtonPressed3(UserInfoEx info) {
		//公聊
		if(!chartPersonList.contains(info)){
			chartPersonList.add(info);
		}
		roomTabClick1();
		refreshChartKindView(0);
		// Public chat sets the mode before the target, while private chat sets the target first
		// because refreshChartKindView(1) refuses while the target is 0.
		chartToUserid = info.m_nUserInfo.m_nUserId;
		chartPersonView.setText(info.m_nUserInfo.m_strUserName);
		showSoftKeybord(0);		
	}

	@Override
	public void onUserListButtonPressed4(UserInfoEx info) {
		//私聊
		if(!chartPersonList.contains(info)){
			chartPersonList.add(info);
		}

		roomTabClick1();
		chartToUserid = info.m_nUserInfo.m_nUserId;
		refreshChartKindView(1);	
		chartPersonView.setText(info.m_nUserInfo.m_strUserName);
		showSoftKeybord(0);	
	}

	@Override
	public void onUserListButtonPressed6(UserInfoEx info) {
		//踢出房间
		if(RoomUtils.isHideMan(Utility.user.getRoomFlag())!=1){
			SocketsServer.getInstance().kickUserOutRoom(info.m_nUserInfo.m_nUserId,0);
		}else{
			Utility.showToast(instance, getString(R.string.xiu_room_t_info));
		}
	}

	@Override
	public void onUserListButtonPressed7(UserInfoEx info) {
		//禁言
		if(RoomUtils.isHideMan(Utility.user.getRoomFlag())!=1){
			SocketsServer.getInstance().banUserSpeaking(info.m_nUserInfo.m_nUserId);
		}else{
			Utility.showToast(instance, getString(R.string.xiu_room_t_info));
		}
	}

	@Override
	public void onUserListButtonPressed5(UserInfoEx info) {
		//举报
		Utility.showToast(instance, getString(R.string.handleReport));
	}

	@Override
	public void onUserListButtonPressed8(UserInfoEx info) {
		//隐身、现身
		if(UserHasAuth.canHideMan(Utility.user.getRoomFlag())){
			if( RoomUtils.isHideMan(info.m_nUserInfo.m_nUserFlag)==1){
				SocketsServer.getInstance().HideOrShowUserSelf(0);
			}	
			else{
				SocketsServer.getInstance().HideOrShowUserSelf(1);
			}
		}else{
			Utility.showToast(instance, getString(R.string.noAuthority));
		}
	}	

	public void hideRoomFace(){

	}

	@Override
	public void refreshMoney() {

		if(pagerGiftFragment!=null){
			pagerGiftFragment.refreshMoney();
		}

	}

	@Override
	public void popEggView() {
		//弹捶蛋
		setFragmentSelection(2);
	}

	@Override
	public void popBoxView() {
		//弹自由宝箱
		setFragmentSelection(3);
	}

	@Override
	//房间公告
	public void popRoomNoticeView() {
		setFragmentSelection(5);
	}

	@Override
	public Room getRoom() {
		return _room;
	}

	@Override
	public void showGifSendAni(int stageId,int stageNum) {
		// The big on-player animation runs only for 50 or more gifts.
		if(stageNum>=50){
			AnimUtil.add(getApplicationContext(),playLayout,stageId,stageNum,isFulllScreen);
		}
	}

	@Override
	public void playGiftLocalAnim(int stageId,int stageNum) {
		int [] startP = new int[2];
		int [] startLocation = new int[2];
		giftLay.getLocationInWindow(startLocation);
		// The local animation flies from the centre of the gift button to the centre of the
		// player.
		startP[0] = startLocation[0]+giftLay.getWidth()/2;
		startP[1] = startLocation[1]+giftLay.getHeight()/2;

		int [] endP = {playLayout.getWidth()/2,playLayout.getHeight()/2};

		AnimUtil.showLocalGiftAni(giftAniImg1,stageId,stageNum, new PointF(startP[0],startP[1]), new PointF(endP[0],endP[1]),instance);
	}

	public void showGiftNumAni(final int stageId,final int stageNum) {
		giftAniLayout.setVisibility(View.VISIBLE);	

		AnimUtil.showNumAni(instance, giftAniLayout, stageNum, addNumAni);	
		AnimUtil.showGiftAni(giftAniImg,stageId,stageNum, heartAni);	

		// This replaces the listener set in initGiftAniView. After it ends, both the number and
		// the gift image are hidden, and for 50 or more gifts the big animation runs.
		heartAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				giftAniLayout.setVisibility(View.GONE);	
				giftAniImg.setVisibility(View.GONE);
				if(stageNum>=50){
					AnimUtil.add(getApplicationContext(),playLayout,stageId,stageNum,isFulllScreen);
				}
			}
		});		

	}		
	
	@Override
	public void hideGiftLayAndShowTab1() {
		mPager.setCurrentItem(0);		
		setFragmentSelection(0);
		
	}
	
	@Override
	public void showToast(String mess) {
		Utility.showToast(instance, mess);
	
	}
	@Override
	public void setTsIpAndPortList(TSInfo info) {
		// The TS list is replaced and tsIndex kept; changeTsInfo wraps the index if it is now past
		// the end.
		tsIpAndPortList = RoomUtils.getIpAndPortList(info.szTsList,Utility.baseInfo.getIpType(),info.m_nTsPort,info.m_nTsPort_CNC);
	}
	@Override
	public void refreshYoukeCnt(int cnt) {
		youkeCount = cnt;
	}

	@Override
	public void vedioChangeAction(RoomAVSetting settings) {
		// New settings take effect at once only when a stream is playing, by rebuilding it.
		this.roomAVSetting = settings;
		if(__hasVedio==1){
			this.changeVedio(__userId);
		}
	}

	@Override
	public void userInfoChangeAction(UserInfoChange infoChange) {
		String upgradeMsg = getString(R.string.upgradeMsg);
		String gongxi = getString(R.string.gongxi);
		String jinsheng = getString(R.string.jinsheng);
		String zhubo = getString(R.string.zhubo);	
		StringBuffer mess = new StringBuffer();
		// A manager with a host level raises a host upgrade notice. The star index is clamped into
		// the icon array and the icon changes only above the first level.
		if(infoChange.m_nUserId==_room.getMngerid()&&infoChange.hostLevel>0){
			
			int starLevel = (infoChange.hostLevel-1);
			if(starLevel<0||starLevel>=Constants.STAR_URLS_COLOR.length){
				starLevel = 0;
			}
			if(starLevel>0){
				hostImg.setImageResource(Constants.STAR_URLS_COLOR[starLevel]);
			}
			mess.append("javascript:appendNotice('");
			mess.append("<span class=\"info\">");
			mess.append(upgradeMsg+gongxi+zhubo);
			mess.append(getHisHtmlById(infoChange.m_nUserId));	
			mess.append(jinsheng);
			mess.append("<img src=\"file:///android_res/drawable/xiu_star_"+infoChange.hostLevel+".png\">");
			mess.append("</span>");
			mess.append("')");
			publicWebViewLoadMess(mess.toString());
		}else{
			// Other users get a wealth upgrade notice for levels 1 to 26, and the viewer's own
			// stored level is updated.
			if(infoChange.richLevel>0&&infoChange.richLevel<=26){
				mess.append("javascript:appendNotice('");
				mess.append("<span class=\"info\">");
				mess.append(upgradeMsg+gongxi);
				mess.append(getHisHtmlById(infoChange.m_nUserId));
				mess.append(jinsheng);
				mess.append("<img height=\"20\" width=\"44\" src=\"file:///android_res/drawable/rich_level_"+infoChange.richLevel+".png\">");
				mess.append("</span>");
				mess.append("')");
				publicWebViewLoadMess(mess.toString());
				if(infoChange.m_nUserId==Utility.user.getUserid()){
					Utility.user.setRichLevel(infoChange.richLevel);
				}
			}
		}		
	}

	@Override
	public Gift getGift(){
		return this.gift;
	}

	
	@Override
	public void giftSendAction(Bundle bundle,int type) {
		if(!Utility.IS_LOGIN&&isNeedLogin()){
			showLoginAlert();
		}else{
			int toUserId = bundle.getInt("toUserId");
			String toUserName = bundle.getString("toUserName");
			// GIFT_SEND_MESS3 always targets the room manager and is refused while the host is not
			// present.
			if(type==RoomCmd.GIFT_SEND_MESS3){		
				// 送给房间主播
				if(!_hasHostInRoom||managerDetail==null){
					Utility.showToast(instance, getString(R.string.DjNotInRoom));					
					return;
				}
				toUserId = managerDetail.getUserid();
				toUserName = managerDetail.getNickname();						
			}
			int _num = bundle.getInt("stageNum");
			// Package gifts (stage type 10) sent through GIFT_SEND_MESS use their package id, the
			// stage id divided by 10000: 120000 gives 12. Package kind 13 takes a separate call
			// using Utility.giftNum.
			if(type==RoomCmd.GIFT_SEND_MESS&&gift.getStagetype()==10){
				MyLog.e("code","code:"+type+",gift.getPackageKind():"+gift.getPackageKind()+",gift.getStageid()/10000:"+gift.getStageid()/10000);
				if(gift.getPackageKind()==13){
					SocketsServer.getInstance().vjSendPackageEx(gift.getStageid()/10000,Utility.giftNum);
				}else{
					JSONObject json = new JSONObject(); 
					try {
						json.put("userid", Utility.user.getUserid());
						json.put("dstuserid", toUserId);
						json.put("packageid", gift.getStageid()/10000);
						json.put("packagenum", _num);
						json.put("parterid", ParterEnum.getCurrentParter().getKind());
						json.put("roomid", _room.getRoomid());
						json.put("sendflag", 1);
						json.put("srcname", Utility.user.getNickname());
						json.put("dstname", toUserName);
						SocketsServer.getInstance().SendPackageMsg(json.toString(),toUserId);
					} catch (Exception e) {

					}	
				}				
			}else{
				int _stageId = gift.getStageid();
				// Fast sends use giftFast's stage id; every other type uses the selected gift.
				if(type==RoomCmd.GIFT_SEND_MESS2){
					_stageId = giftFast.getStageid();	
				}				
				if(_stageId==0){
					Utility.showToast(instance, getString(R.string.selectGifts));
					return;
				}
				UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(toUserId);
				if(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)==1){
					Utility.showToast(instance, getString(R.string.canotOperateToHideman));
					return;
				}
				// For parter 55, type 3 gifts need a VIP level above 0.
				if(gift.getStagetype()==3&&RoomUtils.getVipLevelByFlag(Utility.user.getFlag())<=0&&_room.getParterid()==55){
					//非vip用戶不能賞賜座驅
					Utility.showToast(instance, getString(R.string.VipCanGiveGift));
				}else if(RoomUtils.isRoomGift(_stageId)){
					SocketsServer.getInstance().SendRoomStageMsg(Utility.user.getUserid(),toUserId,Utility.user.getNickname(),toUserName,_stageId, _num);
				}else{
					SocketsServer.getInstance().SendStageMsg(Utility.user.getUserid(),toUserId,Utility.user.getNickname(),toUserName,_stageId, _num);	
				}			
				// After a send the fast gift becomes this stage with a count of 1, and its button
				// is refreshed.
				_num = 1;
				Utility.setGiftFast(_stageId,_num,_room.getParterid());	
				if(!isFulllScreen){
					fastGIftLay.setVisibility(View.VISIBLE);
				}
				ImageLoader.getInstance().displayImage(Utility.giftMap.get(_stageId).getImageurl(), fastGIftImg,options);
				fastGIftText.setText(String.valueOf(_num));						
			}
		}				
	}

	@Override
	public void tsChangeAction(String ip,int port) {
		this.__ip = ip;
		this.__port = port;		
		// The running module is pointed at the new server first, then the stream is rebuilt
		// through changeVedio.
		if(aVModule!=null){
			Log.e("aVModule changeip",__ip+":"+__port);
			aVModule.SetBaseInfo(__ip,__port,__roomId,__userId,__buffTimer);				
		}
		this.changeVedio(__userId);	
	}

	@Override
	public void noVedioAction() {
		laodingBar.setVisibility(View.GONE);
		hideOrShowPlayControl();				
		playLayout.setBackgroundResource(R.drawable.xiu_no_video_bg);		
	}

	@Override
	public void addHornMessage(String json) {
		// Horn gift announcements are shown only in portrait.
		if(!isFulllScreen){
			try {
				JSONArray arrays = new JSONArray(json);
				// An entry whose stage id is missing from giftMap is skipped; later entries in the
				// same array are still shown. A parse error ends the whole loop and is swallowed.
				for(int i=0;i<arrays.length();i++){
					JSONObject jsonObj = arrays.getJSONObject(i);
					final PresentStageResInfo info = new PresentStageResInfo(jsonObj);
					if(Utility.giftMap.get(info.m_nStageID)==null){
						continue;
					}
					StringBuffer mess = new StringBuffer();

					String mystery = getString(R.string.Mystery);
					// Hidden senders and receivers are shown by a fixed placeholder word instead
					// of name and id.
					if(1==info.m_btSendUserHideFlag){
						mess.append(mystery);
					}else{
						mess.append(info.m_strSndUserName);
						mess.append("("+info.m_nUserID+")");
					}
					mess.append(getString(R.string.marqueeGive));
					if(1==info.m_btRecvUserHideFlag){
						mess.append(mystery);
					}else{
						mess.append(info.m_strRcvUserName);
						mess.append("("+info.m_nDestUserID+")");
					}
					mess.append(info.m_nStageNumb);
					mess.append(" "+Utility.giftMap.get(info.m_nStageID).getUnit());
					mess.append(" "+Utility.giftMap.get(info.m_nStageID).getStagename());
					final String message = mess.toString();
					// The line reaches the marquee only after its gift icon loads, scaled to 26
					// dp; a failed load drops the line.
					ImageLoader.getInstance().loadImage(Utility.giftMap.get(info.m_nStageID).getImageurl(), options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							FlipMessage flip = new FlipMessage();
							flip.setMessage(message);
							flip.setGiftBitmap(Utility.zoomBitmap(loadedImage, Utility.dip2px(26), Utility.dip2px(26)));
							marqueeTextSurfaceView.setVisibility(View.VISIBLE);
							marqueeTextSurfaceView.addFlipMessage(flip);							
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}				
					});
				}				
			} catch (Exception e) {
			}
		}

	}

	private void showPrivateBtn() {
		privateBtn.setVisibility(View.VISIBLE);	
		isShowPrivateBtn = true;
	}

	private void hidePrivateBtn() {
		privateBtn.setVisibility(View.GONE);
		isShowPrivateBtn = false;
	}

	/**
	 * 5秒监控网络状态
	 **/
	private class NetRateTask extends TimerTask {
		@Override
		public void run() {
			timerCount++;
			int nRate = aVModule.GetNetRate();
			// Only the low byte of the net rate is used: 0x0C0F gives 15. Once the last three
			// samples all exceed 10, the next TS server is tried every 5 s until they drop.
			int down = nRate & 0xFF;
			rateMiss[timerCount%3] = down;
			if(rateMiss[0]>10&&rateMiss[1]>10&&rateMiss[2]>10){
				changeTsInfo();
			}
		}
	}

	private void doWithNetRate() {
		// The old timer is cancelled and replaced because a cancelled Timer cannot be scheduled
		// again. The first check comes after 5 s.
		m_Timer.cancel();
		m_Timer = new Timer();
		m_Timer.schedule(new NetRateTask(), 5 * 1000L, 5 * 1000L);
	}

	private void changeTsInfo() {
		if(tsIpAndPortList != null && tsIpAndPortList.size()>0){
			// The index wraps into the list: with 3 entries an index of 4 becomes 1. The change
			// goes through the handler as ROOM_TS_CHANGE and the index moves on.
			if(tsIndex >= tsIpAndPortList.size()){
				tsIndex = tsIndex % tsIpAndPortList.size();
			}
			if(tsIndex < tsIpAndPortList.size()){
				TsIpAndPort entity = tsIpAndPortList.get(tsIndex);
				Message msg=new Message();
				Bundle bundle=new Bundle();
				bundle.putInt("code", RoomCmd.ROOM_TS_CHANGE);

				bundle.putString("ip", entity.getIpaddress());
				bundle.putInt("port", entity.getPort());

				msg.setData(bundle);
				getHandler().sendMessage(msg);
				tsIndex++;
			}
		}
	}

	private void doGoHostDetail(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("myUserId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
			@Override
			public void onSuccess(final String jsonString) {
				// The header is filled only on return code 0. Rooms whose isonline value is not 1
				// show the host's album instead of video.
				managerDetail = ApiData.getInstance().doGetUserDetailAction(
						jsonString);
				if (managerDetail.getReturnCode() == 0) {
					managerNameView.setText(managerDetail.getNickname());
					managerIdView.setText("ID:" + managerDetail.getUserid());
					// Star level 1 or below maps to the first icon.
					int level = managerDetail.getStarlevel() - 1 > 0 ? managerDetail.getStarlevel()-1 : 0;
					hostImg.setImageResource(Constants.STAR_URLS_COLOR[level]);

					if (_room.getIsonline() != 1) {
						showUserAlbum(managerDetail);
					}
					Utility.user.setInHostId(managerDetail.getUserid());

					Utility.user.setIsadd(managerDetail.getIsadd());
					if(managerDetail.getIsadd() == 1){
						roomHeartText.setText(R.string.yiguanzhu);
						roomHeartImg.setSelected(true);
					}else{
						roomHeartText.setText(R.string.ten_JiaGuanzhu);
						roomHeartImg.setSelected(false);
					}
				}
			}
		}, params);

	}

	private void showUserAlbum(User user) {
		imageSwitcher.setVisibility(View.VISIBLE);
		ani1 = AnimationUtils.loadAnimation(instance,
				R.anim.gg_room_pic_1);
		ani2 = AnimationUtils.loadAnimation(instance,
				R.anim.gg_room_pic_2);
		ani3 = AnimationUtils.loadAnimation(instance,
				R.anim.gg_room_pic_3);
		ani4 = AnimationUtils.loadAnimation(instance,
				R.anim.gg_room_pic_4);
		// The album runs only when the host has pictures; the switcher's views fill the player
		// with a centre crop.
		if (user.getProfileList() != null && user.getProfileList().size() > 0) {
			imageSwitcher.setInAnimation(ani1);
			imageSwitcher.setOutAnimation(instance,R.anim.gg_room_pic_hide);
			imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
				@Override
				public View makeView() {
					ImageView i = new ImageView(instance);
					i.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
					i.setAdjustViewBounds(true);
					i.setScaleType(ImageView.ScaleType.CENTER_CROP);
					return i;
				}
			});
			startAlbumTimer();
		}
	}

	private void startAlbumTimer(){
		if(albumTimer != null){
			albumTimer.cancel();
		}
		albumTimer = new Timer();
		// Pictures change every 4 s, the first immediately.
		albumTimer.schedule(new AlbumTask(), 0L, 4000L);
	}

	private void refreshAttentImg() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Outside isXiuchang rooms the header shows the focused mike user as name(room id)
				// with their star icon and slot badge.
				UserInfoEx userEx = mikeUserInfo.get(__maiIndex);
				if (!isXiuchang) {
					managerNameView.setText(userEx.m_nUserInfo.m_strUserName
							+ "(" + String.valueOf(_room.getRoomid()) + ")");
					managerIdView.setText("ID:"
							+ String.valueOf(userEx.m_nUserInfo.m_nUserId));
					int level = RoomUtils.getParterHostLevel(userEx.m_nUserInfo.m_nUserFlag);
					hostImg.setImageResource(Constants.STAR_URLS_PARTER[level-1>0?level-1:0]);
					hostRichImg.setImageResource(Constants.HOST_MAI_URLS[__maiIndex]);
				}
			}
		});
	}

	/*
	 * 替换文字为表情，并返回新的字符串
	 */
	@Override
	public String getFaceImg(String mess) {

		StringBuffer result = new StringBuffer();
		// Face codes are ":/" plus a letter A to E and two digits. The two digits map to image
		// numbers: 1 to 9 subtract 1, 10 to 19 stay and 20 and up add 1, so ":/A05" gives 4 and
		// ":/A21" gives 22.
		Pattern pattern = Pattern.compile(":/[A-E]\\d\\d");

		// Text pieces from split are interleaved with the images; split drops trailing empty
		// pieces, so the bound check guards the last append.
		String[] ss = pattern.split(mess);

		Matcher matcher = pattern.matcher(mess);

		int i = 0;
		// 只含表情时分割结果为空
		if (ss.length > 0)
			result.append(ss[i]);
		while (matcher.find()) {

			String q = matcher.group().substring(3);
			int _faceId = Integer.parseInt(q);
			if (_faceId <= 9) {
				_faceId = _faceId - 1;
			} else if (_faceId >= 20) {
				_faceId = _faceId + 1;
			}
			result.append("<img src='");
			result.append(_faceId);
			result.append("'/>");

			i++;
			if (i < ss.length)
				result.append(ss[i]);

		}

		return result.toString();
	}

	private void startFlipTimer(){
		// A running timer is restarted with a 10 s delay so the flip on screen is not cut short; a
		// new timer fires at once.
		if(flip_Timer != null){
			flip_Timer.cancel();
			flip_Timer = new Timer();
			flip_Timer.schedule(new FlipTask(), 10 * 1000L, 10 * 1000L);
		}else{
			flip_Timer = new Timer();
			flip_Timer.schedule(new FlipTask(), 0L, 10 * 1000L);
		}
	}

	@Override
	public void addFlipMessage(String mess) {
		flipMessList.add(mess);
		startFlipTimer();
	}

	private class FlipTask extends TimerTask {
		@Override
		public void run() {
			// Each tick posts FLIP_LIST through the socket handler.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("code", RoomCmd.FLIP_LIST);
			msg.setData(bundle);
			getHandler().sendMessage(msg);
		}
	}

	/**
	 * 转入新的房间 主播
	 */
	protected void doInNewRoom(int roomid){

		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", String.valueOf(roomid));
		ApiClient.getInstance().searchRoomList(new ApiHandler() {
			@Override
			public void onSuccess(final String jsonString) {
				Utility.closeProgressDialog();
				List<Room> rooms = ApiData.getInstance().doParseRoomList(jsonString);
				// A missing room, an id of 0 or a different id is reported as a failed transfer in
				// public chat.
				if(rooms == null || rooms.size()<=0 || rooms.get(0).getRoomid() == 0){
					String m = getString(R.string.roomTransferringFailure);
					publicWebViewLoadMess("javascript:appendItem('"+m+"')");
				}else{
					Room room = rooms.get(0);
					if(room.getRoomid() == roomid){
						// A matching room resets video state and the album, clears both chat
						// views, restarts the socket and rebuilds the controls built from the
						// room.
						imageSwitcher.removeAllViews();
						_room = room;
						_room.setSrvlist(RoomUtils.getIpAndPortList(_room.getAgentsrvlist(), Utility.baseInfo.getIpType(), _room.getPort_ctc(), _room.getPort_cnc()));

						__hasVedio = 0;

						getUserListHandler().inNewRoom(_room.getMngerid(),_room.getRoomflag());

						if(SocketsServer.getInstance()!=null)
						SocketsServer.getInstance().safeStop();
						String p_mess = "javascript:clear()";
						privateWebViewLoadMess(p_mess,false);
						publicWebViewLoadMess(p_mess);

						doGoHostDetail(String.valueOf(_room.getMngerid()));

						initFastGiftView();

						doSocketStart();

						initPopSettingsView();
						initPopThreeRoomView();
					}else{
						String m = getString(R.string.roomTransferringFailure);
						publicWebViewLoadMess("javascript:appendItem('"+m+"')");
					}
				}
			}
		}, params);

	}

	@Override
	public void setHostImageView(String imgUrl) {
		SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
				// The switcher is checked again because the image can arrive after the views are
				// gone; recycled bitmaps are skipped.
				if (imageSwitcher == null) {
					return;
				}
				if (loadedImage != null && !loadedImage.isRecycled()) {
					imageSwitcher.setImageDrawable(new BitmapDrawable(instance
							.getResources(), loadedImage));
				}
			}
		};

		ImageLoader.getInstance().loadImage(imgUrl, listener);

	}


	@Override
	public void popAttOnlineFragment() {

		// The cover dims the screen behind the online list and closes it when tapped.
		coverView.setVisibility(View.VISIBLE);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_top,
				R.anim.xiu_gift_slide_out_to_top);
		if (attOnlineFragment == null) {
			attOnlineFragment = new AttOnlineFragment();
			transaction.add(R.id.att_online_frame, attOnlineFragment);
		} else {
			transaction.show(attOnlineFragment);
		}
		transaction.commit();
	}

	@Override
	public void closeAttOnlineFragment() {

		coverView.setVisibility(View.GONE);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_top,
				R.anim.xiu_gift_slide_out_to_top);
		if (attOnlineFragment != null) {
			transaction.hide(attOnlineFragment);
		}
		transaction.commit();
	}

	@Override
	public void refreshUserChangeList() {
		if (userListHandler != null) {
			userListHandler.refreshUserChangeList();
		}
	}

	@Override
	public void refreshUserList() {
		// The list refreshes only when its tab is visible, but the title count is always updated.
		if (mPager.getCurrentItem() == 1) {
			userListHandler.refresh(youkeCount);
		}
		int _cur_count = SocketsServer.getInstance().getUserInfoNoSort().size()
				+ youkeCount;
		mAdapter.setNum(_cur_count);
		mIndicator.notifyDataSetChanged();
	}

	/**
	 * 保存房间到本地数据库
	 */
	private void recordRoomHistory(){
		new Thread(){
			@Override
			public void run() {
				// The room is saved to the local history table off the UI thread.
				RoomTableManager rtm = RoomTableManager.getInstance(instance.getApplicationContext());
				rtm.insert(_room);
			}
		}.start();
	}

	@Override
	public void doRoomInAction(final Room room){

	}

	@Override
	public void getRoomAttentionNum(String fansCount) {
		roomFansNum.setText(fansCount);
		managerDetail.setFansNum(Integer.valueOf(fansCount));
	}
	@Override
	public void AddOrCancelAttention(int action) {
		// Action 1 adds one fan and action 2 removes one, starting from the displayed number,
		// which must be numeric. A package-scoped broadcast tells other screens.
		if (action==1) {
			int addfansNumber = Integer.valueOf(roomFansNum.getText().toString())+1;
			roomFansNum.setText(""+addfansNumber);
			managerDetail.setFansNum(addfansNumber);
		}else if (action==2) {
			int cancelfansNumber = Integer.valueOf(roomFansNum.getText().toString())-1;
			roomFansNum.setText(""+cancelfansNumber);
			managerDetail.setFansNum(cancelfansNumber);
		}

		Intent intent = new Intent("com.telvivex.attchange");
		intent.setPackage(instance.getPackageName());
		instance.sendBroadcast(intent);
	}

	private void doAttentAction(String toId){
		// The manager's isadd value chooses follow or unfollow. Only on return code 0 is the state
		// changed, the socket told with action 1 or 2, and the heart updated.
		if (managerDetail.getIsadd()==0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("followId", toId);
			params.put("usersign", Utility.user.getSign());
			ApiClient.getInstance().doAddAttentionAction(new ApiHandler() {
				@Override
				public void onSuccess(final String jsonString) {
					ReturnMessage rs = ApiData.getInstance().doGetReturnMessage(jsonString);
					if (rs.getReturnCode() == 0) {
						managerDetail.setIsadd(1);
						SocketsServer.getInstance().sendAttentionMsg(Utility.user.getUserid(), _room.getRoomid(), 1,false);
						roomHeartText.setText(R.string.yiguanzhu);
						roomHeartImg.setSelected(true);
						Utility.showToast(instance, getString(R.string.addAttentionSuccess));
					}
				}
			}, params);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("followId", toId);
			params.put("usersign", Utility.user.getSign());
			ApiClient.getInstance().doDelAttentionAction(new ApiHandler() {
				@Override
				public void onSuccess(final String jsonString) {
					ReturnMessage rs = ApiData.getInstance().doGetReturnMessage(jsonString);
					if (rs.getReturnCode() == 0) {
						managerDetail.setIsadd(0);
						SocketsServer.getInstance().sendAttentionMsg(Utility.user.getUserid(), _room.getRoomid(), 2,false);
						roomHeartText.setText(R.string.ten_JiaGuanzhu);
						roomHeartImg.setSelected(false);
						Utility.showToast(instance, getString(R.string.cancelAttentionSuccess));
					}
				}
			}, params);
		}
	}

	private void showFlipMessage(){
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		flyText.measure(w, h);
		int textWidth = flyText.getMeasuredWidth();
		// The text is treated as at least one screen wide. Duration is ((screen + text) / screen /
		// 2) * 10000 in integer steps: with a 1080 screen, 1080 or 3000 px of text gives 10000 ms
		// and 4000 px gives 20000 ms.
		textWidth = Math.max(textWidth, Utility.screenWidth);

		int nTime = (int) ((Utility.screenWidth + textWidth) / Utility.screenWidth / 2) * 10000;
		// The text slides from the right edge until it has fully left on the left.
		TranslateAnimation a = new TranslateAnimation(Utility.screenWidth,
				-textWidth, 0, 0);
		a.setDuration(nTime);

		flyView.setVisibility(View.VISIBLE);
		flyText.startAnimation(a);

		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				flyView.setVisibility(View.INVISIBLE);
			}
		});


	}

	@Override
	public void flipMessageHandler() {
		if(flipMessList != null && flipMessList.size()>0){

			// The head of the queue is shown with emoticon images, then removed. An empty queue
			// hides the strip and stops the timer, so the next addFlipMessage starts it at once.
			CharSequence text = Html.fromHtml(flipMessList.get(0),
					imgGetter, null);
			flyText.setText(text);
			showFlipMessage();
			flipMessList.remove(0);
		}else{
			flyView.setVisibility(View.INVISIBLE);
			if(flip_Timer != null){
				flip_Timer.cancel();
				flip_Timer = null;
			}
		}
	}


	private static String htmlText(String text) {
		if (text == null) {
			return null;
		}
		// TextUtils.htmlEncode escapes &, <, >, quotes and apostrophes, and backslashes become
		// &#92;. "Tom's" becomes "Tom&#39;s", which is safe inside the single-quoted javascript
		// strings. Null stays null.
		return TextUtils.htmlEncode(text).replace("\\", "&#92;");
	}

	private void showSoftKeybord(int pmode) {
		speakText.requestFocus();
		// The mode is passed straight to showSoftInput as its flags.
		inputManager.showSoftInput(speakText, pmode);
	}

	@Override
	public void banUser() {
		// While banned, the input is emptied, disabled and shows the ban hint centred;
		// cancelBanUser re-enables it and restores the mode hint.
		speakText.setText("");
		speakText.setHint(R.string.banning);
		speakText.setEnabled(false);
		speakText.setGravity(Gravity.CENTER);
	}

	@Override
	public void cancelBanUser() {
		speakText.setText("");
		speakText.setEnabled(true);
		speakText.setGravity(Gravity.LEFT);
		setSpeakHints();
	}

	private void setSpeakHints() {
			// Guests always see the login hint. Otherwise flip and horn modes have their own
			// hints, and chat mode shows the chat or ban hint depending on whether the input is
			// enabled.
			if(!Utility.IS_LOGIN){
				speakText.setHint(R.string.speakAfterLogin);
			}else{
			if (chartKind == 2) {
				speakText.setHint(R.string.feiping5000);
			} else if (chartKind == 3) {
				speakText.setHint(R.string.laba500);
			} else {
				if(speakText.isEnabled()){
					speakText.setHint(R.string.clickChat);
				}else{
					speakText.setHint(R.string.banning);
				}
			}
		}
	}

	private void hideSoftKeybord() {
		chatModeLay.setVisibility(View.GONE);
		speakText.requestFocus();
		if (getCurrentFocus() != null)
			if (getCurrentFocus().getWindowToken() != null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
			}
		// In full screen, hiding the keyboard also hides the chat bar and gift bar and restores
		// the fullscreen system UI flag.
		if (isFulllScreen) {
			actionBars.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= 11) {
				mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
			horGiftLay.setVisibility(View.GONE);
		}
		// If the face panel was open, the compact row is restored as in the layout listener,
		// keeping the send button while text remains.
		if (moreFacePopView.getVisibility() == View.VISIBLE) {
			moreFacePopView.setVisibility(View.GONE);
			chatModeLay.setVisibility(View.GONE);
			if (isShowPrivateBtn) {
				privateBtn.setVisibility(View.VISIBLE);
			} else {
				privateBtn.setVisibility(View.GONE);
			}
			if (chartKind != 3) {
				faceImg.setVisibility(View.GONE);
				hornImg.setVisibility(View.VISIBLE);
				if (hornNum > 0) {
					hornTips.setVisibility(View.VISIBLE);
				}
				if (!iflyDiaShow) {
					if (speakText.getText() == null
							|| speakText.getText().toString().trim().equals("")) {
						sendMessBtn.setVisibility(View.GONE);
						giftLay.setVisibility(View.VISIBLE);
						songBtn.setVisibility(View.VISIBLE);
						mikeBtn.setVisibility(View.GONE);
					}
				}
			} else {
				sendMessBtn.setVisibility(View.VISIBLE);
				giftLay.setVisibility(View.GONE);
				songBtn.setVisibility(View.GONE);
				mikeBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	private void refreshTextEditView() {
		// Returns the input to its empty compact state and re-arms the mike button for
		// recognition.
		sendMessBtn.setVisibility(View.GONE);
		giftLay.setVisibility(View.VISIBLE);
		songBtn.setVisibility(View.VISIBLE);
		mikeBtn.setVisibility(View.GONE);
		speakText.setText("");
		mikeBtn.setImageResource(R.drawable.xiu2_room_sound_btn);
		iflyShow = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<String> results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String resultsString = "";
			// All candidate results are joined without separators: ["hello","hallo"] appends
			// "hellohallo". The focused user's audio state is then re-applied.
			for (int i = 0; i < results.size(); i++) {
				resultsString += results.get(i);
			}
			speakText.append(resultsString);
			mikeBtn.setImageResource(R.drawable.xiu_text_clear);
			iflyShow = false;
			if (aVModule != null) {
				if (isStop_audio == 1) {
					aVModule.SetAudioStatus(__userId, 0);
				} else {
					aVModule.SetAudioStatus(__userId, 1);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void stopVedio() {
		if (aVModule != null) {
			// Silences and blanks every slot, occupied or not, without changing the viewer's mute
			// flags.
			aVModule.SetAudioStatus(__all_mike_user[0], 0);
			aVModule.SetAudioStatus(__all_mike_user[1], 0);
			aVModule.SetAudioStatus(__all_mike_user[2], 0);
			aVModule.SetVideoStatus(__all_mike_user[0], 0);
			aVModule.SetVideoStatus(__all_mike_user[1], 0);
			aVModule.SetVideoStatus(__all_mike_user[2], 0);
		}
	}

	public void restartVedio() {
		if (aVModule != null) {
			// Applies the viewer's mute flags to every slot.
			if (isStop_audio == 1) {
				aVModule.SetAudioStatus(__all_mike_user[0], 0);
				aVModule.SetAudioStatus(__all_mike_user[1], 0);
				aVModule.SetAudioStatus(__all_mike_user[2], 0);
			} else {
				aVModule.SetAudioStatus(__all_mike_user[0], 1);
				aVModule.SetAudioStatus(__all_mike_user[1], 1);
				aVModule.SetAudioStatus(__all_mike_user[2], 1);
			}
			if (isStop_video == 1) {
				aVModule.SetVideoStatus(__all_mike_user[0], 0);
				aVModule.SetVideoStatus(__all_mike_user[1], 0);
				aVModule.SetVideoStatus(__all_mike_user[2], 0);
			} else {
				aVModule.SetVideoStatus(__all_mike_user[0], 1);
				aVModule.SetVideoStatus(__all_mike_user[1], 1);
				aVModule.SetVideoStatus(__all_mike_user[2], 1);
			}
		}
	}

	@Override
	public void refreshBoxTotalCnt(int num) {
		_boxCnt = num;
		if (roomBoxFragment != null) {
			roomBoxFragment.reFresh(false);
		}
	}

	@Override
	public void refreshBoxUserCnt(int num) {
		_boxUserCnt = num;
		if (roomMoreTabHandler != null) {
			roomMoreTabHandler.refreshUserBoxCnt(_boxUserCnt);
		}
		if (roomBoxFragment != null) {
			roomBoxFragment.reFresh(false);
		}
	}

	public void setRoomMoreTabHandler(RoomMoreTabHandler roomMoreTabHandler) {
		this.roomMoreTabHandler = roomMoreTabHandler;
	}

	@Override
	public void showBoxGiftMess(BaoxiangInfoObj boxInfo) {
		if (roomBoxFragment != null) {
			roomBoxFragment.showPriceMess(boxInfo);
		}
	}

	private void initMoneyPop() {
	}

	@Override
	public void showMoneyNotEnoughView() {
		// The dialog is built on first use and shown again later; OK goes to the empty pay hook.
		if(mBalanceDialog==null)
			mBalanceDialog=new MyBalanceDialog.Builder(instance)
			.setTitle(R.string.noEnoughBalance)
			.setMessage(R.string.noEnoughBalance)
			.setPositiveButton(R.string.ishow_ok , new DialogInterface.OnClickListener()			
				{
					 @Override
					 public void onClick(DialogInterface dialog, int whichButton)
					 {
						 dialog.dismiss();
						 gotoPayActivity();
					 }
				}).setNegativeButton(R.string.cancel, null).show();
		else
			mBalanceDialog.show();
	}

	@Override
	public void doRoomInRandomAction() {
		List<Room> rooms = ApiData.getInstance().doParseRoomList(
				HomeDataKeeper.getHomeData(instance));
		if (rooms.size() > 0) {
			// A random home-screen room is chosen: Math.random() * 1000 truncated, modulo the
			// count, so 0.4567 with 7 rooms gives 456 % 7 = 1.
			int pos = ((int)(Math.random()*1000))%rooms.size();
			Room room = rooms.get(pos);
			doRoomInAction(room);
		}
	}

	@Override
	public void setRoomStarGiftList(String giftStr) {
		// An empty or null list hides the star-gift button. Otherwise ids are parsed and unknown
		// ids skipped; the fragment, if open, is refreshed with the new list.
		if (giftStr == null || giftStr.equals("")) {
			starGiftLay.setVisibility(View.GONE);
			return;
		}
		String[] giftIds = giftStr.split(",");
		starGiftList = new ArrayList<Gift>();
		for (int i = 0; i < giftIds.length; i++) {
			Gift gift = Utility.giftMap.get(NumUtils
					.stringToInt(giftIds[i]).intValue());
			if (gift != null) {
				starGiftList.add(gift);
			}
		}
		if (starGiftList.size() > 0) {
			if (!isFulllScreen) {
				starGiftLay.setVisibility(View.VISIBLE);
			}
			if (giftStarFragment != null) {
				giftStarFragment.setGiftList(starGiftList);
				giftStarFragment.refreshGift();
			}
		} else {
			starGiftLay.setVisibility(View.GONE);
		}

	}

	@Override
	public void onStopSurfaceAni() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				marqueeTextSurfaceView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void hornWebViewLoadMess(String mess) {
		// Each horn raises the unread badge, capped at 99, before being passed to the horn
		// fragment.
		hornNum++;
		if (hornNum > 99) {
			hornNum = 99;
		}
		hornTips.setText(String.valueOf(hornNum));
		if (hornChatHandler != null) {
			hornChatHandler.addMessage(mess);
		}

	}

	public void setHornChatHandler(PublicChatHandler hornChatHandler) {
		this.hornChatHandler = hornChatHandler;
	}

	public void popChatHornVeiw() {
		hideGiftFragment();
		// performClick reuses the horn button's listener, so horn mode is set up exactly as a tap
		// would.
		hornImg.performClick();
		showSoftKeybord(0);
	}

	public void popChatFlipVeiw() {
		hideGiftFragment(); 
		showSoftKeybord(0);
		refreshChartKindView(2);
	}

	@Override
	public void refreshUserPackageNum() {
		Intent intent = new Intent(
				"com.telvivex.user.PACKAGECHANGE");
		intent.setPackage(instance.getPackageName());
		instance.sendBroadcast(intent);
	}

	@Override
	public void mDanmakuViewLoadMess(String comment, Boolean isSelf) {
		// Comments are added only in full screen and only while the view is alive; any exception
		// is ignored.
		if (mDanmakuView != null&&isFulllScreen) {
			try {
				BaseDanmaku danmaku = DanmakuFactory
						.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
				if (danmaku == null) {
					return;
				}
				danmaku.text = Html.fromHtml(this.getFaceImg(comment),
						imgGetter, null);
				danmaku.padding = 5;
				danmaku.priority = 1; 
				danmaku.isLive = true;
				danmaku.index = danMuIndex++;
				// Longer comments start later: under 12 characters 600 ms ahead, under 24 1200 ms,
				// otherwise 1800 ms.
				int length = comment.length();
				if (length < 12) {
					danmaku.time = mDanmakuView.getCurrentTime() + 600L;
				} else if (length < 24) {
					danmaku.time = mDanmakuView.getCurrentTime() + 1200L;
				} else {
					danmaku.time = mDanmakuView.getCurrentTime() + 1800L;
				}
				// Size is 28 * (density - 0.6), so a density of 3 gives 67.2. The viewer's own
				// comments are green and others white.
				danmaku.textSize = 28f * (mParser.getDisplayer().getDensity() - 0.6f);
				if (isSelf) {
					danmaku.textColor = Color.GREEN;
				} else {
					danmaku.textColor = Color.WHITE;
				}

				danmaku.textShadowColor = 1644825;
				mDanmakuView.addDanmaku(danmaku);
			} catch (Exception e) {
			}
		}
	}

	// 点歌消息处理
	@Override
	public void orderSongMessageHandler(SongTagRemoteInfo songTagRemoteInfo) {
		SongDetail songDetail = SocketsServer.getInstance()
				.getSongDetailBySongId(songTagRemoteInfo.nSongID);
		MyLog.e("my", "songTagRemoteInfo.nSongID:" + songTagRemoteInfo.nSongID);
		if (songDetail != null) {
			// Type 1 records a new order. Types 2 and 3 update an existing order found by order
			// id, named by its description or else the room name.
			if (songTagRemoteInfo.nType == 1) {
				SongOrderDetail songOrderDetail = new SongOrderDetail(
						songTagRemoteInfo);
				SocketsServer.getInstance().addSongOrderDetail(songOrderDetail);
				Intent intent2 = new Intent(
						"com.telvivex.room.songorder.modify");
				intent2.setPackage(instance.getPackageName());
				instance.sendBroadcast(intent2);
			} else {
				SongOrderDetail songOrderDetail = SocketsServer.getInstance()
						.getSongOrderDetailByOrderId(
								songTagRemoteInfo.szOrderID);
				String managerName;
				if (songOrderDetail != null) {
					if (songOrderDetail.getNickDes() != null
							&& !songOrderDetail.getNickDes().equals("")) {
						managerName = songOrderDetail.getNickDes();
					} else {
						managerName = _room.getRoomname();
					}
					if (songTagRemoteInfo.nType == 2
							|| songTagRemoteInfo.nType == 3) {
						songOrderDetail.setType(songTagRemoteInfo.nType);
						Intent intent2 = new Intent(
								"com.telvivex.room.songorder.modify");
						instance.sendBroadcast(intent2);
						// Type 2 announces the played song in public chat and danmaku, and adds a
						// charge note to the requester's private view. The marquee line and the
						// song's success count follow.
						if (songTagRemoteInfo.nType == 2) {
							StringBuffer messHtml = new StringBuffer();
							messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
							messHtml.append("【iShow】");
							messHtml.append("</span>");
							messHtml.append(getPurpleHtml(htmlText(managerName)));
							messHtml.append(getGrayHtml(MyApplication
									.getMyResources().getString(
											R.string.tyl)));
							messHtml.append(getPurpleHtml(htmlText(songOrderDetail
									.getNickSrc())));
							messHtml.append(getGrayHtml(MyApplication
									.getMyResources().getString(
											R.string.ddg)));
							messHtml.append(getOrangeHtml(htmlText(songDetail
									.getMusicName())));
							
							StringBuffer publicMess = new StringBuffer();
							publicMess.append("javascript:appendItem2('','");
							publicMess.append(messHtml.toString());
							publicMess.append("</div>");
							publicMess.append("')");
						
							publicWebViewLoadMess(publicMess.toString());
							mDanmakuViewLoadMess(
									RoomUtils.delHTMLTag(messHtml.toString()),
									true);

							if (songTagRemoteInfo.dwUserID_Src == Utility.user
									.getUserid()) {
								StringBuffer privateMess = new StringBuffer();
								privateMess.append("javascript:appendItem2('','");
								privateMess.append(messHtml.toString());
								privateMess.append(MyApplication
										.getMyResources().getString(
												R.string.nyfd));
								privateMess.append(getGrayHtml(String
										.valueOf(Utility.songPrice)));
								privateMess.append(MyApplication
										.getMyResources().getString(
												R.string.jbkc));
								privateMess.append("</div>");
								privateMess.append("')");
								privateWebViewLoadMess(privateMess.toString(), true);
							}
							StringBuffer marqueeHtml = new StringBuffer();
							marqueeHtml.append(" ");
							marqueeHtml.append(getWhiteHtml(managerName
									+ MyApplication.getMyResources().getString(
											R.string.tyl)));
							marqueeHtml.append(getOrangeHtml(songOrderDetail
									.getNickSrc()));
							marqueeHtml.append(getGrayHtml(MyApplication
									.getMyResources().getString(
											R.string.ddg)));
							marqueeHtml.append(getOrangeHtml(songDetail
									.getMusicName()));
							FlipMessage flip = new FlipMessage();
							flip.setMessage(RoomUtils.delHTMLTag(marqueeHtml
									.toString()));
							marqueeSongSurfaceView.setVisibility(View.VISIBLE);
							marqueeSongSurfaceView.addFlipMessage(flip);
							songDetail.setSuccessNum(songDetail
									.getSuccessNum() + 1);
							Intent intent3 = new Intent(
									"com.telvivex.room.song.modify");
							intent3.setPackage(instance.getPackageName());
							instance.sendBroadcast(intent3);
						} else {
							// Type 3 only notifies the requester, in private chat, and adds the
							// returned amount back to Utility.amount.
							if (songTagRemoteInfo.nType == 3) {
								if (songTagRemoteInfo.dwUserID_Src == Utility.user
										.getUserid()) {
									StringBuffer messHtml = new StringBuffer();
									messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
									messHtml.append("【iShow】");
									messHtml.append("</span>");
									messHtml.append(getPurpleHtml(htmlText(managerName)));
									messHtml.append(getGrayHtml(MyApplication
											.getMyResources().getString(
													R.string.hjl)));
									messHtml.append(getPurpleHtml(htmlText(songOrderDetail
											.getNickSrc())));
									messHtml.append(getGrayHtml(MyApplication
											.getMyResources().getString(
													R.string.ddg)));
									messHtml.append(getOrangeHtml(htmlText(songDetail
											.getMusicName())));
									messHtml.append(MyApplication
											.getMyResources().getString(
													R.string.nyfd));
									messHtml.append(getGrayHtml(String
											.valueOf(Utility.songPrice)));
									messHtml.append(MyApplication
											.getMyResources().getString(
													R.string.jbfh));
									messHtml.append("</div>");
									StringBuffer mess = new StringBuffer();
									mess.append("javascript:appendItem2('','");
									mess.append(messHtml.toString());
									mess.append("')");
									privateWebViewLoadMess(mess.toString(),
											true);
									Utility.amount += songTagRemoteInfo.nDotMoney_Return;// 歌曲返还
									Intent intent = new Intent(
											"com.telvivex.refreshUserInfo");
									intent.setPackage(instance.getPackageName());
									instance.sendBroadcast(intent);
								}
							}

						}
					}
				}

			}
		}
	}

    private class AlbumTask extends TimerTask {
        public void run() {
            
            // The in-animation cycles through four styles. The picture index wraps over the host's
            // list: with 3 pictures and albumCount 5, ani2 and picture 2 are used. It runs on the
            // timer thread, so the change is posted as ROOM_IMG_CHANGE.
            if(albumCount % 4 == 0){
                imageSwitcher.setInAnimation(ani1);
            }else if(albumCount % 4 == 1){
                imageSwitcher.setInAnimation(ani2);
            }else if(albumCount % 4 == 2){
                imageSwitcher.setInAnimation(ani3);
            }else{
                imageSwitcher.setInAnimation(ani4);
            } 
            int pos = albumCount % managerDetail.getProfileList().size();
            albumCount++;
            Message msg = new Message();
            Bundle b=new Bundle();
            b.putInt("code", RoomCmd.ROOM_IMG_CHANGE);
            b.putString("message", managerDetail.getProfileList().get(pos));
            msg.setData(b);
            getHandler().sendMessage(msg);
        }
    }

    @Override
    public void orderSongSelfMessageHandler(SongRequestReturn songRequestReturn) {
        if (songRequestReturn != null && songRequestReturn.nSongID != 0) {
            SongDetail sd = SocketsServer.getInstance().getSongDetailBySongId(
                songRequestReturn.nSongID);
            MyLog.e("my", "songRequestReturn.nSongID:" + songRequestReturn.nSongID);
            if (null != sd) {
                // Result 0 records the order, sets the balance from the returned remainder and
                // broadcasts user-info and order changes. Results 1 to 4 and -1 each show their
                // own toast.
                if (songRequestReturn.nResult==0) {
                    String selfmess = MyApplication.getMyResources().getString(R.string.requestsuccessful);
                    Utility.showToast(instance, selfmess);
                    StringBuffer messHtml = new StringBuffer();                   
                    messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
                    messHtml.append("【iShow】");
                    messHtml.append("</span>");
                    messHtml.append(getGrayHtml(MyApplication.getMyResources().getString(R.string.ndbgq)));
                    messHtml.append(getOrangeHtml("&lt;"+escapeHtmlText(sd.getMusicName())+"&gt;,"));
                    messHtml.append(getGrayHtml(MyApplication.getMyResources().getString(R.string.xhlddvjty,songRequestReturn.nDotMoney_Used+"")));
                    messHtml.append("</div>");

                                      
                    StringBuffer mess = new StringBuffer();
                    mess.append("javascript:appendItem2('','");
                    mess.append(messHtml.toString());
                    mess.append("')");
                    privateWebViewLoadMess(mess.toString(),true);
                    
                    SongOrderDetail sod = new SongOrderDetail(songRequestReturn);
                    MyLog.e("mess", "mess:" + mess.toString() + ",type:" + sod.getType());
                    SocketsServer.getInstance().addSongOrderDetail(sod);
                    Utility.amount = songRequestReturn.nDotMoney_Left;
                    Intent intent = new Intent("com.telvivex.refreshUserInfo");
                    intent.setPackage(instance.getPackageName());
                    instance.sendBroadcast(intent);
                    
                    Intent it = new Intent("com.telvivex.room.songorder.modify");
                    it.setPackage(instance.getPackageName());
                    instance.sendBroadcast(it);
                } else if (songRequestReturn.nResult ==1) {
                    String selfmess = MyApplication.getMyResources().getString(R.string.couponnotenough);
                    Utility.showToast(instance, selfmess);
                } else if (songRequestReturn.nResult ==2){
                    String selfmess = MyApplication.getMyResources().getString(R.string.itemunvalid);
                    Utility.showToast(instance, selfmess);
                } else if (songRequestReturn.nResult ==3) {
                    String selfmess = MyApplication.getMyResources().getString(R.string.illegal);
                    Utility.showToast(instance, selfmess);
                } else if (songRequestReturn.nResult ==4) {
                    String selfmess = MyApplication.getMyResources().getString(R.string.vjnotnow);
                    Utility.showToast(instance, selfmess);
                } else if (songRequestReturn.nResult ==-1) {
                    String selfmess = MyApplication.getMyResources().getString(R.string.notfoundsong);
                    Utility.showToast(instance, selfmess);
                }
            }
        }
    }

    @Override
    public void songModifyHandler(SongmusicInfo mi) {
        // Song list and order list changes are passed on as package-scoped broadcasts.
        Intent intent = new Intent("com.telvivex.room.song.modify");
        intent.setPackage(instance.getPackageName());
        instance.sendBroadcast(intent);        
    }

    @Override
    public void songOrderListModifyHandler(SongInfoObj si) {
        Intent it = new Intent("com.telvivex.room.songorder.modify");
        it.setPackage(instance.getPackageName());
        instance.sendBroadcast(it);
    }

    @Override
    public void songListModifyHandler() {
        Intent intent = new Intent("com.telvivex.room.song.modify");
        intent.setPackage(instance.getPackageName());
        instance.sendBroadcast(intent);
    }

    @Override
    public void addNewDiangeQishiMessage(RoomSrv_ModifySongUser srv) {
        StringBuffer messHtml = new StringBuffer();  
        messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
        messHtml.append("【iShow】");
        messHtml.append("</span>");
        messHtml.append(MyApplication.getMyResources().getString(R.string.gx));
        messHtml.append(getPersonHtmlById(srv.nUserID_SongUser));
        messHtml.append(MyApplication.getMyResources().getString(R.string.cwwz));
        messHtml.append(escapeHtmlText(_room.getRoomname()));
        messHtml.append("</div>");
        
        
        StringBuffer mess = new StringBuffer();
        mess.append("javascript:appendItem2('','");
        mess.append(messHtml.toString());
        mess.append("')");
        publicWebViewLoadMess(mess.toString());
    }

    @Override
    public void getNewSongPrice() {
        Intent intent = new Intent("com.telvivex.room.songpricechange.modify");
        instance.sendBroadcast(intent);
    }

    @Override
    public void getSelSendPackageMess(SendPackageExReturn packageReturn) {
        MyLog.e("code", "sendPackageExObj.dwPackageID:" + packageReturn.dwPackageID);
        // On success the package picture is resolved from the disk cache, or downloaded for later.
        // The public view gets a line with the sender, count and picture, and the private view
        // gets the sender-side line.
        if (packageReturn.nResult == 0) {
            UserInfo srcUser = getUserInfo(packageReturn.dwUserID);
            PackageBo pb = RoomUtils.getPackageBoById(packageReturn.dwPackageID);
            File cacheFile = DiskCacheUtils.findInCache(pb.getPackagePic(), ImageLoader.getInstance().getDiskCache());
            if (null != cacheFile) {
                String path = ImageLoader.getInstance().getDiskCache().get(pb.getPackagePic()).getAbsolutePath();
                pb.setCachePath(path);
            } else {
                ImageLoader.getInstance().loadImage(pb.getPackagePic(), Utility.options, null);
            }
            
            //公聊信息
            StringBuffer pubmessHtml = new StringBuffer(); 
            pubmessHtml.append("javascript:appendItem2('','");
            pubmessHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
            pubmessHtml.append("【ข้อความระบบ】");
            pubmessHtml.append("</span>");                   
            pubmessHtml.append(getPurpleHtml(escapeHtmlText(srcUser.m_strUserName)));
            pubmessHtml.append(" ส่ง  ");
            pubmessHtml.append(getOrangeHtml("x"+packageReturn.dwPackageNumReal));
            pubmessHtml.append(" รักนี้ให้เธอ ");
            pubmessHtml.append("<img height=\"40\" width=\"40\" src=\""+pb.getCachePath()+"\">");
            pubmessHtml.append("</div>");
            pubmessHtml.append("')");
            
            //私聊信息
            StringBuffer primessHtml = new StringBuffer();  
            primessHtml.append("javascript:appendItem2('','");
            primessHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
            primessHtml.append("【ข้อความระบบ】");
            primessHtml.append("</span>");                   
            primessHtml.append(getPurpleHtml(" คุณ "));
            primessHtml.append(" ส่ง  ");
            primessHtml.append(getOrangeHtml("x"+packageReturn.dwPackageNumReal));
            primessHtml.append(" รักนี้ให้เธอ");
            primessHtml.append("</div>");
            
            primessHtml.append("')");
            
            publicWebViewLoadMess(pubmessHtml.toString());
            privateWebViewLoadMess(primessHtml.toString(),true);
            
            // A package-change broadcast follows the send so other screens refresh the user's
            // package counts.
            Intent intent = new Intent("com.telvivex.user.PACKAGECHANGE");//发礼物改变用户的collection
            intent.setPackage(instance.getPackageName());
            instance.sendBroadcast(intent);
        } else {
            Utility.showToast(instance, "Sorry,Send the package Failed !");
        }
        
    }

    @Override
    public void getVJSendPackageMess(SendPackageExReturn packageReturn) {
        // The public line names the sender. Only when this viewer is the receiver does the private
        // line with the earned amount appear and the balance grow by dwRealDotMoney.
        UserInfo srcUser = getUserInfo(packageReturn.dwUserID);
        PackageBo pb = RoomUtils.getPackageBoById(packageReturn.dwPackageID);
        File cacheFile = DiskCacheUtils.findInCache(pb.getPackagePic(), ImageLoader.getInstance().getDiskCache());
        if (null != cacheFile) {
            String path = ImageLoader.getInstance().getDiskCache().get(pb.getPackagePic()).getAbsolutePath();
            pb.setCachePath(path);
        } else {
            ImageLoader.getInstance().loadImage(pb.getPackagePic(), Utility.options, null);
        }
        StringBuffer messHtml = new StringBuffer();  
        messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
        messHtml.append("【ข้อความระบบ】");
        messHtml.append("</span>");                   
        messHtml.append(getPurpleHtml(escapeHtmlText(srcUser.m_strUserName)));
        messHtml.append("ส่ง"+getOrangeHtml("x"+packageReturn.dwPackageNumReal)+" รักนี้ให้เธอ ");
        messHtml.append("<img height=\"40\" width=\"40\" src=\""+pb.getCachePath()+"\">");
        messHtml.append(" และคุณจะได้รับ "+packageReturn.dwRealDotMoney+""+"Coupon!");
        messHtml.append("</div>");
        
        StringBuffer mess = new StringBuffer();
        mess.append("javascript:appendItem2('','");
        mess.append(messHtml.toString());
        mess.append("')");
        
        //公聊信息
        StringBuffer pubmessHtml = new StringBuffer();  
        pubmessHtml.append("javascript:appendItem2('','");
        pubmessHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
        pubmessHtml.append("【ข้อความระบบ】");
        pubmessHtml.append("</span>");                   
        pubmessHtml.append(getPurpleHtml(escapeHtmlText(srcUser.m_strUserName)));
        pubmessHtml.append(" ส่ง  ");
        pubmessHtml.append(getOrangeHtml("x"+packageReturn.dwPackageNumReal));
        pubmessHtml.append(" รักนี้ให้เธอ ");
        pubmessHtml.append("<img height=\"40\" width=\"40\" src=\""+pb.getCachePath()+"\">");
        pubmessHtml.append("</div>");
        pubmessHtml.append("')");
        
        
        publicWebViewLoadMess(pubmessHtml.toString());
        
        if (packageReturn.dwDestUserID == Utility.user.getUserid()) {
            privateWebViewLoadMess(mess.toString(),true);
            Utility.amount = Utility.amount+packageReturn.dwRealDotMoney;
            Intent intent = new Intent("com.telvivex.refreshUserInfo");
            intent.setPackage(instance.getPackageName());
            instance.sendBroadcast(intent);
        }
    }

    private static String escapeHtmlText(String s) {
        // Null becomes "null" through String.valueOf. Besides the HTML characters, %, backslash,
        // CR and LF are escaped, so "a'b%" becomes "a&#39;b&#37;".
        String text = String.valueOf(s);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '\\': sb.append("&#92;"); break;
                case '%': sb.append("&#37;"); break;
                case '\r': sb.append("&#13;"); break;
                case '\n': sb.append("&#10;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private UserInfo getUserInfo(int uid) {
        // Reads the socket's stored entry for the id; callers use its name field directly.
        UserInfoEx ue = SocketsServer.getInstance().getUserInfoByid(uid);
        return ue.m_nUserInfo;
    }
}
