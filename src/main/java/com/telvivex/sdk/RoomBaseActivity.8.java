package com.telvivex.sdk;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.handler.RoomMoreTabHandler;
import com.telvivex.sdk.handler.RoomUserListHandler;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfo;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class RoomBaseActivity extends FragmentActivity  implements MoreTabClick,BoxInterface,EggInterface,GiftInterface,SocketInterface,UserListInterface,AttOnlineInterface,FaceInterface,SnsShareInterface,StopInterface {

	/********Activity 基本对象*******/
	protected RoomBaseActivity instance;

	/******PRIVATE******/
	private ViewPager mPager;
	private PopupWindow popWebWindow;
	private LinearLayout webPopActionView;

	private PublicChatHandler publicChatHandler;//聊天
	private PublicChatHandler privateChatHandler;//私信
	private RoomMoreTabHandler roomMoreTabHandler;
	private RoomUserListHandler userListHandler;

	private Boolean _hasHostInRoom = false;
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(false)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	private Boolean isXiuchang = true;
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private int giftToUserid = 0;//当前送的人是谁
	private int webViewPopUserId = 0;//webview弹出用户

	private Gift gift = new Gift();
	// 宝箱
	private int _boxCnt = 0;
	private int _boxUserCnt = 0;

	private View selGiftView;

	@Override
	public void addRoomInMessage(String srcStr, int isStarInNight) {
		try {
			JSONObject jsonObj = new JSONObject(srcStr);
			UserInfo _usr = new UserInfo(jsonObj);
			if (RoomUtils.isHideMan(_usr.m_nUserFlag) == 1 && !UserHasAuth.canSeeHideman(_usr.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))
				return;

			int usrLevel = _usr.m_nUserLevel;
			int vipLevel = RoomUtils.getVipLevelByFlag(_usr.m_nUserFlag);
			int hostLevel = 0;
			if (_room.getRoomflag() == 6) {
				if (_usr.m_nUserId == _room.getMngerid())
					hostLevel = RoomUtils.getHostLevel(_usr.m_nUserFlag);
			} else
				hostLevel = RoomUtils.getParterHostLevel(_usr.m_nUserFlag);

			if ((vipLevel != -1 || usrLevel > 0 || hostLevel > 0) && (isStarInNight != 6 || SocketsServer.getInstance().getUserInfoByid(_usr.m_nUserId).m_nAddFlag != 0)) {
				StringBuffer strBuildTemp = new StringBuffer();
				StringBuffer webMess = new StringBuffer();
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
			if (managerDetail != null && managerDetail.getUserid() == _usr.m_nUserId)//如果是主播
				_hasHostInRoom = false;//置主播为离开状态

			if (RoomUtils.isHideMan(_usr.m_nUserFlag) == 1 && !UserHasAuth.canSeeHideman(_usr.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))
				return;

			int vipLevel = RoomUtils.getVipLevelByFlag(_usr.m_nUserFlag);
			MyLog.i("UserOut", "role1");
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
		webViewPopUserId = userid;
		if (userid != 0) {
			UserInfoEx hisUserInfo = SocketsServer.getInstance().getUserInfoByid(userid);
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
			String url = String.format("http://www.share-site.example/share.jsp?roomId=%s&userId=%s", _room.getRoomid(),Utility.user.getUserid());
			
			String shareContent = url;
			
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(shareIntent);
		}

	}

	private String getPersonselfStyle(String eventName) {
		String str1 = "<a class=\"personself\" >" + eventName + " </a>";
		return str1;
	}

	@Override
	public String getPersonHtmlById(int person_id) {
		String str1 = " <a class=\"person\" android_user_id=\"" + person_id + "\">" + htmlText(SocketsServer.getInstance().getHisUserInfoByid(person_id).m_nUserInfo.m_strUserName) + "</a>";
		return str1;
	}

	public String getPersonHtmlByIdName(int person_id, String _name) {
		String str1 = " <a class=\"person\" android_user_id=\"" + person_id + "\">" + htmlText(_name) + "</a>";
		return str1;
	}

	private static String htmlText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	public String getUserInAndOutHtml(String mess) {
		String str1 = "<span class=\"userin\" >" + mess + "</span>";
		return str1;
	}

	@Override
	public String getHisHtmlById(int person_id) {
		String str1 = "<a class=\"personself\" >" + htmlText(SocketsServer.getInstance().getHisUserInfoByid(person_id).m_nUserInfo.m_strUserName) + "</a>";
		return str1;
	}

	private String getImgHtml(String src) {
		String str1 = "<img class=\"img\" src=" + src + "/>";
		MyLog.i("Chat", str1);
		return str1;
	}

	/*********************************
	 * getSaytoMessage template
	 **********************************/

	/**** 私信 ***/

	private String getPersonChatSelfHtml() {
		String str1 = "<a class=\"personChat\" >" + getString(R.string.you) + " </a>";
		return str1;
	}

	private String getPersonChatHtmlById(int person_id) {
		String str1 = " <a class=\"personChat\" android_user_id=\"" + person_id + "\">" + htmlText(SocketsServer.getInstance().getHisUserInfoByid(person_id).m_nUserInfo.m_strUserName) + "</a>";
		return str1;
	}

	/**** 公聊 ***/
	public String getWhiteHtml(String content) {
		String str1 = "<a class=\"white\" >" + content + " </a>";
		return str1;
	}

	public String getOrangeHtml(String content) {
		String str1 = "<a class=\"orange\" >" + content + " </a>";
		return str1;
	}

	public String getPurpleHtml(String content) {
		String str1 = "<a class=\"purple\" >" + content + " </a>";
		return str1;
	}

	public String getGrayHtml(String content) {
		String str1 = "<a class=\"gray\" >" + content + " </a>";
		return str1;
	}

	@Override
	public String getPersonSelfHtml() {
		String str1 = "<a class=\"personself\" >" + getString(R.string.you) + " </a>";
		return str1;
	}

	private String getToSayHtml() {
		String str1 = "<span class=\"toSay\" >" + getString(R.string.to) + "</span>";
		return str1;
	}

	private String getQiaoQToSayHtml() {
		String str1 = "<span class=\"toSay\" >" + getString(R.string.qiaoqto) + "</span>";
		return str1;
	}

	private String getColonHtml() {
		String str1 = "<span class=\"toSay\" >" + getString(R.string.colon) + "</span>";
		return str1;
	}

	private String getChatContentHtml(String content) {
		String str1 = "<span class=\"chatContent\" >" + content + "</span>";
		return str1;
	}

	/********Activity 数据*******/
	protected Room _room;

	public void setUserListHandler(RoomUserListHandler userListHandler) {
		this.userListHandler = userListHandler;

	}

	public RoomUserListHandler getUserListHandler() {
		return userListHandler;
	}

	/********公聊 ********/

	private RelativeLayout mView;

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

	/** 宝箱 */

	private User managerDetail;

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

	/** 表情 *** */

	private EditText speakText;

	@Override
	public void appendFaceText(int position) {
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
			int _width = (int) (Utility.getDensity(instance) * 40);
			Editable eb = speakText.getEditableText();
			int qqPosition = speakText.getSelectionStart();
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
}
