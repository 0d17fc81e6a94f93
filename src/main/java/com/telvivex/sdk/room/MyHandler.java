/*
 * Turns room socket events into updates on the room screen. Each event arrives as a Message whose
 * Bundle holds an int "code" and payload keys such as "message", "message2" or "nParam0". Most
 * branches parse a JSON payload into a socket info object, build a "javascript:..." call string
 * and pass it to the public, private or horn web view loader through the SocketInterface callback.
 * Other branches change shared Utility state, such as amount, IS_NEED_REFRESH_MENU or the stored
 * user JSON, or call a screen action directly. After the dispatch, codes that change room
 * membership also trigger list refreshes, and any exception is caught and logged, so a bad payload
 * drops only that one message.
 */
package com.telvivex.sdk.room;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvivex.sdk.MyApplication;
import com.telvivex.sdk.R;
import com.telvivex.sdk.RoomBaseActivity;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.UserJson;
import com.telvivex.sdk.sockets.AllowSpeakInfo;
import com.telvivex.sdk.sockets.BaoxiangInfoObj;
import com.telvivex.sdk.sockets.KickUserInfo;
import com.telvivex.sdk.sockets.PackageRecObj;
import com.telvivex.sdk.sockets.PresentStageResInfo;
import com.telvivex.sdk.sockets.RecvHornInfo;
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.RoomSrv_ModifySongUser;
import com.telvivex.sdk.sockets.SendHornResInfo;
import com.telvivex.sdk.sockets.SendPackageExReturn;
import com.telvivex.sdk.sockets.ShiftUserInfo;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SongInfoObj;
import com.telvivex.sdk.sockets.SongPriceReturn;
import com.telvivex.sdk.sockets.SongRequestReturn;
import com.telvivex.sdk.sockets.SongTagRemoteInfo;
import com.telvivex.sdk.sockets.SongmusicInfo;
import com.telvivex.sdk.sockets.TSInfo;
import com.telvivex.sdk.sockets.UserBaoxiangInfoObj;
import com.telvivex.sdk.sockets.UserCarInfo;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.sockets.WinTotalInfo;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
 * creates it, and delayed messages it posts to itself come back through the same handleMessage.
 */
public class MyHandler extends Handler {
	/**
	 * Held weakly so that pending messages, such as the ROOM_IMAGE_LOAD one posted three seconds
	 * ahead, do not keep the screen reachable; once the referent is cleared, get() returns null.
	 */
	WeakReference<SocketInterface> mActivity;
	
	public MyHandler(SocketInterface activity){
		mActivity = new WeakReference<SocketInterface>(activity);
	}
	@Override
	public void handleMessage(Message msg){
		// Read once per message and may be null; the first call on it then throws inside the try
		// and the message is dropped. Branches that never touch the callback, such as
		// ROOM_IMAGE_LOAD, still run.
		SocketInterface callBack = mActivity.get();
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		// getInt returns 0 when the key is absent, and that 0 is then compared against the RoomCmd
		// codes like any other value.
		int code = bundle.getInt("code");
		try{
			// A fresh buffer for each message, so no text from an earlier event can leak into this
			// one; most branches append a complete javascript call to it.
			StringBuffer mess = new StringBuffer();
			if(code == RoomCmd.LOGIN_SERVER){
				mess.append("javascript:appendNotice('");
				mess.append("<span class=\"info\">");
				String welcome = callBack.getString(R.string.welcomeToRoomClick);
				String pay = callBack.getString(R.string.pay);
				String regist = callBack.getString(R.string.regist);
				String login = callBack.getString(R.string.login);
				// The android_notice_code attribute on each span tells the page which link was
				// tapped: code 1 marks the pay link for a logged-in user, and codes 3 and 2 mark
				// register and login for a guest.
				if(Utility.IS_LOGIN){
					mess.append("【iShow】"+welcome+"<span class=\"notice\" android_notice_code=\"1\">" +" "+pay+"</span>");
				}else{
					String or = callBack.getString(R.string.or);
					mess.append("【iShow】"+welcome+"<span class=\"notice\" android_notice_code=\"3\">" +" "+regist+"</span> "+or+" <span class=\"notice\" android_notice_code=\"2\">"+login+"</span>");
				}
				mess.append("</span>");
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());
			}else if(code == RoomCmd.KEEP_MESSAGE){
				// The progress dialog is closed before the text is appended, so the dialog goes
				// away even when the page call fails later.
				Utility.closeProgressDialog();
				mess.append("javascript:appendItem('");
				mess.append(bundle.getString("message"));
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());
			}else if(code == RoomCmd.LOGIN_ROOM){
				mess.append("javascript:appendNotice('");
				mess.append("<span class=\"info\">");
				mess.append(callBack.getString(R.string.xiu_room_tips1));
				mess.append("</span>");
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());
				
