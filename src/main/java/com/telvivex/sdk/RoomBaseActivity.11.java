package com.telvivex.sdk;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TianGe9158.AVModule;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.FlipMessage;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.handler.RoomMoreTabHandler;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sharedpref.HomeDataKeeper;
import com.telvivex.sdk.sockets.BaoxiangInfoObj;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SongDetail;
import com.telvivex.sdk.sockets.SongOrderDetail;
import com.telvivex.sdk.sockets.SongTagRemoteInfo;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.NumUtils;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MarqueeTextSurfaceView;
import com.telvivex.sdk.views.MarqueeTextSurfaceView2;
import com.telvivex.sdk.views.MyBalanceDialog;
import java.util.ArrayList;
import java.util.List;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class RoomBaseActivity extends FragmentActivity implements MoreTabClick,BoxInterface,EggInterface,GiftInterface,SocketInterface,
        UserListInterface,AttOnlineInterface,FaceInterface,SnsShareInterface,StopInterface {
	private RelativeLayout starGiftLay;
	private ImageButton mikeBtn;
	private InputMethodManager manager;
	private MarqueeTextSurfaceView marqueeTextSurfaceView;
	private MarqueeTextSurfaceView2 marqueeSongSurfaceView;
	private Button sendMessBtn;
	private EditText speakText;
	private LinearLayout chatModeLay;

	private LinearLayout actionBars;// 最上方和底部导航栏
	private RelativeLayout horGiftLay;// 赠送礼物界面

	private ImageView hornImg, faceImg;
	private TextView hornTips;
	private ImageButton giftLay;
	private ImageView songBtn;
	private RelativeLayout moreFacePopView;
	private RelativeLayout privateBtn;

	private RelativeLayout mView;
	protected RoomBaseActivity instance;
	/**
	 * 1 means the user has stopped this stream, and 0 means it plays.
	 */
	private int isStop_audio = 0;
	private int isStop_video = 0;
	/**
	 * User ids of the three mike slots, used by the audio and video calls.
	 */
	private int[] __all_mike_user = new int[3];
	private static int __userId;
	private static AVModule aVModule;

	private int chartKind = 0;
	private Gift gift = new Gift();
	private Boolean isShowPrivateBtn = true;
	private Boolean iflyShow = true;
	private Boolean iflyDiaShow = false;
	private int hornNum = 0;
	protected Room _room;
	private int _boxCnt = 0;// 当前房间宝箱总数
	private int _boxUserCnt = 0;// 当前用户宝箱数
	private List<Gift> starGiftList = new ArrayList<Gift>();
	private Boolean isFulllScreen = false;
	private RoomGiftStarFragment giftStarFragment;
	private RoomBoxFragment2 roomBoxFragment;
	private PublicChatHandler hornChatHandler;
	private RoomMoreTabHandler roomMoreTabHandler;
	private MyBalanceDialog mBalanceDialog;


	/**
	 * Escapes HTML and also turns each backslash into an entity, because the result is placed
	 * inside a single-quoted javascript:appendItem2 string, where a raw backslash would start an
	 * escape sequence. Null stays null.
	 */
	private static String htmlText(String text) {
		if (text == null) {
			return null;
		}
		return TextUtils.htmlEncode(text).replace("\\", "&#92;");
	}

	private void showSoftKeybord(int pmode) {
		speakText.requestFocus();
		manager.showSoftInput(speakText, pmode);
	}

	@Override
	public void banUser() {
		speakText.setText("");
		speakText.setHint(R.string.banning);
		speakText.setEnabled(false);
		// 17 is Gravity.CENTER, and in cancelBanUser 3 is Gravity.LEFT.
		speakText.setGravity(17);
	}

	@Override
	public void cancelBanUser() {
		speakText.setText("");
		speakText.setEnabled(true);
		speakText.setGravity(3);
		setSpeakHints();
	}

	private void setSpeakHints() {
			// The login hint wins over every mode. In normal chat mode, a disabled field means the
			// user is banned.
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
		// Focus is requested first, so getCurrentFocus has a window token to hide the keyboard
		// from.
		speakText.requestFocus();
		if (getCurrentFocus() != null)
			if (getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
			}
		// Closing the keyboard in full screen hides the bars and system UI again.
		if (isFulllScreen) {
			actionBars.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= 11) {
				mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
			horGiftLay.setVisibility(View.GONE);
		}
		if (moreFacePopView.getVisibility() == View.VISIBLE) {
			moreFacePopView.setVisibility(View.GONE);
			chatModeLay.setVisibility(View.GONE);
			if (isShowPrivateBtn) {
				privateBtn.setVisibility(View.VISIBLE);
			} else {
				privateBtn.setVisibility(View.GONE);
			}
			// chartKind 3 keeps the send and mike buttons. Other modes go back to the gift and
			// song buttons, but only when the input is empty and no voice dialog is shown.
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
		sendMessBtn.setVisibility(View.GONE);
		giftLay.setVisibility(View.VISIBLE);
		songBtn.setVisibility(View.VISIBLE);
		mikeBtn.setVisibility(View.GONE);
		speakText.setText("");
		mikeBtn.setImageResource(R.drawable.xiu2_room_sound_btn);
		// iflyShow true means the mike button shows the voice-input icon again.
		iflyShow = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the speech-recognition result. All candidate phrases are joined with
		// no separator and appended to the input. The mike button then becomes a clear button.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<String> results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String resultsString = "";
			for (int i = 0; i < results.size(); i++) {
				resultsString += results.get(i);
			}
			speakText.append(resultsString);
			mikeBtn.setImageResource(R.drawable.xiu_text_clear);
			iflyShow = false;
			// Restores our own audio to match the user's choice: isStop_audio == 1 keeps it off,
			// and anything else turns it on.
			if (aVModule != null) {
				if (isStop_audio == 1) {
					aVModule.SetAudioStatus(__userId, 0);
				} else {
					aVModule.SetAudioStatus(__userId, 1);
				}
			}
		}
		// The superclass is always called, so fragments still receive their results.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns off audio and video for all three mike slots, whatever the flags say.
	 */
	public void stopVedio() {
		if (aVModule != null) {
			aVModule.SetAudioStatus(__all_mike_user[0], 0);
			aVModule.SetAudioStatus(__all_mike_user[1], 0);
			aVModule.SetAudioStatus(__all_mike_user[2], 0);
			aVModule.SetVideoStatus(__all_mike_user[0], 0);
			aVModule.SetVideoStatus(__all_mike_user[1], 0);
			aVModule.SetVideoStatus(__all_mike_user[2], 0);
		}
	}

	/**
	 * Applies the user's stop flags to all three mike slots. A flag of 1 keeps that stream off.
	 */
	public void restartVedio() {
		if (aVModule != null) {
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
		// Stores the new count before the box fragment redraws, so it reads the updated value.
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
		// The dialog is built once and reused on later calls. Confirming closes it and opens the
		// pay screen.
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
		// An empty room list does nothing.
		if (rooms.size() > 0) {
			// Picks a room index from 0 to size-1. For example, 1000*0.4567 gives 456, and with 10
			// rooms that is index 6. Only indices below 1000 can come out of this.
			int pos = ((int)(Math.random()*1000))%rooms.size();
			Room room = rooms.get(pos);
			doRoomInAction(room);
		}
	}

	@Override
	public void setRoomStarGiftList(String giftStr) {
		if (giftStr == null || giftStr.equals("")) {
			starGiftLay.setVisibility(View.GONE);
			return;
		}
		// Takes comma-separated gift ids. Ids missing from giftMap are skipped. If none match, the
		// bar is hidden.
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
			// In full screen the bar stays hidden, but the fragment's list is still updated.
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
		// The view is changed through runOnUiThread, so this callback may be made from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				marqueeTextSurfaceView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void hornWebViewLoadMess(String mess) {
		hornNum++;
		// The horn counter is capped at 99, so the badge never shows more than two digits.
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
		// Setting the package keeps the broadcast inside this app.
		intent.setPackage(instance.getPackageName());
		instance.sendBroadcast(intent);
	}

	// 全屏聊天弹幕
	private IDanmakuView mDanmakuView;
	private BaseDanmakuParser mParser;
	private int danMuIndex;

	@Override
	public void mDanmakuViewLoadMess(String comment, Boolean isSelf) {
		// Danmaku appear only in full screen. Any exception while building one is swallowed, so a
		// bad comment is dropped instead of breaking the caller.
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
				// Each danmaku gets the next index, so indices are unique and increasing.
				danmaku.index = danMuIndex++;
				// The display delay grows with the length of the raw comment, measured before face
				// tags are converted. Under 12 characters adds 600 ms, 12 to 23 adds 1200 ms, and
				// 24 or more adds 1800 ms.
				int length = comment.length();
				if (length < 12) {
					danmaku.time = mDanmakuView.getCurrentTime() + 600L;
				} else if (length < 24) {
					danmaku.time = mDanmakuView.getCurrentTime() + 1200L;
				} else {
					danmaku.time = mDanmakuView.getCurrentTime() + 1800L;
				}
				// Text size scales with screen density. For example, density 2.0 gives 28*1.4 =
				// 39.2, and density 3.0 gives 67.2.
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
			// nType 1 registers a new order and tells the song-order views to reload.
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
				// With no matching order, nothing is shown. The sender name falls back to the room
				// name when the order has no nickDes.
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
							
							// messHtml is left without its closing div because the private copy
							// adds price text before closing it. Each copy closes the div itself.
							StringBuffer publicMess = new StringBuffer();
							publicMess.append("javascript:appendItem2('','");
							publicMess.append(messHtml.toString());
							publicMess.append("</div>");
							publicMess.append("')");
						
							publicWebViewLoadMess(publicMess.toString());
							mDanmakuViewLoadMess(
									RoomUtils.delHTMLTag(messHtml.toString()),
									true);

							// Only the user who ordered the song gets the private line with the
							// price.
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
							// This is built with HTML colour helpers and then stripped to plain
							// text, because the marquee shows only text.
							StringBuffer buffer12 = new StringBuffer();
							buffer12.append(" ");
							buffer12.append(getWhiteHtml(managerName
									+ MyApplication.getMyResources().getString(
											R.string.tyl)));
							buffer12.append(getOrangeHtml(songOrderDetail
									.getNickSrc()));
							buffer12.append(getGrayHtml(MyApplication
									.getMyResources().getString(
											R.string.ddg)));
							buffer12.append(getOrangeHtml(songDetail
									.getMusicName()));
							FlipMessage flip = new FlipMessage();
							flip.setMessage(RoomUtils.delHTMLTag(buffer12
									.toString()));
							marqueeSongSurfaceView.setVisibility(View.VISIBLE);
							marqueeSongSurfaceView.addFlipMessage(flip);
							// Only an nType 2 message counts as a success for the song.
							songDetail.setSuccessNum(songDetail
									.getSuccessNum() + 1);
							Intent intent3 = new Intent(
									"com.telvivex.room.song.modify");
							intent3.setPackage(instance.getPackageName());
							instance.sendBroadcast(intent3);
						} else {
							// For nType 3, only the ordering user is notified, and the returned
							// amount is credited.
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
									// The balance is updated before the broadcast, so receivers
									// read the new amount.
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
}
