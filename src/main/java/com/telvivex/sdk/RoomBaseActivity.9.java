package com.telvivex.sdk;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TianGe9158.AVModule;
import com.telvivex.sdk.animation.AnimUtil;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.FlipMessage;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.TsIpAndPort;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.PresentStageResInfo;
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.TSInfo;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MarqueeTextSurfaceView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间 Activity 基类，实现所有sdk的回调事件，可根据情况选择重写部分方法
 */
public class RoomBaseActivity extends FragmentActivity implements MoreTabClick,BoxInterface,EggInterface,GiftInterface,SocketInterface,UserListInterface,AttOnlineInterface,FaceInterface,SnsShareInterface,StopInterface{
	/**当前界面的实例对象**/
	protected RoomBaseActivity instance;

	private int __roomId;	

	private String __ip;
	private int __port;	

	private static AVModule aVModule;


	private LinearLayout actionBars;

	//扩展房间对象
	protected Room _room;
	//房管详细信息
	private User managerDetail;
	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	private ScaleAnimation addNumAni;//飞屏+1	

	private ScaleAnimation heartAni;//礼物大小变化	
	private RelativeLayout starGiftLay;
	private RelativeLayout fastGIftLay;

	private ImageView fastGIftImg;
	private TextView fastGIftText;
	private LinearLayout giftAniLayout;
	private ImageView giftAniImg;

	private ImageButton giftLay;

	private RelativeLayout playLayout;

	private MarqueeTextSurfaceView marqueeTextSurfaceView;

	private ViewPager mPager;
	private TextView chartPersonView;
	private ImageView giftAniImg1;
	private ImageView hostImg;
	private PagerGiftFragBase pagerGiftFragment;
	private ProgressBar laodingBar;

	private RelativeLayout privateBtn;
	private Boolean _hasHostInRoom = false;
	/**
	 * Images are cached on disk only, not in memory, and decoded as RGB_565 to halve bitmap
	 * memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	private Boolean isXiuchang = true;	

	private RoomAVSetting roomAVSetting;
	/**
	 * This is passed to SetBaseInfo as the buffer time.
	 */
	private int __buffTimer = 1000;	
	private int __hasVedio = 0;


	private int youkeCount = 0;

	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private int chartToUserid = 0;
	private int giftToUserid = 0;

	/**
	 * Hiding the action bar also hides the gift bars and the private button.
	 */
	private void hideActionBar(){		

		actionBars.setVisibility(View.GONE);		

		fastGIftLay.setVisibility(View.GONE);
		starGiftLay.setVisibility(View.GONE);
		hidePrivateBtn();
	}

