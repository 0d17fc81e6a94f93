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

public class RoomBaseActivity extends FragmentActivity implements
MoreTabClick, BoxInterface, EggInterface,
GiftInterface, SocketInterface, UserListInterface, AttOnlineInterface,
FaceInterface, SnsShareInterface,StopInterface {

	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1; // 语音识别

	protected RoomBaseActivity instance;

	protected Room _room;
	private Boolean isXiuchang = true;

	private ImageView hostImg;
	private TextView room3_btn_text;

	private ImageView hostRichImg;
	private static int timerCount = 0;
	// 用户id
	private static int __userId;
	// 房间id
	private int __roomId;
	// 房间ip
	private String __ip;
	// 房间端口
	private int __port;
	private int __netKind = 0;
	private int __buffTimer = 1000;
	private int __hasVedio = 0;
	private int isStop_audio = 0;
	private int isStop_video = 0;
	private Boolean __canInsertOutput = true;

	private int __maiIndex = 0;

	/**
	 * One user id per mic slot, indexes 0 to 2.
	 */
	private int[] __all_mike_user = new int[3];
	// 用户信息
	private SparseArray<UserInfoEx> mikeUserInfo = new SparseArray<UserInfoEx>();
	
	private Boolean _hasHostInRoom = false;
	// 游客个数
	private int youkeCount = 0;
	private Boolean isShowPrivateBtn = true;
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

	/**
	 * Static, so the module and the user id are shared by every instance of this activity.
	 */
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
		// Any message hides every control layer and both popups, and flips isShowMediaController.
		@Override
		public void handleMessage(Message msg) {
			backBtn.setVisibility(View.GONE);
			nameCardLay.setVisibility(View.GONE);
			mediaControlLay.setVisibility(View.GONE);
			horLeftLay.setVisibility(View.GONE);
			horRightLay.setVisibility(View.GONE);
			threeRoomTip.setVisibility(View.GONE);
			isShowMediaController = !isShowMediaController;
			if (popSettingsWindow != null && popSettingsWindow.isShowing()) {
				popSettingsWindow.dismiss();
			}
			if (popThreeRoomWindow != null && popThreeRoomWindow.isShowing()) {
				popThreeRoomWindow.dismiss();
			}
		}
	};

	private int danMuIndex = 0;// 弹幕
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
	 * Width and height in the 4:3 ratio used for the player.
	 */
	private int __width = 4;
	private int __height = 3;
	/**
	 * Images are cached on disk but not in memory and decoded as RGB_565, 2 bytes per pixel
	 * instead of 4. Resource 0 means no placeholder on empty URI or failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(false)
	.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	private ViewPager vedioPager;

	private int _boxCnt = 0;
	private int _boxUserCnt = 0;

	private static int[] rateMiss = new int[3];

	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	private static int tsIndex = 0;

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
	private List<Gift> starGiftList = new ArrayList<Gift>();
	private Timer flip_Timer;
	private List<String> flipMessList = new ArrayList<String>();
	private TextView hornTips;

	private RelativeLayout chartTitleLay;
	private RelativeLayout privateTitleLay;

	private RelativeLayout chartKindLay;
	private RelativeLayout chartPersonLay;
	private TextView chartPersonView;
	private RelativeLayout feipinLay;
	private RelativeLayout caitiaoLay;

	private int chartKind = 0;

	private Timer m_Timer = new Timer(); // 定时器

	private int webViewPopUserId = 0;
	private int privateNum = 0;

	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();

	private int chartToUserid = 0;
	private int giftToUserid = 0;

	private FrameLayout palyMedia3;

	private Boolean isGiftFirstAppear = true;
	private InputMethodManager manager;
	private User managerDetail;

	private PopupWindow popWebWindow;

	private int flyWidth;

	/**
	 * 是否点击表情按钮
	 * 
	 */
	private Boolean isClickFace = false;

	private Boolean __hasKeyBord = false;

	private Boolean iflyShow = true;
	private Boolean iflyDiaShow = false;

	private int hornNum = 0;
	private int keybordHeight = 100;
	private int screenHeight = 0;

	MyHandler ttsHandler = new MyHandler(this);

	private Boolean isFulllScreen = false;

	private Boolean isShowMediaController = true;

	private int keybordHorHeight = 100;

	private int horGiftNum = 1;

	private List<Gift> horGiftList;

	private int showTrTipCount = 1;

	/**
	 * Pausing stops only the local video. Audio keeps its state until onResume.
	 */
	@Override
	public void onPause() {
		if (aVModule != null) {
			aVModule.SetVideoStatus(__userId, 0);
		}

		super.onPause();
	}

	@Override
	public void onBackPressed() {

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
		// Stops phone-state callbacks. tm must already be set, or destruction fails at this line.
		tm.listen(phonelistener, PhoneStateListener.LISTEN_NONE);
		getHandler().removeCallbacksAndMessages(null);
		ImageLoader.getInstance().resume();
		Utility.closeProgressDialog();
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

		// Clears the shared active-room markers so a later onNewIntent does not treat the old room
		// as current.
		Utility._active = false;
		Utility._activeRoomid = 0;
		super.onDestroy();
		// The danmaku view is released after super.onDestroy and then nulled so it cannot be used
		// again.
		if (mDanmakuView != null) {
			mDanmakuView.release();
			mDanmakuView = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Audio and video are restored from isStop_audio and isStop_video, where 1 means stopped.
		// A mute chosen by the user therefore survives pause and resume.
		if (aVModule != null) {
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
		// A pending room login is handled once: the flag is cleared first, then audio/video and
		// the socket are torn down, both chat views are cleared and the room connection is started
		// again.
		if (Utility.IS_LOGIN_IN_ROOM) {
			Utility.IS_LOGIN_IN_ROOM = false;
			if (aVModule != null) {
				closeAvmodule();
			}
			SocketsServer.getInstance().safeStop();
			// The same clear() script goes to the private and public chat views so no messages
			// from the old session stay visible.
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
		// The intent must carry extras. A roomId of 0 falls back to the Room object in the extras.
		_roomId = intent.getExtras().getInt("roomId");
		if (_roomId == 0) {
			Room newRoom = (Room) intent.getExtras().get("room");
			_roomId = newRoom.getRoomid();
		}
		// Nothing happens when the intent names the room that is already active. Otherwise
		// audio/video, the socket and the album timer are stopped before the switch.
		if (Utility._activeRoomid != _roomId) {
			if (aVModule != null)
				closeAvmodule();
			if (SocketsServer.getInstance() != null)
				SocketsServer.getInstance().safeStop();
			if (albumTimer != null)
				albumTimer.cancel();

			// If no room id could be found the activity finishes instead of entering a room.
			if (_roomId == 0) {
				Utility.closeProgressDialog();
				instance.finish();
			} else {

				Utility._activeRoomid = _roomId;

				Utility.showProgressDialog(instance,
						getString(R.string.holdOn),
						getString(R.string.gettingRoomInfo));
				doInNewRoom(_roomId);
				// In fullscreen the controls are forced visible for the new room.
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
		// Flips on every configuration change instead of reading p_newConfig, so it matches the
		// real orientation only while each change delivered here is a rotation between portrait
		// and landscape.
		isFulllScreen = !isFulllScreen;
		if (isFulllScreen) {
			// setSystemUiVisibility exists only from API level 11, so older devices skip the flag
			// change.
			if (Build.VERSION.SDK_INT >= 11)
				mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			mView.setBackgroundColor(getResources()
					.getColor(R.color.black));
			// In landscape the player is sized for a 4:3 picture. With Utility.screenWidth 720 it
			// becomes 960 wide by 720 high. Multiplying before dividing keeps integer rounding
			// small.
			playLayout.getLayoutParams().height = Utility.screenWidth;
			palyMedia.getLayoutParams().width = (Utility.screenWidth * 4) / 3;
			playLayout.requestLayout();
			mDanmakuView.show();
			marqueeTextSurfaceView.setVisibility(View.GONE);
			actionBars.setVisibility(View.GONE);
			fastGIftLay.setVisibility(View.GONE);
			starGiftLay.setVisibility(View.GONE);

			RelativeLayout.LayoutParams lp;
			lp = (android.widget.RelativeLayout.LayoutParams) actionBars
					.getLayoutParams();
			// Lifts the action bar by keybordHorHeight, which defaults to 100, while in landscape.
			// The portrait branch resets the margin to 0.
			lp.setMargins(0, 0, 0, keybordHorHeight);
			actionBars.setLayoutParams(lp);
		} else {
			if (Build.VERSION.SDK_INT >= 11)
				mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			mView.setBackgroundColor(getResources().getColor(
					R.color.touming));
			mView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			// The portrait height is three quarters of the screen width, giving the same 4:3
			// shape. For example, 720 gives 540.
			playLayout.getLayoutParams().height = (Utility.screenWidth * 3) / 4;
			palyMedia.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			mDanmakuView.hide();
			actionBars.setVisibility(View.VISIBLE);
			horGiftLay.setVisibility(View.GONE);

			// The fast-gift bar comes back only if a fast gift exists for this room's parter id.
			// The star-gift bar comes back only if the list is non-empty.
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
		hideOrShowPlayControl();
		hideOrShowPlayControl();
	}

	PhoneStateListener phonelistener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int p_state, String p_incomingNumber) {
			super.onCallStateChanged(p_state, p_incomingNumber);
			// Ringing or an active call stops the video. Returning to idle restarts it.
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



}
