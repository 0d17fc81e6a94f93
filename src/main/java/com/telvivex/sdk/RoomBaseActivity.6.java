package com.telvivex.sdk;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TianGe9158.AVModule;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.intent.SnsShareInterface;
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
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telrilio.login.WinnerPrefs;
import com.soldanix.winnersdk.AccountType;
import com.soldanix.winnersdk.LoginSDKManager;
import com.soldanix.winnersdk.WinnerInviteFriend;
import java.util.Timer;

/**
 * 房间基类
 * 
 */
public class RoomBaseActivity extends FragmentActivity implements MoreTabClick,BoxInterface,EggInterface,
											GiftInterface,SocketInterface,UserListInterface,AttOnlineInterface,
											FaceInterface,SnsShareInterface,StopInterface{
	
	protected RoomBaseActivity instance;
	protected Room _room;
	
	
	/**
	 * Builds the three-room popup. Click handlers are attached only while __hasVedio is 0;
	 * otherwise the rows are shown but do nothing when tapped.
	 */
	private void initPopThreeRoomView() {
		LayoutInflater inflater = LayoutInflater.from(instance.getApplicationContext());
		popThreeRoomView = (LinearLayout) inflater.inflate(R.layout.xiu2_pop_threeroom, null);
		popThreeRoomWindow = new PopupWindow(popThreeRoomView, Utility.dip2px(110), Utility.dip2px(110),false);
		// The popup gets a background drawable so that a touch outside it closes it together with
		// setOutsideTouchable.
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
		if(__hasVedio == 0){
			// The chosen row is coloured color_d and the other two color_9, and the button image
			// is switched to match the chosen page.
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
					// This row works only when the adapter has a second page. Otherwise the tap is
					// ignored and the popup stays open.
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
					// This row works only when the adapter has at least three pages.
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

	/**
	 * The popup is drawn 110 dp left of the anchor, the same as its own width, so its right edge
	 * lines up with the anchor's left edge. It is also lifted 6 dp. For example, with an anchor at
	 * (500, 300), dip2px(110) = 220 and dip2px(6) = 12, the popup is shown at (280, 288).
	 */
	private void showPopSettingsView(View v) {
		final int[] location = new int[2];
		v.getLocationOnScreen(location);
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
		// The invite handler checks the login state again when tapped, because it may have changed
		// after this popup was built.
		RelativeLayout inviteFriend =(RelativeLayout)settingsView.findViewById(R.id.inviteFriend_btn_lay);
		inviteFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popSettingsWindow.dismiss();
				LoginSDKManager mLoginManager = new LoginSDKManager(instance);
				WinnerInviteFriend mWinnerinFriend = new WinnerInviteFriend(
						instance);
				if (mLoginManager.getLoginStatus()
						&& mLoginManager.getLoginUserType(
								WinnerPrefs.getCurWinnerId(instance)).equals(
								AccountType.ACCOUNT_TYPE_FACEBOOK)) {
					mWinnerinFriend.setInviteUserId(WinnerPrefs.getCurWinnerId(instance));
					mWinnerinFriend.runInviteFriendSDK();
				}
			}
		});
		// Whether the invite row is shown is decided only once, here. It needs Utility.IS_LOGIN,
		// an active login and a Facebook account type.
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
				// A user id of 0 means no user is selected, so the tap does nothing and the popup
				// stays open.
				if (webViewPopUserId != 0) {
					popWebWindow.dismiss();
					Utility.showProgressDialog(instance, getString(R.string.holdOn),
							getString(R.string.loading));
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
						// The target is read when the runnable runs, so it picks up whatever
						// webViewPopUserId holds at that moment.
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
				// Kick and ban are sent only when isHideMan does not return 1 for the current
				// user's room flag. Otherwise a toast is shown instead.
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
	
	/**
	 * The socket server is started on its own thread so the UI thread is not blocked. The handler
	 * and room are assigned before start() so they are in place when it runs.
	 */
	private void doSocketStart(){
		Thread myThread = new Thread() { 
		   public void run() {  
			   SocketsServer.getInstance().handler = getHandler();
			   SocketsServer.getInstance().room = _room;
			   SocketsServer.getInstance().start();
		   }  
		};  
		myThread.start();// 启动线程
	}
	
	/**
	 * aVModule is static, so this closes the module shared by every instance. Setting it to null
	 * turns later calls into no-ops.
	 */
	private void closeAvmodule(){
		if(aVModule != null){
			// A slot holding 0 is empty and has no output to delete.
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
			// A cancelled Timer cannot be scheduled again. Any later scheduling needs a new Timer.
			m_Timer.cancel();
		}
	}
	
	private TextView chartPersonView; // 私聊对象
	private PopupWindow popSettingsWindow; private LinearLayout settingsView;
	private PopupWindow popWebWindow; private LinearLayout webPopActionView;
	private PopupWindow popThreeRoomWindow; private LinearLayout popThreeRoomView;
	private VedioAdapter vedioAdapter;
	private ViewPager vedioPager;
	private ImageButton selectTroomBtn;
	private TextView voiceText;
	private static AVModule aVModule;
	
	private TextView room1_btn_text;
	private TextView room2_btn_text;
	private TextView room3_btn_text;

	private int __hasVedio = 0;
	/**
	 * Three mic slots, one per video page. 0 marks an empty slot.
	 */
	private int[] __all_mike_user = new int[]{0,0,0};
	private Timer m_Timer = new Timer();
	
	private int chartToUserid = 0;     //聊天界面所需要的值
	private int giftToUserid = 0;      //送物品所需要的值
	private int webViewPopUserId = 0;
	MyHandler ttsHandler = new MyHandler(this);

	/**
	 * Recreates the handler if it has been cleared, so callers such as the socket server always
	 * get a non-null handler.
	 */
	@Override
	public Handler getHandler() {
		if(ttsHandler == null){
			ttsHandler = new MyHandler(this);
		}
		return ttsHandler;
	}
	
}