	private void showActionBar(){
		if(actionBars.getVisibility()==View.GONE){
			actionBars.setVisibility(View.VISIBLE);
		}

		// The quick gift and star gift bars appear only outside full screen, and only when they
		// have content.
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
		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler(){
			@Override
			public void onSuccess(String response) {
				User user=ApiData.getInstance().doGetUserDetailAction(response);
				// This closes the progress dialog opened in onUserListButtonPressed1.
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
		// Does nothing until the host details have been loaded.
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
			// The current hidden state is read from the clicked entry's flag: 1 sends 0 to show,
			// anything else sends 1 to hide.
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

	/** 是否已经最大化**/
	private Boolean isFulllScreen = false;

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
		// Only sends of 50 or more gifts trigger this animation.
		if(stageNum>=50){
			AnimUtil.add(getApplicationContext(),playLayout,stageId,stageNum,isFulllScreen);
		}
	}

	@Override
	public void playGiftLocalAnim(int stageId,int stageNum) {
		int [] startP = new int[2];
		int [] startLocation = new int[2];
		giftLay.getLocationInWindow(startLocation);
		// The start point is the center of the gift button in window coordinates. For example, a
		// button at 600,1200 that is 80 by 80 gives 640,1240.
		startP[0] = startLocation[0]+giftLay.getWidth()/2;
		startP[1] = startLocation[1]+giftLay.getHeight()/2;

		int [] endP = {playLayout.getWidth()/2,playLayout.getHeight()/2};

		AnimUtil.showLocalGiftAni(giftAniImg1,stageId,stageNum, new PointF(startP[0],startP[1]), new PointF(endP[0],endP[1]),instance);
	}

	public void showGiftNumAni(final int stageId,final int stageNum) {
		giftAniLayout.setVisibility(View.VISIBLE);	

		AnimUtil.showNumAni(instance, giftAniLayout, stageNum, addNumAni);	
		AnimUtil.showGiftAni(giftAniImg,stageId,stageNum, heartAni);	

		// heartAni is a shared field, so this listener replaces the one from the previous call. At
		// the end it hides the layouts and, for 50 or more gifts, runs the same AnimUtil.add as
		// showGifSendAni.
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
		// The pager is reset to its first page before fragment 0 is selected.
		mPager.setCurrentItem(0);		
		setFragmentSelection(0);
		
	}
	
	@Override
	public void showToast(String mess) {
		Utility.showToast(instance, mess);
	
	}
	@Override
	public void setTsIpAndPortList(TSInfo info) {
		// The list is static, so it replaces the server list for every instance of this activity.
		tsIpAndPortList = RoomUtils.getIpAndPortList(info.szTsList,Utility.baseInfo.getIpType(),info.m_nTsPort,info.m_nTsPort_CNC);
	}
	@Override
	public void refreshYoukeCnt(int cnt) {
		youkeCount = cnt;
	}

	@Override
	public void vedioChangeAction(RoomAVSetting settings) {
		this.roomAVSetting = settings;
		// New AV settings restart video only while a video is playing.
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
		if(infoChange.m_nUserId==_room.getMngerid()&&infoChange.hostLevel>0){
			
			// hostLevel is one-based, and out-of-range values fall back to 0. For example,
			// hostLevel 3 uses index 2, while hostLevel 1 or an oversized level leaves the host
			// badge unchanged.
			int starLevel = (infoChange.hostLevel-1);
			if(starLevel<0||starLevel>=Constants.STAR_URLS_COLOR.length){
				starLevel = 0;
			}
			if(starLevel>0){
				hostImg.setImageResource(Constants.STAR_URLS_COLOR[starLevel]);
			}
			// The notice is built as a javascript: call to appendNotice, with the HTML inside a
			// single-quoted string.
			mess.append("javascript:appendNotice('");
			mess.append("<span class=\"info\">");
			mess.append(upgradeMsg+gongxi+zhubo);
			mess.append(getHisHtmlById(infoChange.m_nUserId));	
			mess.append(jinsheng);
			// The drawable is named from the raw hostLevel, so hostLevel 5 loads xiu_star_5.png.
			mess.append("<img src=\"file:///android_res/drawable/xiu_star_"+infoChange.hostLevel+".png\">");
			mess.append("</span>");
			mess.append("')");
			publicWebViewLoadMess(mess.toString());
		}else{
			// Rich level notices are shown only for levels 1 to 26. Any other value posts nothing
			// and leaves the stored rich level alone.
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
				// The local user's rich level is updated only when the notice is about that user.
				if(infoChange.m_nUserId==Utility.user.getUserid()){
					Utility.user.setRichLevel(infoChange.richLevel);
				}
			}
		}		
	}

	private Gift gift = new Gift();
	private Gift giftFast = new Gift();

	@Override
	public Gift getGift(){
		return this.gift;
	}

	private Boolean isShowPrivateBtn = true;	
	private List<Gift> starGiftList = new ArrayList<Gift>() ;

	
	@Override
	public void giftSendAction(Bundle bundle,int type) {
		// The login check comes before any recipient or gift handling. Rooms that do not require
		// login skip it.
		if(!Utility.IS_LOGIN&&isNeedLogin()){
			showLoginAlert();
		}else{
			int toUserId = bundle.getInt("toUserId");
			String toUserName = bundle.getString("toUserName");
			if(type==1013){		
				// 送给房间主播
				if(!_hasHostInRoom||managerDetail==null){
					Utility.showToast(instance, getString(R.string.DjNotInRoom));					
					return;
				}
				toUserId = managerDetail.getUserid();
				toUserName = managerDetail.getNickname();						
			}
			int _num = bundle.getInt("stageNum");
			// Type 101 with stage type 10 sends a package rather than a gift. The package id is
			// the stage id divided by 10000, so stage id 70012 gives package 7.
			if(type==101&&gift.getStagetype()==10){
				MyLog.e("code","code:"+type+",gift.getPackageKind():"+gift.getPackageKind()+",gift.getStageid()/10000:"+gift.getStageid()/10000);
				// Package kind 13 sends Utility.giftNum and ignores the stageNum in the bundle.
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
				// Type 1012 resends the last quick gift rather than the gift selected in the
				// pager.
				if(type==1012){
					_stageId = giftFast.getStageid();	
				}				
				// A stage id of 0 means nothing is selected, so nothing is sent.
				if(_stageId==0){
					Utility.showToast(instance, getString(R.string.selectGifts));
					return;
				}
				UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(toUserId);
				if(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)==1){
					Utility.showToast(instance, getString(R.string.canotOperateToHideman));
					return;
				}
				if(gift.getStagetype()==3&&RoomUtils.getVipLevelByFlag(Utility.user.getFlag())<=0&&_room.getParterid()==55){
					//非vip用戶不能賞賜座驅
					Utility.showToast(instance, getString(R.string.VipCanGiveGift));
				}else if(RoomUtils.isRoomGift(_stageId)){
					SocketsServer.getInstance().SendRoomStageMsg(Utility.user.getUserid(),toUserId,Utility.user.getNickname(),toUserName,_stageId, _num);
				}else{
					SocketsServer.getInstance().SendStageMsg(Utility.user.getUserid(),toUserId,Utility.user.getNickname(),toUserName,_stageId, _num);	
				}			
				// After any send, the quick gift is stored with a count of 1, whatever quantity
				// was just sent.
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
		// aVModule is static and may not exist yet. When it does, it gets the new address before
		// changeVedio runs.
		if(aVModule!=null){
			Log.e("aVModule changeip",__ip+":"+__port);
			aVModule.SetBaseInfo(__ip,__port,__roomId,__userId,__buffTimer);				
		}
		this.changeVedio(__userId);	
	}

	/**
	 * Static, so the user id outlives this activity and is shared with aVModule setup.
	 */
	private static int __userId;	

	@Override
	public void noVedioAction() {
		laodingBar.setVisibility(View.GONE);
		hideOrShowPlayControl();				
		playLayout.setBackgroundResource(R.drawable.xiu_no_video_bg);		
	}

	@Override
	public void addHornMessage(String json) {
		// Horn messages arriving in full screen are dropped, not queued.
		if(!isFulllScreen){
			try {
				JSONArray arrays = new JSONArray(json);
				// An entry whose stage id is missing from giftMap ends the whole loop, so later
				// entries in the same array are not shown. A parse error is swallowed in the same
				// way.
				for(int i=0;i<arrays.length();i++){
					JSONObject jsonObj = arrays.getJSONObject(i);
					final PresentStageResInfo info = new PresentStageResInfo(jsonObj);
					if(Utility.giftMap.get(info.m_nStageID)==null){
						return;
					}
					StringBuffer mess = new StringBuffer();

					String mystery = getString(R.string.Mystery);
					// A hide flag of 1 replaces both the name and the id with the Mystery text.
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
							// The gift icon is scaled to a 26dp square before it joins the
							// marquee.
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
}
