package com.telvivex.sdk;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.sdk.adapter.RoomTabAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.TsIpAndPort;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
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
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.sqllite.RoomTableManager;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 房间BaseActivity
 *
 */

public class RoomBaseActivity extends FragmentActivity implements
		MoreTabClick,
		BoxInterface,
		EggInterface,
		GiftInterface,
		SocketInterface,
		UserListInterface,
		AttOnlineInterface,
		FaceInterface,
		SnsShareInterface,
		StopInterface {
	protected Room _room;
	protected RoomBaseActivity instance;

	private ViewPager mPager;
	private RoomTabAdapter mAdapter;
	private PagerSlidingTabStrip mIndicator;

	private HorizontalScrollView flyView;
	private TextView flyText;
	private RelativeLayout privateBtn;

	private ImageView roomHeartImg;
	private TextView roomHeartText;

	private View coverView;
	private ImageView hostRichImg;
	private ImageView hostImg ;
	private TextView managerNameView ;
	private TextView managerIdView ;

	// 直播相关
	private Boolean isXiuchang = true;
	private int __hasVedio = 0;
	private int __maiIndex = 0;

	private SparseArray<UserInfoEx> mikeUserInfo = new SparseArray<UserInfoEx>();

	private int youkeCount = 0;

	private ImageSwitcher imageSwitcher;
	private Animation ani1;
	private Animation ani2;
	private Animation ani3;
	private Animation ani4;

	private TextView roomFansNum;

	private Timer m_Timer = new Timer();

	private Boolean isShowPrivateBtn = true;

	private AttOnlineFragment attOnlineFragment;

	private Timer albumTimer;

	private User managerDetail;

	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();

	private static int tsIndex = 0;

	private void hidePrivateBtn() {
		privateBtn.setVisibility(View.GONE);
		isShowPrivateBtn = false;
	}

	/**
	 * 5秒监控网络状态
	 **/
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			timerCount++;
			int nRate = aVModule.GetNetRate();
			// Only the low byte of the rate is kept. rateMiss holds the last three samples in
			// rotation, so a switch needs three ticks in a row (15 s) each above 10.
			int down = nRate & 0xFF;
			rateMiss[timerCount%3] = down;
			if(rateMiss[0]>10&&rateMiss[1]>10&&rateMiss[2]>10){
				changeTsInfo();
			}
		}
	}

	private void doWithNetRate() {
		// A cancelled java.util.Timer cannot be scheduled again, so a fresh one is made each time.
		// The first check runs after 5 s.
		m_Timer.cancel();
		m_Timer = new Timer();
		m_Timer.schedule(new MyTask(), 5 * 1000L, 5 * 1000L);
	}

	private void changeTsInfo() {
		if(tsIpAndPortList != null && tsIpAndPortList.size()>0){
			// The index wraps round-robin over the shared server list. With 3 entries, tsIndex 5
			// becomes 2. The list and the index are static, so every room screen shares the
			// rotation.
			if(tsIndex >= tsIpAndPortList.size()){
				tsIndex = tsIndex % tsIpAndPortList.size();
			}
			if(tsIndex < tsIpAndPortList.size()){
				TsIpAndPort entity = tsIpAndPortList.get(tsIndex);
				Message msg=new Message();
				Bundle bundle=new Bundle();
				bundle.putInt("code", 106);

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
				managerDetail = ApiData.getInstance().doGetUserDetailAction(
						jsonString);
				if (managerDetail.getReturnCode() == 0) {
					managerNameView.setText(managerDetail.getNickname());
					managerIdView.setText("ID:" + managerDetail.getUserid());
					// Star levels 0 and 1 both map to index 0; level 5 maps to 4.
					int level = managerDetail.getStarlevel() - 1 > 0 ? managerDetail.getStarlevel()-1 : 0;
					hostImg.setImageResource(Constants.STAR_URLS_COLOR[level]);

					// The album slideshow is started only when the room is not online.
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
		// The switcher is set up only when the user has at least one profile photo.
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
		// The first photo switch happens at once, then every 4 s. Any earlier album timer is
		// cancelled first so only one is running.
		albumTimer.schedule(new AlbumTask(), 0L, 4000L);
	}

	private void refreshAttentImg() {
		// This touches views, so it is posted to the UI thread. It is used only when isXiuchang is
		// false.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UserInfoEx userEx = mikeUserInfo.get(__maiIndex);
				if (!isXiuchang) {
					managerNameView.setText(userEx.m_nUserInfo.m_strUserName
							+ "(" + String.valueOf(_room.getRoomid()) + ")");
					managerIdView.setText("ID:"
							+ String.valueOf(userEx.m_nUserInfo.m_nUserId));
					int level = RoomUtils.getParterHostLevel(userEx.m_nUserInfo.m_nUserFlag);
					hostImg.setImageResource(Constants.STAR_URLS_PARTER[level-1>0?level-1:0]);
					// __maiIndex must be a valid index into HOST_MAI_URLS and a key in
					// mikeUserInfo.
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
		Pattern pattern = Pattern.compile(":/[A-E]\\d\\d");

		// A message that starts with a face gives an empty ss[0], so ss[i] is always the text
		// after the i-th face. Trailing empty pieces are dropped, which is why the loop below
		// checks i < ss.length.
		String[] ss = pattern.split(mess);

		Matcher matcher = pattern.matcher(mess);

		int i = 0;
		// 只含表情时分割结果为空
		if (ss.length > 0)
			result.append(ss[i]);
		while (matcher.find()) {

			// This skips ":/" and the letter, so the letter never affects the id. ":/A05" becomes
			// 4, ":/B25" becomes 26, and ":/C12" stays 12.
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

	private Timer flip_Timer;
	private List<String> flipMessList = new ArrayList<String>();

	/**
	 * An existing timer restarts with a 10 s delay, so each new message pushes the next flip back.
	 * After flipMessageHandler clears the timer, the next message shows at once.
	 */
	private void startFlipTimer(){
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
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("code", 119);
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
				// An empty result, room id 0, or a different id counts as a failed transfer, and
				// the current room is kept.
				if(rooms == null || rooms.size()<=0 || rooms.get(0).getRoomid() == 0){
					String m = getString(R.string.roomTransferringFailure);
					publicWebViewLoadMess("javascript:appendItem('"+m+"')");
				}else{
					Room room = rooms.get(0);
					if(room.getRoomid() == roomid){
						// This clears the children made by the factory. The setFactory call in
						// showUserAlbum can then add its two views again without going past
						// ViewSwitcher's two-child limit.
						imageSwitcher.removeAllViews();
						// _room is replaced before the user list handler and the host lookup read
						// its manager id. The socket is stopped before the chat views are cleared,
						// and restarted only after the host detail request is sent.
						_room = room;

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
				if (imageSwitcher == null) {
					return;
				}
				// Recycled bitmaps are skipped, because drawing them would fail.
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

		coverView.setVisibility(View.VISIBLE);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_top,
				R.anim.xiu_gift_slide_out_to_top);
		// The fragment is added once and from then on only shown or hidden, so its state lasts
		// across openings.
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

	private RoomUserListHandler userListHandler;

	@Override
	public void refreshUserChangeList() {
		if (userListHandler != null) {
			userListHandler.refreshUserChangeList();
		}
	}

	@Override
	public void refreshUserList() {
		// Page 1 holds the user list. The tab count is the socket users plus youkeCount.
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
		// The database insert runs off the UI thread and reads _room when the thread runs, not
		// when it is started.
		new Thread(){
			@Override
			public void run() {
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
		// fansCount must be a decimal integer, or Integer.valueOf throws.
		managerDetail.setFansNum(Integer.valueOf(fansCount));
	}
	@Override
	public void AddOrCancelAttention(int AddOrCancelAttention) {
		// Code 1 adds one fan and code 2 removes one. Any other value changes no count but still
		// sends the broadcast.
		if (AddOrCancelAttention==1) {
			// The count is taken from the text shown on screen, so that text must stay numeric.
			int addfansNumber = Integer.valueOf(roomFansNum.getText().toString())+1;
			roomFansNum.setText(""+addfansNumber);
			managerDetail.setFansNum(addfansNumber);
		}else if (AddOrCancelAttention==2) {
			int cancelfansNumber = Integer.valueOf(roomFansNum.getText().toString())-1;
			roomFansNum.setText(""+cancelfansNumber);
			managerDetail.setFansNum(cancelfansNumber);
		}

		Intent intent = new Intent("com.telvivex.attchange");
		// Limiting the broadcast to this package keeps other apps from receiving it.
		intent.setPackage(instance.getPackageName());
		instance.sendBroadcast(intent);
	}

	private void doAttentAction(String toId){
		// An isadd of 0 sends a follow and anything else sends an unfollow. The state and the
		// heart change only when the server returns code 0.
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
						// Code 1 here matches the add code handled in AddOrCancelAttention; code 2
						// below matches cancel.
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
		// Measuring with UNSPECIFIED gives the full single-line text width. The animation then
		// runs from the right screen edge until the text is fully off the left.
		textWidth = Math.max(textWidth, Utility.screenWidth);

		// The cast truncates before multiplying, so the duration moves in whole 10 s steps. With a
		// 1080 px screen, a 3000 px text gives 4080/1080/2, which truncates to 1, so 10000 ms; a
		// 4000 px text gives 20000 ms. The result is never below 10000 ms, because textWidth is at
		// least the screen width.
		int nTime = (int) ((Utility.screenWidth + textWidth) / Utility.screenWidth / 2) * 10000;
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

			CharSequence text = Html.fromHtml(flipMessList.get(0).toString(),
					imgGetter, null);
			flyText.setText(text);
			showFlipMessage();
			// The head is removed only after it is shown, so messages fly one at a time in arrival
			// order.
			flipMessList.remove(0);
		}else{
			flyView.setVisibility(View.INVISIBLE);
			if(flip_Timer != null){
				flip_Timer.cancel();
				// Setting this to null makes startFlipTimer take its zero-delay branch for the
				// next message.
				flip_Timer = null;
			}
		}
	}

}
