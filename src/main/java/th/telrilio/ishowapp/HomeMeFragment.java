/*
 * Drives the "me" profile screen, whose header shows login-dependent data and whose rows open
 * other screens. onCreateView inflates a ScrollView, looks up its views, and draws the header
 * through refreshLeftView. It also wires the clicks, most of which pass a target constant to
 * goToActivity. All shown state comes from static Utility fields (IS_LOGIN, user, amount, the
 * cached avatar bitmap). refreshLeftView re-reads them on every onResume and whenever a
 * "com.telvivex.refreshUserInfo" broadcast arrives, through a receiver registered once and
 * released in onDestroy. The user-detail target first fetches data over ApiClient, then opens its
 * screen from the callback.
 */
package th.telrilio.ishowapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telrilio.login.LoginDialog;
import com.telrilio.login.WinnerPrefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldanix.winnersdk.AccountType;
import com.soldanix.winnersdk.LoginSDKManager;
import com.soldanix.winnersdk.WinnerInviteFriend;

import java.util.HashMap;
import java.util.Map;

import th.telrilio.ishowapp.util.IShowUtil;
import th.telrilio.ishowapp.util.MyDialogFactory;

public class HomeMeFragment extends Fragment {
	/**
	 * Avatar loading shows the default avatar while loading, for an empty URI and on failure, and
	 * caches in memory and on disk. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.xiu_default_avatar)
	.showImageForEmptyUri(R.drawable.xiu_default_avatar)
	.showImageOnFail(R.drawable.xiu_default_avatar)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Targets for goToActivity, compared only with ==, so they just need distinct values.
	 */
	private static final int SHOW_LOGIN_DIALOG = 0;
	private static final int GOTO_UserManagerActivity = 1;
	private static final int GOTO_UserDetailActivity = 2;
	private static final int GOTO_PayActivity = 3;
	private static final int GOTO_TaskActivity = 4;
	private static final int GOTO_VipActivity = 5;
	private static final int GOTO_UserAttentionActivity = 6;
	private static final int GOTO_HistoryActivity = 7;
	private static final int GOTO_MyPackagesActivity = 8;
	private static final int GOTO_MyCar = 9;
	private static final int GOTO_SettingsActivity = 11;
	private static final int GOTO_MyWebViewActivity = 12;
	/**
	 * Page opened by GOTO_MyWebViewActivity, passed as the "url" extra.
	 */
	private static final String URL_HELP_CENTER = "http://www.liveapp.example/html/helpCenter.html";


	private ScrollView mainLayout;
	private ImageView avaterView;
	private ImageView vipImgView;
	private ImageView richImgView;
	private ImageView sysNoticeTips;
	private ImageView hostImgView;
	private TextView nickNameView;
	private TextView isOnlineView;
	private TextView accountView;
	private TextView myinfoTextView;
	private TextView attentionTextView;
	private TextView chanegUserView;
	private TextView historyTextView;
	private RelativeLayout userPayLay;
	private TextView mUserTask1;
	private TextView mUserTask2;
	private RelativeLayout userTaskLay;

	private RelativeLayout meActionLay1;
	private RelativeLayout meActionLay2;
	private RelativeLayout meActionLay3;
	private RelativeLayout meActionLay4;

	/**
	 * The host activity captured in onCreateView; the login SDK objects and IShowUtil.gotoPay
	 * receive it rather than calling getActivity() again.
	 */
	private Activity instance;

