package com.telvivex.sdk;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telvivex.sdk.adapter.HomeShareGiftAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.quickaction.ActionItem;
import com.telvivex.sdk.quickaction.QuickAction;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MarqueeTextSurfaceView;
import com.telvivex.sdk.views.MarqueeTextSurfaceView2;
import com.telvivex.sdk.views.MyAlertDialog;
import com.meetme.android.horizontallistview.HorizontalListView;
import java.util.List;
import java.util.Timer;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class RoomBaseActivity extends FragmentActivity implements MoreTabClick,
		BoxInterface, EggInterface, GiftInterface, SocketInterface,
		UserListInterface, AttOnlineInterface, FaceInterface,
		SnsShareInterface, StopInterface {
	protected RoomBaseActivity instance;
	protected Room _room;

	private EditText speakText;
	private TelephonyManager tm;
	private Button sendMessBtn;
	private LinearLayout actionBars;

	private LinearLayout horLeftLay, horRightLay, chatModeLay;
	private Boolean isXiuchang = true;
	private int __netKind = 0;

	private int __buffTimer = 1000;

	private InputMethodManager manager;
	private MarqueeTextSurfaceView marqueeTextSurfaceView;
	private MarqueeTextSurfaceView2 marqueeSongSurfaceView;
	private Timer albumTimer;
	private RelativeLayout mView;

	private IDanmakuView mDanmakuView;
	private BaseDanmakuParser mParser;
	private ImageButton horLeftBtn1, horLeftBtn2, horLeftBtn3;
	private ImageButton horRightBtn1, horRightBtn2, horRightBtn3;
	private QuickAction numAction;
	private TextView numSpinner;
	private List<Gift> horGiftList;
	private RelativeLayout horGiftLay;
	private View selHorGiftView;
	private Gift gift = new Gift();
	/**
	 * Quantity stays 1 until an entry is picked from numAction.
	 */
	private int horGiftNum = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiu2_activity_room);
		Utility._active = true;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;

		// The launching intent must carry a Room extra under "room"; every later step reads _room,
		// so a missing extra fails here before any view is built.
		_room = (Room) this.getIntent().getExtras().get("room");
		// The server list is rebuilt from the agent list, the IP type in Utility.baseInfo and both
		// port fields, before the socket is started further down.
		_room.setSrvlist(RoomUtils.getIpAndPortList(_room.getAgentsrvlist(),
				Utility.baseInfo.getIpType(), _room.getPort_ctc(),
				_room.getPort_cnc()));
		Utility._activeRoomid = _room.getRoomid();

		// 判断缓冲方式
		__netKind = Utility.getNetWorkKind(instance);
		// Network kind 1 gets a 1000 ms buffer; every other kind, including 0, gets 1800 ms.
		if (__netKind == 1) {
			__buffTimer = 1000;
		} else {
			__buffTimer = 1800;
		}
		manager = ((InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE));
		speakText = (EditText) findViewById(R.id.room_speak_text);
		if (!Utility.IS_LOGIN) {
			speakText.setHint(R.string.speakAfterLogin);
		}
		sendMessBtn = (Button) findViewById(R.id.room_send_btn);
		sendMessBtn.setOnClickListener(sendBtnListener());
		actionBars = (LinearLayout) findViewById(R.id.relative_bottom);
		chatModeLay = (LinearLayout) findViewById(R.id.chat_mode_lay);
		// Only room flag 6 sets isXiuchang and requests the host detail for the manager id; any
		// other flag clears it.
		if (_room.getRoomflag() == 6) {
			isXiuchang = true;
			doGoHostDetail(String.valueOf(_room.getMngerid()));
		} else {
			isXiuchang = false;
		}
		initView();
		initHorView();
		// The progress dialog is raised before doSocketStart so it is already showing while room
		// info is fetched.
		Utility.showProgressDialog(instance, getString(R.string.holdOn),
				getString(R.string.gettingRoomInfo));
		doSocketStart();
		recordRoomHistory();
		// 来电消息
		tm = (TelephonyManager) instance
				.getSystemService(Service.TELEPHONY_SERVICE);
		tm.listen(phonelistener, PhoneStateListener.LISTEN_CALL_STATE);
		marqueeTextSurfaceView = (MarqueeTextSurfaceView) findViewById(R.id.TextSurfaceView1);
		marqueeTextSurfaceView.setCallBack(this);
		marqueeSongSurfaceView = (MarqueeTextSurfaceView2) findViewById(R.id.TextSurfaceView2);
		// The hide runs through runOnUiThread, so the callback may be invoked from any thread.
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
		marqueeSongSurfaceView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 切换房间
	 */
	@Override
	public void refreshByRoomId(final int newRoomId) {
		Utility.showProgressDialog(instance, getString(R.string.zhuboXiaMai),
				getString(R.string.roomTransferring));
		// Cancelling the album timer before leaving keeps its tasks from running against the old
		// room.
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
				if (actionBars.getVisibility() == View.GONE) {
					actionBars.setVisibility(View.VISIBLE);
					// setSystemUiVisibility only exists from API 11, so older devices keep the bar
					// toggle without the window flag change.
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
					}
					// The keyboard is requested 100 ms later so the action bar has been made
					// visible before focus moves to the text field.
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
		// These settings go on the shared DEFAULT config: stroke style width 3, no merging of
		// duplicates, at most 80 items on screen.
		DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(
				DanmakuGlobalConfig.DANMAKU_STYLE_STROKEN, 3);
		DanmakuGlobalConfig.DEFAULT.setDuplicateMergingEnabled(false);
		DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(80);
		if (mDanmakuView != null) {
			// The parser yields an empty set; items are only added live after start.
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
					// start is only valid after prepare has finished, so it runs from this
					// callback rather than right after prepare.
					mDanmakuView.start();
				}
			});

			mDanmakuView.prepare(mParser);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
			// The view starts hidden, which matches the first tap of horRightBtn1 calling show.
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
						// Only one gift cell stays marked; the previous one is cleared before the
						// tapped one is marked.
						if (selHorGiftView != null) {
							selHorGiftView.setSelected(false);
							selHorGiftView.findViewById(R.id.gift_selected)
									.setVisibility(View.GONE);
						}
						view.setSelected(true);
						view.findViewById(R.id.gift_selected).setVisibility(
								View.VISIBLE);
						selHorGiftView = view;
						// Until a cell is tapped, gift is the empty Gift created with the field.
						gift = horGiftList.get(position);
					}
				});
		horListView.setAdapter(adapter);

		numAction = new QuickAction(instance, 1);
		// Item ids equal their index, and the click handler reads GIFT_NUMS by the same index, so
		// GIFT_NUMS must be at least as long as GIFT_DES and aligned with it.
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
				// A confirmation is asked only when boolCouponsTip is 1. Example: price 100 times
				// quantity 10 gives 1000, which is at least a tip of 500, so the dialog shows.
				// Stage type 10 never prompts.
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
						// Returning here means the gift is sent only from the dialog's OK button,
						// never twice.
						return;
					}
				}
				sendGiftMessage();
			}
		});
	}

	/**
	 * Builds message code 101 addressed to the room manager, with the chosen quantity as stageNum.
	 */
	private void sendGiftMessage() {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("code", 101);
		b.putInt("toUserId", _room.getMngerid());
		b.putString("toUserName", _room.getMngeridname());
		b.putInt("stageNum", horGiftNum);
		msg.setData(b);
		getHandler().sendMessage(msg);
	}

}