				// Read only after the generic room tip has already been sent, so that tip always
				// appears and these values only add to it; any value not listed below adds
				// nothing.
				int nParam0 = bundle.getInt("nParam0");
				// The six values in the last group are passed unchanged to vipRoomTips, which must
				// tell them apart itself.
				if(nParam0 == 4119){
					callBack.publicWebViewLoadMess("javascript:appendItem('对不起,您在1分钟内进出房间太频繁,请您稍候再试!')");
				}else if(nParam0 == 4100){
					StringBuffer mess2 = new StringBuffer();
					mess2.append("javascript:appendNotice('");
					mess2.append("<span class=\"info\">");
					String vipCanIntoFullRoom = callBack.getString(R.string.vipCanIntoFullRoom);
					String upgradeVIP = callBack.getString(R.string.upgradeVIP);
					mess2.append( vipCanIntoFullRoom+"(<span class=\"notice\" android_notice_code=\"1\">"+upgradeVIP+"</span>)");
					mess2.append("</span>");
					mess2.append("')");
					callBack.publicWebViewLoadMess(mess2.toString());
					// 弹出充值提示
					callBack.showPayAlert();
				}else if(nParam0 == 4129 ||
						 nParam0 == 4130 ||
						 nParam0 == 4131 ||
						 nParam0 == 4132 ||
						 nParam0 == 4133 ||
						 nParam0 == 4134){
					// 弹出VIP房间提示
					callBack.vipRoomTips(nParam0);
				}
				// Runs for every login result, including the ones that also show an alert.
				Utility.closeProgressDialog();
				// 3秒后恢复图片加载
				Message msgImg = new Message();
				// Posts ROOM_IMAGE_LOAD back to this same handler with a delay of 3000 ms; that
				// branch only calls ImageLoader.resume(), so it runs even if the screen is already
				// gone.
				Bundle b1 = new Bundle();
				b1.putInt("code", RoomCmd.ROOM_IMAGE_LOAD);
				msgImg.setData(b1);
				sendMessageDelayed(msgImg, 3000);
				
			}else if(code == RoomCmd.ROOM_IMAGE_LOAD){
				// Resumes the shared ImageLoader instance; the call has effect for the whole
				// process, not just this room.
				ImageLoader.getInstance().resume();
			}else if(code == RoomCmd.USER_IN){
				// USER_IN and USER_IN_22 both go to addRoomInMessage with the code passed along,
				// so the callee can tell them apart; the user list itself is refreshed after the
				// dispatch.
				String json = bundle.getString("message");
				callBack.addRoomInMessage(json, code);
			}else if(code == RoomCmd.USER_OUT){
				MyLog.i("UserOut", bundle.getString("message"));
				String json = bundle.getString("message");
				callBack.addRoomOutMessage(json);
				MyLog.i("UserOut", "finish");
			}else if(code == RoomCmd.PUBLIC_MESS){
				// appendItem2 takes two arguments, "message" as the first part and "message2" as
				// the second, and the page lays them out together.
				mess.append("javascript:appendItem2('");
				mess.append(bundle.getString("message"));
				mess.append("','");
				mess.append(bundle.getString("message2"));
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());

				// A missing "username" key gives 0, so the message is then marked as the user's
				// own only if the user id is also 0.
				Boolean isSelf = bundle.getInt("username", 0) == Utility.user.getUserid();
				// The danmaku overlay gets plain text: the two parts are joined and stripped of
				// HTML tags by delHTMLTag.
				callBack.mDanmakuViewLoadMess(RoomUtils.delHTMLTag(bundle.getString("message")+bundle.getString("message2")), isSelf);
			}else if(code == RoomCmd.PRIVATE_MESS){
				mess.append("javascript:appendItem2('");
				mess.append(bundle.getString("message"));
				mess.append("','");
				mess.append(bundle.getString("message2"));
				mess.append("')");
				callBack.privateWebViewLoadMess(mess.toString(), true);
				
				// Private messages are always shown on the danmaku overlay as the user's own
				// (true), whoever sent them.
				callBack.mDanmakuViewLoadMess(RoomUtils.delHTMLTag(bundle.getString("message")+bundle.getString("message2")), true);
			}else if (code == RoomCmd.CAITIAO_MESS) {
				// The two parts go into one appendCaitiao argument, joined by a line break.
				mess.append("javascript:appendCaitiao('");
				mess.append(bundle.getString("message")).append("<br>");
				mess.append(bundle.getString("message2"));
				mess.append("')");
				
				callBack.publicWebViewLoadMess(mess.toString());

				Boolean isSelf = bundle.getInt("username", 0) == Utility.user.getUserid();
				
				String msg2 = bundle.getString("message2");
				// The null check guards the replaceAll call; when "message2" is missing, the
				// overlay line is skipped but the web view line was already sent.
				if(msg2 != null ){
					// Removes every literal "<number>" marker before getCaitiaoDesc turns the
					// count into text; for example, "3<number>" becomes "3".
					String caitiaoNum = bundle.getString("message2").replaceAll("<number>", "");
					callBack.mDanmakuViewLoadMess(RoomUtils.delHTMLTag(bundle.getString("message")+RoomUtils.getCaitiaoDesc(caitiaoNum)), isSelf);
				}
			} else if (code == RoomCmd.GIFT_MESS) {
				// The stage id from the payload selects the Gift, and the returned object is used
				// without a null check.
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				PresentStageResInfo presentStageResInfo = new PresentStageResInfo(jsonObj);
				Gift gift = RoomUtils.getGiftById(presentStageResInfo.m_nStageID);
				// On a disk-cache hit, setCachePath records the local file on the Gift object. On
				// a miss, loadImage only starts a background fetch with no listener, so this
				// message is built before that fetch ends.
				File cache = DiskCacheUtils.findInCache(gift.getImageurl(),
						ImageLoader.getInstance().getDiskCache());
				if (cache != null) {
					String imgPath = ImageLoader.getInstance().getDiskCache()
							.get(gift.getImageurl()).getAbsolutePath();
					gift.setCachePath(imgPath);
				} else {
					ImageLoader.getInstance().loadImage(gift.getImageurl(), Utility.options,null);
				}
				// Room gifts are built with the login flag and, for logged-in users, are repeated
				// in the private window; other gifts go to the public window only.
				if(RoomUtils.isRoomGift(presentStageResInfo.m_nStageID)){
					mess.append("javascript:appendGift('");
					mess.append(presentStageResInfo.getWebViewMessageForRoomGift(Utility.IS_LOGIN,gift));
					mess.append("')");
					// 主窗口广播送礼消息
					callBack.publicWebViewLoadMess(mess.toString());
					// 私密窗口显示送礼消息
					if(Utility.IS_LOGIN){
						callBack.privateWebViewLoadMess(mess.toString(), true);
					}
				}else{
					mess.append("javascript:appendGift('");
					mess.append(presentStageResInfo.getWebViewMessage(gift));
					mess.append("')");
					// 主窗口广播送礼消息
					callBack.publicWebViewLoadMess(mess.toString());
				}
				// 显示动画
				callBack.showGifSendAni(presentStageResInfo.m_nStageID,presentStageResInfo.m_nRealStageNumb);
				
				// 如果是自己接收的礼物
				if(presentStageResInfo.m_nDestUserID==Utility.user.getUserid()){
					// Only the receiver's balance grows. For example, an amount of 100 and an
					// m_nRealDotMoney of 20 give 120, and refreshMoney then shows the new value.
					Utility.amount+=presentStageResInfo.m_nRealDotMoney;
					// 更新金额
					callBack.refreshMoney();
				}
			} else if (code == RoomCmd.GIFT_SELF_MESS) {
				// The result of the user's own gift send; the same cache and message steps as
				// GIFT_MESS follow, but only on success.
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				if(jsonObj.getInt("m_nResult") == 0){
					// The balance is overwritten with the server's m_nDotMoney, not adjusted, so
					// the local amount follows the server after each send.
					Utility.amount = jsonObj.getInt("m_nDotMoney");
					PresentStageResInfo presentStageResInfo = new PresentStageResInfo(jsonObj);
					Gift gift = RoomUtils.getGiftById(presentStageResInfo.m_nStageID);
					File cache = DiskCacheUtils.findInCache(gift.getImageurl(),
							ImageLoader.getInstance().getDiskCache());
					if (cache != null) {
						String imgPath = ImageLoader.getInstance().getDiskCache()
								.get(gift.getImageurl()).getAbsolutePath();
						gift.setCachePath(imgPath);
					} else {
						ImageLoader.getInstance().loadImage(gift.getImageurl(), Utility.options,null);
					}
					// 判断是否是房间礼物
					if(RoomUtils.isRoomGift(presentStageResInfo.m_nStageID)){
						// 构造消息内容
						String chat_mess = presentStageResInfo.getWebViewMessageForRoomGift(false,gift);
						// 主窗口页面显示聊天信息
						callBack.publicWebViewLoadMess("javascript:appendGift('"+chat_mess+"')");
					}else{
						// 构造消息内容
						String chat_mess = presentStageResInfo.getWebViewMessage(gift);
						// 主窗口页面显示聊天信息
						callBack.publicWebViewLoadMess("javascript:appendGift('"+chat_mess+"')");
					}
					// 本地礼物播放动画
					callBack.playGiftLocalAnim(presentStageResInfo.m_nStageID,presentStageResInfo.m_nRealStageNumb);
					
					// 隐藏礼物面板
					callBack.hideGiftLayAndShowTab1();
				}else{
					// Every non-zero m_nResult shows the not-enough-money view, whatever the error
					// was.
					callBack.showMoneyNotEnoughView();
				}
			} else if (code == RoomCmd.HORN_MESS) {//飞屏
				callBack.addHornMessage(bundle.getString("message"));
			} else if (code == RoomCmd.PACKAGE_SELF_MESS || code == RoomCmd.PACKAGE_MESS) {//玩具/背包
				// PACKAGE_MESS and PACKAGE_SELF_MESS share the parsing and the chat lines; the
				// extra steps below run only for the self variant.
				JSONObject json = new JSONObject(bundle.getString("message"));
				PackageRecObj recObj = new PackageRecObj(json);
				PackageBo bo = RoomUtils.getPackageBoById(recObj.getPackageid());
				// Each string from getWebViewMessage becomes its own appendItem call, built in its
				// own buffer; an empty list sends nothing.
				for(String webInfo : recObj.getWebViewMessage(bo)){
					StringBuffer mess1= new StringBuffer();
					mess1.append("javascript:appendItem('");
					mess1.append(webInfo);
					mess1.append("')");
					callBack.publicWebViewLoadMess(mess1.toString());
				}
				
				if(code == RoomCmd.PACKAGE_SELF_MESS){
					// 隐藏礼物面板
					callBack.hideGiftLayAndShowTab1();
					// A leftover of 0 or less, or a record for another user, leaves Utility.amount
					// unchanged.
					if(recObj.getUserid() == Utility.user.getUserid() && recObj.getMoneyleft() > 0){
						Utility.amount = recObj.getMoneyleft();callBack.refreshMoney();
					}
					// A failure here is logged and swallowed, so it does not reach the outer catch
					// or skip the user-list refresh checks below.
					try {
						// 广播用户包裹更改
						Intent intent = new Intent("com.telvivex.user.PACKAGECHANGE");
						// setPackage limits the broadcast to receivers in this application's own
						// package.
						intent.setPackage(MyApplication.getPName());
						callBack.sendBroadcast(intent);
					} catch (Exception e) {
						Log.e("com.telvivex.USER_PACKAGE_CHANGE", "error");
					}
				}
			} else if (code == RoomCmd.VEDIO_MESS) {//视频
				// The whole Bundle is passed through, so addVideoMessage reads whatever keys it
				// needs.
				callBack.addVideoMessage(bundle);
			} else if (code == RoomCmd.SEND_STATUS_MESS) {//飞屏
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				SendHornResInfo hornInfo = new SendHornResInfo(jsonObj);
				// Error code 0 charges the horn locally. For example, an amount of 500 and an
				// m_nValue of 50 give 450. Any other code shows the no-balance toast.
				if (hornInfo.m_nErrorCode == 0) {
					callBack.showToast(callBack.getString(R.string.sendSuccess));
					Utility.amount -= hornInfo.m_nValue;
					callBack.refreshUserPackageNum();
				} else {
					callBack.showToast(callBack.getString(R.string.sendFailureNoBalance));
				}
			} else if (code == RoomCmd.LITTLE_HORN_MESS) {// 公屏
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				RecvHornInfo hornInfo = new RecvHornInfo(jsonObj);
				// Messages with wCmd 6 are dropped without output; all others need a non-empty
				// getWebMess before anything is sent.
				if(hornInfo.wCmd != 6){
					// The first appendItem2 argument is left empty, and the horn text goes in the
					// second.
					mess.append("javascript:appendItem2('");
					mess.append("','");
					mess.append(hornInfo.getWebMess());
					mess.append("')");
					if (hornInfo.getWebMess()!=null && !hornInfo.getWebMess().equals("")) {
						// The same call goes to both the public window and the horn window.
						callBack.publicWebViewLoadMess(mess.toString());
						callBack.hornWebViewLoadMess(mess.toString());
					}
				}
				
			} else if (code == RoomCmd.FLIP_MESS) {// 滚动消息
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				RecvHornInfo hornInfo = new RecvHornInfo(jsonObj);
				StringBuffer buffer = new StringBuffer();
				// The flip text is wrapped in a full HTML document after getFaceImg replaces face
				// codes with images.
				buffer.append("<html><body><div>");
				buffer.append(callBack.getFaceImg(hornInfo.getWebFlipMess()));
				buffer.append("</div></body></html>");
				callBack.addFlipMessage(buffer.toString());
			} else if (code == RoomCmd.USER_IN_22) {// 房间用户刷新
				String json = bundle.getString("message");
				callBack.addRoomInMessage(json, code);
			} else if (code == RoomCmd.KICK_USER || code == RoomCmd.BAN_USER) {// 踢出/禁言
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				KickUserInfo kickUserInfo = new KickUserInfo(jsonObj);
				mess.append("javascript:appendItem('");
				// The formatted getString is called through a cast to RoomBaseActivity; if the
				// callback is another type, the cast throws into the catch and the message is
				// lost. Both strings take the kicked user first and the manager second.
				String notice = code==RoomCmd.KICK_USER?((RoomBaseActivity)callBack).getString(R.string.beiTOutHalfHour,callBack.getPersonHtmlById(kickUserInfo.m_nKickedUserId),callBack.getPersonHtmlById(kickUserInfo.m_nMngerId)):((RoomBaseActivity)callBack).getString(R.string.beiJinYanHalfHour,callBack.getPersonHtmlById(kickUserInfo.m_nKickedUserId),callBack.getPersonHtmlById(kickUserInfo.m_nMngerId));
				mess.append(notice);
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());
				// The notice is already on the public window before the user's own kick ends the
				// screen with finish(); a ban calls banUser instead.
				if (kickUserInfo.m_nKickedUserId == Utility.user.getUserid()) {
					if (code == RoomCmd.KICK_USER) {
						callBack.showToast(callBack.getString(R.string.youToutRoom));
						callBack.finish();
					} else {
						callBack.banUser();
					}
				}
			} else if (code == RoomCmd.BAN_CANCLE_USER) {// 取消禁言
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				AllowSpeakInfo allowSpeakInfo = new AllowSpeakInfo(jsonObj);
				mess.append("javascript:appendItem('");
				String manager;
				// The user's own id gets the self form of the person HTML, and other ids get the
				// by-id form; the same rule applies to the muted user below.
				if (allowSpeakInfo.m_nMngerId==Utility.user.getUserid()) {
					manager = callBack.getPersonSelfHtml();
				}else {
					manager = callBack.getPersonHtmlById(allowSpeakInfo.m_nMngerId);
				}
				String user;
				if (allowSpeakInfo.m_nUserId==Utility.user.getUserid()) {
					user = callBack.getPersonSelfHtml();
					// 用户自己接收取消禁言消息
					callBack.cancelBanUser();
				}else {
					user = callBack.getPersonHtmlById(allowSpeakInfo.m_nUserId);
				}
				// 英文语序与中文相反
				String info ;
				// Read on every message, so a change of system language affects the next notice;
				// only the exact code "en" selects the user-first order.
				String language = Locale.getDefault().getLanguage();
				if (language.equals("en")) {
					info = ((RoomBaseActivity)callBack).getString(R.string.cancelBanUser,user,manager);
				}else {
					info = ((RoomBaseActivity)callBack).getString(R.string.cancelBanUser,manager,user);
				}
				mess.append(info);
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());
			} else if (code == RoomCmd.ROOM_TS_MESS) {// ts服务器
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				TSInfo tSInfo = new TSInfo(jsonObj);
				// The TS server list goes to the screen as a parsed TSInfo.
				callBack.setTsIpAndPortList(tSInfo);
			} else if (code == RoomCmd.ROOM_MOVE_USER) {// 跳到指定房间
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				ShiftUserInfo shiftUserInfo = new ShiftUserInfo(jsonObj);
				// The screen reloads for nDstRoomID.
				callBack.refreshByRoomId(shiftUserInfo.nDstRoomID);
			} else if (code == RoomCmd.USER_HIDE) {// 隐身
				int nParam0 = bundle.getInt("nParam0");
				int nUserId = bundle.getInt("nUserId");
				// nParam0 0 means success. For hiding, both the menu refresh flag and the toast
				// apply only when nUserId is the current user.
				if (nParam0 == 0) {
					if (nUserId == Utility.user.getUserid()) {
						Utility.IS_NEED_REFRESH_MENU = true;
						callBack.showToast(callBack.getString(R.string.hideSuccess));
					}
				} else {
					if (nUserId == Utility.user.getUserid()) {
						callBack.showToast(callBack.getString(R.string.hideFailure));
					}
				}
			} else if (code == RoomCmd.USER_SHOW) {//显身
				int nParam0 = bundle.getInt("nParam0");
				int nUserId = bundle.getInt("nUserId");
				if (nParam0 == 0) {
					// Unlike the hide branch, a successful show by any user sets the menu refresh
					// flag; only the toast is limited to the current user.
					Utility.IS_NEED_REFRESH_MENU = true;
					if (nUserId == Utility.user.getUserid()) {
						callBack.showToast(callBack.getString(R.string.xianshenSuccess));
					}
				} else {
					if (nUserId == Utility.user.getUserid()) {
						callBack.showToast(callBack.getString(R.string.xianshenFailure));
					}
				}
			}else if(code==RoomCmd.CAR_IN){//开豪车进入房间
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				UserCarInfo userCarInfo = new UserCarInfo(jsonObj);
				// The entrant's info comes from the SocketsServer singleton, and its flags decide
				// visibility. The early return leaves the hidden entrant out of the chat for
				// viewers without the right.
				UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(userCarInfo.nUserId);
				// 隐身用户对无权限者不显示
				if (RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)==1 &&
						!(UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))) {
					return;
				}
				String imgUrl = "";
				// The first car whose image id matches nCarTypeId wins; later matches are ignored.
				for (Car car : Utility.allCarList) {
					if (car.getCarimageid() == userCarInfo.nCarTypeId) {
						imgUrl = car.getCarPngImage1();
						break;
					}
				}
				File cache = DiskCacheUtils.findInCache(imgUrl, ImageLoader.getInstance().getDiskCache());
				String kaizhe = callBack.getString(R.string.kaizhe);
				String comeIntoRoom = callBack.getString(R.string.comeIntoRoom);
				
				mess.append("javascript:appendItem('");
				mess.append(callBack.getPersonHtmlById(userCarInfo.nUserId));
				// On a cache hit, the img tag points at the local file. On a miss, it uses the
				// remote URL and starts a background fetch, so later entries with the same car can
				// use the cache.
				if (cache != null) {
					String imgPath = ImageLoader.getInstance().getDiskCache().get(imgUrl).getAbsolutePath();
					mess.append("  <img src=\""+imgPath+"\">");
				}else {
					ImageLoader.getInstance().loadImage(imgUrl, Utility.options,null);
					mess.append("  <img src=\""+imgUrl+"\">");
				}
				mess.append("<br>");
				mess.append("<span class=\"userin\" >");
				mess.append( kaizhe+" "+ userCarInfo.szCarName +" "+comeIntoRoom);
				mess.append("</span>");
				mess.append("')");
				
				callBack.publicWebViewLoadMess(mess.toString());
			} else if (code == RoomCmd.GIFT_WIN_MESS) {// 中奖消息
				// "message" holds the gift record and "message2" the win totals; both must parse
				// before anything is shown.
				String json = bundle.getString("message");
				String json2 = bundle.getString("message2");

				JSONObject jsonObj = new JSONObject(json);
				PresentStageResInfo preInfo = new PresentStageResInfo(jsonObj);

				JSONObject jsonObj2 = new JSONObject(json2);
				WinTotalInfo winInfo = new WinTotalInfo(jsonObj2);
				Gift gift = RoomUtils.getGiftById(preInfo.m_nStageID);
				File cache = DiskCacheUtils.findInCache(gift.getImageurl(), ImageLoader.getInstance().getDiskCache());
				if (cache != null) {
					String imgPath = ImageLoader.getInstance().getDiskCache().get(gift.getImageurl()).getAbsolutePath();
					gift.setCachePath(imgPath);
				} else {
					ImageLoader.getInstance().loadImage(gift.getImageurl(),Utility.options, null);
				}

				String message = preInfo.getWinningWebViewMessage(winInfo,gift);
				String p_mess = "javascript:appendItem('"+message+"')";
				// 主窗口广播中奖消息
				callBack.publicWebViewLoadMess(p_mess);
				// The winner also sees the line in the private window; everyone else sees it only
				// in the public window.
				if(preInfo.m_nUserID==Utility.user.getUserid()){
					// 私密窗口显示中奖消息
					callBack.privateWebViewLoadMess(p_mess, true);
				}
			}  else if(code == RoomCmd.YOUKE_CNT){  //游客人数刷新
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				// Throws into the catch if "youkecount" is missing, and that also skips the
				// YOUKE_CNT user-list refresh at the end.
				callBack.refreshYoukeCnt(jsonObj.getInt("youkecount"));
			}else if(code == RoomCmd.VEDIO_CHANGE){//视频状态改变
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				// The screen reacts to the new audio and video settings.
				callBack.vedioChangeAction(new RoomAVSetting(jsonObj));
			} else if (code == RoomCmd.USER_CHANGE) {// UserInfoChange
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				UserInfoChange infoChange = new UserInfoChange(jsonObj);
				// The list refresh for this code happens after the dispatch.
				callBack.userInfoChangeAction(infoChange);
			}
			else if(code == RoomCmd.GIFT_SEND_MESS || code == RoomCmd.GIFT_SEND_MESS2 || code == RoomCmd.GIFT_SEND_MESS3){
				// All three gift-send codes pass the raw Bundle and code to one callback.
				callBack.giftSendAction(bundle,code);
			}else if(code == RoomCmd.MESS_102 || code == RoomCmd.MESS_103){
				// Both codes show their "message" text as a toast.
				callBack.showToast(bundle.getString("message"));
			}else if(code == RoomCmd.ROOM_BREAK || code == RoomCmd.ROOM_RE_CONNECT){
			}else if(code == RoomCmd.ROOM_TS_CHANGE){   //服务器切换
				// Gives tsChangeAction the new ip and port.
				callBack.tsChangeAction(bundle.getString("ip"),bundle.getInt("port"));
			}else if(code == RoomCmd.ROOM_NO_VEDIO){//没有视频
				callBack.noVedioAction();
			}else if(code == RoomCmd.ROOM_EGG_SHOW||code == RoomCmd.ROOM_EGG_HIDE||code == RoomCmd.ROOM_EGG_CLOSE||code == RoomCmd.ROOM_HORN_LIST){

			}else if(code == RoomCmd.ROOM_IMG_CHANGE){
				// The host image URL is set on the screen.
				String url = bundle.getString("message");
				callBack.setHostImageView(url);
			}else if(code == RoomCmd.MOMENTMSG){//公告
				// As with the small horn, the first appendItem2 argument is empty, and the notice
				// label and "message2" form the second.
				mess.append("javascript:appendItem2('");
				mess.append("','");
				mess.append("<div class=\"xiaoxi\"><span class=\"info\">");
				mess.append(callBack.getString(R.string.tempNotice));
				mess.append("</span>");
				// "message2" is inserted as raw markup inside the notice div.
				mess.append(bundle.getString("message2"));
				mess.append("</div>");
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());
			}else if(code == RoomCmd.BOX_TOTAL_CNT){//更新宝箱总数
				// The total box count comes from nParam0, not from a JSON payload.
				int boxCnt = bundle.getInt("nParam0");
				callBack.refreshBoxTotalCnt(boxCnt);
			}else if(code == RoomCmd.BOX_SELF_CNT){//用户宝箱个数
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				UserBaoxiangInfoObj boxInfo = new UserBaoxiangInfoObj(jsonObj);
				// A non-zero dwErrorCode leaves the shown count unchanged.
				if(boxInfo.dwErrorCode == 0){
					callBack.refreshBoxUserCnt(boxInfo.nUserLuckyChestCount);
				}
			}else if(code == RoomCmd.BOX_OPEN){//开宝箱成功/失败
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				BaoxiangInfoObj boxInfo = new BaoxiangInfoObj(jsonObj);
				// nResult 1 means the box opened and -2 means too few coupons. Any other result is
				// split by the remaining box count: 0 gives the no-box tip, and anything else
				// gives the generic failure toast.
				if(boxInfo.nResult == 1){
					callBack.showBoxGiftMess(boxInfo);
				}else if(boxInfo.nResult == -2){
					callBack.showToast(callBack.getString(R.string.boxNoEnoughCoupon));
				}else{
					if(boxInfo.nUserLuckyChestCount == 0){
						callBack.showToast(callBack.getString(R.string.noHaveBoxTip));
					}else{
						callBack.showToast(callBack.getString(R.string.openBoxFailure));
					}
				}
			}else if(code == RoomCmd.FLIP_LIST){//宝箱消息滚动播放
				// Only a signal; flipMessageHandler decides what to play next.
				callBack.flipMessageHandler();
			}else if(code == RoomCmd.APP_SYSTEM_MESS){//公告
				mess.append("javascript:appendNotice('");
				mess.append("<span class=\"info\">");
				mess.append("【iShow】"+bundle.getString("message"));
				mess.append("</span>");
				mess.append("')");
				// System notices go to the private window, not the public one.
				callBack.privateWebViewLoadMess(mess.toString(), true);
			}
			else if(code == RoomCmd.USER_JSONINFO){
				String chat_mess = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(chat_mess);
				// The parsed user record is stored in Utility for later lookups.
				Utility.addUserJson(new UserJson(jsonObj));
			}else if(code == RoomCmd.USER_OTHERS_LOGIN){//账号在其他平台登录
				// The toast is shown before finish(), so the user sees why the room closed.
				callBack.showToast(callBack.getString(R.string.accountLoginOtherPlatform));
				callBack.finish();
			}else if(code == RoomCmd.ROOM_ATTENTION_NUM){//关注人数
				// The raw "message" string goes to getRoomAttentionNum.
				callBack.getRoomAttentionNum(bundle.getString("message"));
			}else if(code == RoomCmd.ROOM_ATTENTION_INFO){//关注/取消关注
				// isAdd is an int flag; a missing key gives 0.
				callBack.AddOrCancelAttention(bundle.getInt("isAdd"));
			} else if (code == RoomCmd.SONG_RemoteInfo) {// 指定点歌通知房间
				// Each song branch parses its payload into its own socket object and hands it to a
				// single callback; a JSON error skips that callback.
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				SongTagRemoteInfo songTagRemoteInfo = new SongTagRemoteInfo(jsonObj);
				callBack.orderSongMessageHandler(songTagRemoteInfo);
			} else if (code == RoomCmd.SONG_ORDER_SELF_RETURN) {// 指定点歌请求返回
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				SongRequestReturn songRequestReturn = new SongRequestReturn(jsonObj);
				callBack.orderSongSelfMessageHandler(songRequestReturn);
			} else if (code == RoomCmd.SONG_musicInfo) {// 点歌状态更改消息
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				SongmusicInfo songmusicInfo = new SongmusicInfo(jsonObj);
				callBack.songModifyHandler(songmusicInfo);
			} else if (code == RoomCmd.SONG_GET_LIST) {// 播放列表更改消息
				// 不需要json对象 直接是一个消息 返回的时候 重新加载一次列表
				callBack.songListModifyHandler();
			} else if (code == RoomCmd.SONG_GET_ORDER_LIST) {// 当前播放的歌曲消息
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				SongInfoObj songInfoObj = new SongInfoObj(jsonObj);
				callBack.songOrderListModifyHandler(songInfoObj);
			} else if (code == RoomCmd.SONG_user_qishi) {// 动态演唱点歌消息
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				RoomSrv_ModifySongUser songInfoObj = new RoomSrv_ModifySongUser(jsonObj);
				callBack.addNewDiangeQishiMessage(songInfoObj);
			} else if (code == RoomCmd.SONG_Price_Change) {// 点歌价格更新
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				new SongPriceReturn(jsonObj);
				callBack.getNewSongPrice();
			} else if (code == RoomCmd.SEND_SEL_PACKAGEEX) {// 自定义送礼方式结果给自己
				// Both package-ex codes parse the same SendPackageExReturn type; only the callback
				// differs, one for the user's own send and one for the broadcast.
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				SendPackageExReturn sendPackageExObj = new SendPackageExReturn(jsonObj);
				callBack.getSelSendPackageMess(sendPackageExObj);
			} else if (code == RoomCmd.RECEIVE_VJSEND_PACKAGEEX) {// 自定义 视频主播包裹里面的礼物  发送给他个人以后广播出去
				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				SendPackageExReturn sendPackageExObj = new SendPackageExReturn(jsonObj);
				callBack.getVJSendPackageMess(sendPackageExObj);
			}
			else{
				// Any code without its own branch is shown as a plain item from "message". Codes
				// with empty branches, such as ROOM_BREAK, never reach here and show nothing.
				mess.append("javascript:appendItem('");
				mess.append(bundle.getString("message"));
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());
			}
			// USER_CHANGE refreshes the change list first and then, through the next check, the
			// full user list as well.
			if(code == RoomCmd.USER_CHANGE){
				callBack.refreshUserChangeList();
			}
			// These codes change who is in the room or how they show. KICK_USER is listed but
			// BAN_USER is not, although they share a branch above.
			if(code == RoomCmd.USER_IN || code == RoomCmd.USER_OUT || code == RoomCmd.USER_IN_22 || code == RoomCmd.KICK_USER || code == RoomCmd.YOUKE_CNT || code == RoomCmd.USER_HIDE || code == RoomCmd.USER_SHOW || code == RoomCmd.USER_CHANGE){
				callBack.refreshUserList();
			}
		}catch(Exception e){
			// The log tag carries the code number, so the log shows which event failed; exceptions
			// without a message leave no log line.
			if(e.getMessage()!=null)
			Log.v("code "+code, e.getMessage());
		}
	}
}
