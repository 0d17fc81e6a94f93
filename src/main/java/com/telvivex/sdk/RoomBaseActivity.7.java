package com.telvivex.sdk;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TianGe9158.AVModule;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.room.VedioAdapter;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;
import com.telrilio.login.LoginDialog;
import java.util.ArrayList;
import java.util.List;

public class RoomBaseActivity extends FragmentActivity implements MoreTabClick,BoxInterface,EggInterface,GiftInterface,SocketInterface,UserListInterface,AttOnlineInterface,FaceInterface,SnsShareInterface,StopInterface{
	
	protected RoomBaseActivity instance;
	protected Room _room;
	
	private static int __userId;
	private RelativeLayout playLayout;
	private TextView chartPersonView;
	private FrameLayout palyMedia,palyMedia2,palyMedia3;
	private ProgressBar laodingBar;
	private String __ip;
	private int __roomId,__port;
	private static AVModule aVModule;
	private RoomAVSetting roomAVSetting;
	private int __width=4,__height=3;
	private Boolean isXiuchang = true;
	
	private  int __netKind=0;//1：wifi
	private int __buffTimer=1000;
	
	private int __hasVedio=0,isStop_audio=0,isStop_video=0;
	private Boolean __canInsertOutput = true;
	
	private int __maiIndex=0;
	// m_nUserId
	private int[] __all_mike_user =new int[3];
	private SparseArray<UserInfoEx> mikeUserInfo = new SparseArray<UserInfoEx>();
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private int chartToUserid = 0;
	
	private TextView managerNameView,managerIdView;
	private ImageView hostRichImg,hostImg;
	
	private List<FrameLayout> viewList;
	private VedioAdapter vedioAdapter;
	private	ViewPager vedioPager;
	
    private TextView privateTips; 
    private int privateNum = 0;
    
    private PublicChatHandler privateChatHandler,publicChatHandler;
	private Boolean isFulllScreen = false;
 
	@Override
	public void addVideoMessage(Bundle bundle) {
		laodingBar.setVisibility(View.GONE);
		int userId =0;
		if(bundle.getInt("userId")==0){
			userId=_room.getMngerid();
		}else{
			userId=bundle.getInt("userId");
		}
		
		int type=bundle.getInt("kind");
		
		__ip = bundle.getString("ip");
		__port = bundle.getInt("port");
		
		int index = bundle.getInt("m_nMikeIndex");
		if(index < 0 || index >= __all_mike_user.length){
			return;
		}
		__roomId = bundle.getInt("roomId");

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
				byte[] defaultBitmap = Utility.Bitmap2Bytes2(roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight);
				aVModule.SetBitmap(defaultBitmap);
				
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
				if(__maiIndex==index){
					
					managerNameView.setText(mikeInfo.m_nUserInfo.m_strUserName);
					managerIdView.setText("ID:"+mikeInfo.m_nUserInfo.m_nUserId);
					
					int hostLevel = RoomUtils.getParterHostLevel(mikeInfo.m_nUserInfo.m_nUserFlag);
					hostImg.setImageResource(Constants.STAR_URLS_PARTER[(hostLevel-1)>0?(hostLevel-1):0]);
					hostRichImg.setImageResource(Constants.HOST_MAI_URLS[__maiIndex]);
					
					refreshAttentImg();
				}
			}
			
			if(!chartPersonList.contains(mikeInfo)){
				if(chartPersonList.size()==0){
					chartToUserid = 0;
					chartPersonView.setText(getString(R.string.allPeople));
				}
				chartPersonList.add(mikeInfo);
			}
		}else{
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
				mess.append(getString(R.string.xiamai)+(index+1));
			}
			publicWebViewLoadMess("javascript:appendItem('"+mess.toString()+"')");
			
			__all_mike_user[index]=0;
			mikeUserInfo.remove(index);

			aVModule.DeleteOutput(userId);
			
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
		if(AppInfoKeeper.getAppWifiVedio(instance.getApplicationContext()) == 0 && __netKind != 1){
			aVModule.SetVideoStatus(__userId, 0);
			isStop_video = 1;
			
			this.noWifiStateTip();
		}
		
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
		if(userId !=0){
			closeAvmodule();
			__userId=userId;
		}
		if(__canInsertOutput){
			__hasVedio=1;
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
			if(!isFulllScreen || Build.VERSION.SDK_INT!=Build.VERSION_CODES.KITKAT){
				publicChatHandler.addMessage(mess);
			}
		}
	}
	
	@Override
	public void privateWebViewLoadMess(String privateMess,Boolean showPrivateTips) {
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

	@Override
	public void gotoLoginActivity() {
	}

	public void showLoginAlert(){
	}
	public Boolean isNeedLogin(){
		return false;
	}

	public void gotoRegiestActivity(){
		
	}
	

	@Override
	public Boolean isShowShareBtn() {
		return false;
	}
}