	/**
	 * Null until the first onCreateView registers it, which keeps a rebuilt view from registering
	 * a second receiver.
	 */
	private ReceiveBroadCast receiveBroadCast;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering throws IllegalArgumentException if the receiver is not registered with
		// that activity. Any exception is caught and logged only when it has a message.
		try {
			if (receiveBroadCast != null) {
				getActivity().unregisterReceiver(receiveBroadCast);
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("onDestroy error", e.getMessage());
			}
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance=getActivity();

		mainLayout =  (ScrollView) inflater.inflate(R.layout.frag_home_me, container,false);
		
		avaterView = (ImageView)mainLayout.findViewById(R.id.user_avater);
		// Centre-crop is set in code only on API level 14 and up; on older levels the layout's own
		// scale type stays.
		if(Utility.sdkInt>=14){
			avaterView
			.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		vipImgView = (ImageView)mainLayout.findViewById(R.id.vip_pic);
		sysNoticeTips = (ImageView)mainLayout.findViewById(R.id.sys_notice_have);
		hostImgView = (ImageView)mainLayout.findViewById(R.id.star_img);
		richImgView = (ImageView)mainLayout.findViewById(R.id.rich_img);
		nickNameView = (TextView)mainLayout.findViewById(R.id.user_nickname);
		isOnlineView = (TextView)mainLayout.findViewById(R.id.user_status);
		accountView = (TextView)mainLayout.findViewById(R.id.account_text);
		userPayLay = (RelativeLayout)mainLayout.findViewById(R.id.user_pay_lay);
		this.mUserTask1 = (TextView) mainLayout.findViewById(R.id.user_task_text);
		this.mUserTask2 = (TextView) mainLayout.findViewById(R.id.user_doTaskGetCoupon_text);
		
		userTaskLay = (RelativeLayout)mainLayout.findViewById(R.id.user_task_lay);
		meActionLay1 = (RelativeLayout)mainLayout.findViewById(R.id.me_action_lay1);
		meActionLay2 = (RelativeLayout)mainLayout.findViewById(R.id.me_action_lay2);
		meActionLay3 = (RelativeLayout)mainLayout.findViewById(R.id.me_action_lay3);
		meActionLay4 = (RelativeLayout)mainLayout.findViewById(R.id.me_action_lay4);
		myinfoTextView = (TextView)mainLayout.findViewById(R.id.myinfo_text);
		attentionTextView = (TextView)mainLayout.findViewById(R.id.attention_text);
		historyTextView = (TextView)mainLayout.findViewById(R.id.history_text);
		chanegUserView = (TextView)mainLayout.findViewById(R.id.change_user_view);
		//刷新用户信息显示
		refreshLeftView();
		
		myinfoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// GOTO_VipActivity is one of the login-gated targets, so a logged-out tap shows
				// the default login dialog instead.
				goToActivity(GOTO_VipActivity);
			}
		});
		attentionTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToActivity(GOTO_UserAttentionActivity);
			}
		});

		historyTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToActivity(GOTO_HistoryActivity);
			}
		});
		chanegUserView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToActivity(GOTO_UserManagerActivity);
			}
		});
		avaterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users get their detail screen after a network fetch. Logged-out users
				// get the full LoginDialog through SHOW_LOGIN_DIALOG, not the default login dialog
				// the gated targets show.
				if(Utility.IS_LOGIN){
					goToActivity(GOTO_UserDetailActivity);
				} else {
					goToActivity(SHOW_LOGIN_DIALOG);
				}
			}
		});
		nickNameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The nickname is only a login shortcut; a tap while logged in does nothing.
				if(!Utility.IS_LOGIN){
					goToActivity(SHOW_LOGIN_DIALOG);
				}
			}
		});
		userPayLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToActivity(GOTO_PayActivity);
			}
		});
		userTaskLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Three outcomes: logged out shows the login dialog; logged in through a Facebook
				// account in the login SDK starts the invite-friend flow for the current id; any
				// other logged-in account does nothing. onResume grays this row's texts in that
				// last case.
				if(!Utility.IS_LOGIN) {
					MyDialogFactory.showDefaultLoginDialog(getActivity());
					return;
				} else {
					LoginSDKManager mLoginManager = new LoginSDKManager(instance);
					WinnerInviteFriend mWinnerinFriend = new WinnerInviteFriend(instance);
					if(mLoginManager.getLoginStatus()
							&&mLoginManager.getLoginUserType(WinnerPrefs.getCurWinnerId(instance)).equals(AccountType.ACCOUNT_TYPE_FACEBOOK)) {
						mWinnerinFriend.setInviteUserId(WinnerPrefs.getCurWinnerId(instance));
						mWinnerinFriend.runInviteFriendSDK();
					} else {
						return;
					}
				}
			}
		});
		isOnlineView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stealth choice is kept in hideFlag (read when entering a room). The label and
				// selected state are flipped here in step with it.
				if(UserHasAuth.canHideMan(Utility.user.getRoomFlag())){
					// hideFlag toggles between 1 (hiding) and 0 (online); any value other than 1
					// is treated as online and becomes 1.
					if(Utility.user.getHideFlag()==1){
						Utility.user.setHideFlag(0);
						isOnlineView.setSelected(false);
						isOnlineView.setText(R.string.online);
					}else{
						Utility.user.setHideFlag(1);
						isOnlineView.setSelected(true);
						isOnlineView.setText(R.string.hiding);
					}
				} else {
					// Without permission the flag and label are left unchanged and only a toast is
					// shown.
					Utility.showToast(getActivity(), getActivity().getString(R.string.noAuthority));
				}
			}
		});


		meActionLay1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToActivity(GOTO_MyPackagesActivity);
			}
		});
		meActionLay2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToActivity(GOTO_MyCar);
			}
		});

		meActionLay3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToActivity(GOTO_SettingsActivity);
			}
		});
		meActionLay4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToActivity(GOTO_MyWebViewActivity);
			}
		});
		// Registered once per fragment, however often the view is rebuilt; onDestroy releases it.
		if (receiveBroadCast == null) {
			receiveBroadCast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			// The receiver only acts on this action string, so a sender must use exactly the same
			// string to trigger a redraw.
			filter.addAction("com.telvivex.refreshUserInfo");
			this.getActivity().registerReceiver(receiveBroadCast, filter);
		}
		return mainLayout;
	}

	/**
	 * Returns early if the fragment is detached. Logged-out users asking for the detail, pay,
	 * task, VIP, attention, history, packages or car targets get the default login dialog. The
	 * others always proceed, e.g. GOTO_MyCar (9) while logged out shows the dialog, but
	 * GOTO_SettingsActivity (11) opens settings.
	 */
	private void goToActivity(int where){
		if(getActivity()==null){
			return;
		}
		if(!Utility.IS_LOGIN&&(where==GOTO_UserDetailActivity||where==GOTO_PayActivity
				||where==GOTO_TaskActivity||where==GOTO_VipActivity
				||where==GOTO_UserAttentionActivity||where==GOTO_HistoryActivity||where==GOTO_MyPackagesActivity||where==GOTO_MyCar)){
			MyDialogFactory.showDefaultLoginDialog(getActivity());
		}else {
			if(where==SHOW_LOGIN_DIALOG){
				LoginDialog loginDialog = new LoginDialog();
				loginDialog.show(getActivity(), null);
			}else{
				Intent intent = new Intent();
				if(where==GOTO_UserManagerActivity){
					intent.setClass(getActivity(), UserManagerActivity.class);
				}else if(where==GOTO_PayActivity){
					// Pay and user detail start their own screens and return, so the intent built
					// here is never started for them.
					IShowUtil.gotoPay(instance, 0);
					return;
				}else if(where==GOTO_TaskActivity){
					intent.setClass(getActivity(), TaskActivity.class);
				}else if(where==GOTO_VipActivity){
					intent.setClass(getActivity(), VipActivity.class);
				}else if(where==GOTO_UserAttentionActivity){
					intent.setClass(getActivity(), UserAttentionActivity.class);
					intent.putExtra("userId", String.valueOf(Utility.user.getUserid()));
				}else if(where==GOTO_HistoryActivity){
					intent.setClass(getActivity(), HistoryActivity.class);
				}else if(where==GOTO_MyPackagesActivity){
					intent.setClass(getActivity(), MyPackagesActivity.class);
				}else if(where==GOTO_UserDetailActivity){
					goToMyDetail(String.valueOf(Utility.user.getUserid()));
					return;
				}else if(where==GOTO_SettingsActivity){
					intent.setClass(getActivity(), SettingsActivity.class);
				}else if(where==GOTO_MyWebViewActivity){
					intent.setClass(getActivity(), MyWebViewActivity.class);
					// The web view screen reads the page to load from the "url" extra.
					intent.putExtra("url",URL_HELP_CENTER);
				} else if(where==GOTO_MyCar){
					intent.setClass(getActivity(), UserCarActivity.class);
				}
				startActivity(intent);
			}
		}
	}

	private void goToMyDetail(String userId){
		// Called from goToActivity with the logged-in user's id, so userId and myUserId are the
		// same here. The progress dialog is closed only inside onSuccess, the single callback
		// overridden.
		Utility.showProgressDialog(getActivity(), getString(R.string.loading), getString(R.string.loading));
		Map<String,String> params=new HashMap<String, String>();
		params.put("userId", userId);
		params.put("myUserId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler(){
			@Override
			public void onSuccess(String result) {
				Utility.closeProgressDialog();
				User user = ApiData.getInstance().doGetUserDetailAction(result);
				// A return code of 0 copies grade, level, exp and avatar into the static user and
				// sets IS_NEED_REFRESH_MENU. The detail screen opens with the parsed user whatever
				// the code.
				if(user.getReturnCode()==0){
					Utility.user.setGrade(user.getGrade());
					Utility.user.setLevel(user.getLevel());
					Utility.user.setExp(user.getExp());
					Utility.user.setAvarter(user.getAvarter());
					Utility.IS_NEED_REFRESH_MENU = true;
				}
				Intent intent = new Intent(getActivity(), UserDetailActivity.class);
				intent.putExtra("userDetail", user);
				startActivity(intent);
			}
		}, params);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing here picks up changes to the static Utility state made while this screen was
		// not showing.
		refreshLeftView();

		boolean isFacebook = false;
		LoginSDKManager mLoginManager = new LoginSDKManager(instance);
		if(mLoginManager.getLoginStatus()
				&&mLoginManager.getLoginUserType(WinnerPrefs.getCurWinnerId(instance)).equals(AccountType.ACCOUNT_TYPE_FACEBOOK)) {
			isFacebook = true;
		} else {
			isFacebook = false;
		}
		// The task texts use the normal colour only when logged in through a Facebook account, the
		// only case in which a task-row tap starts the invite flow; otherwise they are gray.
		if(Utility.IS_LOGIN && isFacebook) {
			this.mUserTask1.setTextColor(getResources().getColor(R.color.xiu2_home_me_top_text));
			this.mUserTask2.setTextColor(getResources().getColor(R.color.xiu2_home_me_top_text));
		} else {
			this.mUserTask1.setTextColor(Color.GRAY);
			this.mUserTask2.setTextColor(Color.GRAY);
		}
	}


	private void refreshLeftView(){
		// The online/hiding label is drawn from hideFlag even when logged out.
		if(Utility.user.getHideFlag()==1){
			isOnlineView.setSelected(true);
			isOnlineView.setText(R.string.hiding);
		}else{
			isOnlineView.setSelected(false);
			isOnlineView.setText(R.string.online);
		}
		if(Utility.IS_LOGIN){
			// A cached avatar bitmap is used in preference to loading the user's avatar URL.
			if(Utility.getAvaterBitmapTemp()!=null){
				avaterView.setImageBitmap(Utility.getAvaterBitmapTemp());
			}else{
				ImageLoader.getInstance().displayImage(Utility.user.getAvarter(), avaterView, options);
			}
			nickNameView.setText(Utility.user.getNickname()+"("+Utility.user.getUserid()+")");
			int richLevel = Utility.user.getRichLevel();
			// Grade is 1-based while VIP_URLS is 0-based: grade 3 gives index 2. Grade 0, or a
			// grade above the array length, leaves the VIP badge hidden.
			int vipLevel = Utility.user.getGrade()-1;
			int hostLevel = RoomUtils.getHostLevel(Utility.user.getFlag());
			// All badges are hidden first so a badge from an earlier state disappears when its
			// level is no longer valid.
			vipImgView.setVisibility(View.GONE);
			hostImgView.setVisibility(View.GONE);
			richImgView.setVisibility(View.GONE);
			if(vipLevel>=0&&vipLevel<Constants.VIP_URLS.length){
				vipImgView.setImageResource(Constants.VIP_URLS[vipLevel]);
				vipImgView.setVisibility(View.VISIBLE);
			}
			// Host levels run from 1 to STAR_URLS_COLOR.length, so level 1 uses entry 0. The rich
			// badge appears only when there is no valid host level, so at most one of the two
			// shows.
			if(hostLevel>=1&&hostLevel<Constants.STAR_URLS_COLOR.length+1){
				hostImgView.setImageResource(Constants.STAR_URLS_COLOR[hostLevel-1]);
				hostImgView.setVisibility(View.VISIBLE);
			}else if(richLevel>=0&&richLevel<Constants.RICH_URLS.length){
				richImgView.setImageResource(Constants.RICH_URLS[richLevel]);
				richImgView.setVisibility(View.VISIBLE);
			}
			accountView.setText(getString(R.string.dianquan)+":"+String.valueOf(Utility.amount));
		}else{
			avaterView.setImageResource(R.drawable.xiu_default_avatar);
			vipImgView.setVisibility(View.GONE);
			hostImgView.setVisibility(View.GONE);
			richImgView.setVisibility(View.GONE);
			// Logged out, the nickname reads the regist and login strings joined by "/", and the
			// balance shows dashes instead of Utility.amount.
			nickNameView.setText(new StringBuilder(getString(R.string.regist)).append("/").append(getString(R.string.login)).toString());
			accountView.setText(getString(R.string.dianquan)+":— —");
		}
	}

	private class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) { 
			// Receivers registered with a context run onReceive on the main thread, so the views
			// can be updated here directly.
			refreshLeftView();
		}
	}
	public void showSysMessageTips(){
		// sysNoticeTips is assigned in onCreateView, so this and hideSysMessageTips need the view
		// to exist first.
		sysNoticeTips.setVisibility(View.VISIBLE);
	}

	public void hideSysMessageTips(){
		sysNoticeTips.setVisibility(View.GONE);
	}


}
