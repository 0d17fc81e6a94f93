package com.telvivex.sdk;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.fragment.RoomNoticeFragment;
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
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

public class RoomBaseActivity extends FragmentActivity implements MoreTabClick,BoxInterface,EggInterface,GiftInterface,SocketInterface,UserListInterface,AttOnlineInterface,FaceInterface,SnsShareInterface,StopInterface
{
	protected RoomBaseActivity instance;

	protected Room _room;

	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	private static int __userId = 0;

	private RelativeLayout privateTitleLay;

	private LinearLayout backBtn;
	private LinearLayout horLeftLay;
	private LinearLayout horRightLay;

	private LinearLayout threeRoomTip;

	private LinearLayout mediaControlLay;

	/**
	 * Empty and failed loads use resource 0. Images are cached on disk only. RGB_565 uses 2 bytes
	 * per pixel instead of 4 for ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(false)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	private RelativeLayout nameCardLay;

	private RelativeLayout fastGIftLay;
	private ImageView fastGIftImg;
	private TextView fastGIftText;
	private RelativeLayout starGiftLay;

	private View.OnClickListener sendBtnListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!Utility.IS_LOGIN && isNeedLogin())
				{
					showLoginAlert();
				}
				else
				{
					if(speakText.getText() == null)
						return;

					// Words are filtered on the raw text before HTML encoding, so the filter never
					// sees encoded entities. Blank results send nothing and leave the keyboard
					// open.
					String mess = Utility.filterWords(speakText.getText().toString(),getResources().getStringArray(R.array.filterWords));
					mess = Utility.HtmlEncode(mess);
					if((mess != null) && (!mess.trim().equals("")))
					{
						// In full screen every message takes this branch whatever chartKind is, so
						// kinds 2 and 3 are sent as ordinary chat there.
						if((chartKind == 0) || (chartKind == 1) || isFulllScreen)
						{
							UserInfoEx userInfo = SocketsServer.getInstance().getUserInfoByid(chartToUserid);
							// A nonzero target must still be in the room (a looked-up id of 0
							// means not found). If the target is hidden, the current user must
							// pass canSeeHideman. Otherwise a toast explains why, and nothing is
							// echoed or sent. A target of 0 skips this check.
							if((chartToUserid != 0) && ((userInfo.m_nUserInfo.m_nUserId == 0) || (RoomUtils.isHideMan(userInfo.m_nUserInfo.m_nUserFlag) == 1 && (!UserHasAuth.canSeeHideman(userInfo.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())))))
							{
								if(userInfo.m_nUserInfo.m_nUserId == 0)
									Utility.showToast(instance, getString(R.string.userIsnotInCurRoom));
								else
									Utility.showToast(instance, getString(R.string.userMagicOff));
								return;
							}

							// The send kind starts at 1 and becomes 2 when chartKind is 1 outside
							// full screen, or when the target is hidden. Kind 2 is echoed only
							// into the private view, and never as danmaku.
							int chart_send_kind = 1;
							if((chartKind == 1) && (!isFulllScreen))
							{
								chart_send_kind = 2;
							}
							if(RoomUtils.isHideMan(userInfo.m_nUserInfo.m_nUserFlag) == 1)
							{
								chart_send_kind = 2;
							}

							if(chart_send_kind == 2)
							{
								StringBuilder sb = new StringBuilder(getString(R.string.AtoB_qiaoqSay, getPersonChatSelfHtml(), getQiaoQToSayHtml(), getPersonChatHtmlById(chartToUserid)));
								sb.append(getColonHtml());
								String _chartText = sb.toString();
								String x = "javascript:appendItem2('"+ _chartText +"','"+ getChatContentHtml(mess) +"')";
								privateWebViewLoadMess(x, false);
							}
							else if(chartToUserid == 0)
							{
								StringBuilder sb = new StringBuilder(getPersonChatSelfHtml());
								sb.append(getColonHtml());
								String _chartText = sb.toString();
								String x = "javascript:appendItem2('"+ _chartText +"','"+ getChatContentHtml(mess) +"')";
								publicWebViewLoadMess(x);
								// 显示弹幕
								if(isFulllScreen)
								{
									// Danmaku gets the plain text with HTML tags stripped, not the
									// markup used by the web view.
									mDanmakuViewLoadMess(RoomUtils.delHTMLTag(_chartText + mess), true);
								}
							}
							else
							{
								StringBuilder sb = new StringBuilder(getString(R.string.AtoB_say, getPersonChatSelfHtml(), getToSayHtml(), getPersonChatHtmlById(chartToUserid)));
								sb.append(getColonHtml());
								String _chartText = sb.toString();
								String x = "javascript:appendItem2('"+ _chartText +"','"+ getChatContentHtml(mess) +"')";
								publicWebViewLoadMess(x);
								// 显示弹幕
								if(isFulllScreen)
								{
									mDanmakuViewLoadMess(RoomUtils.delHTMLTag(_chartText + mess), true);
								}
							}

							SocketsServer.getInstance().SendChatMsg(Utility.user.getUserid(), chartToUserid, mess, "", 0, 0, 0, 0, chart_send_kind);

							refreshTextEditView();
						}
						else
						{
							// Only the first package of kind 12 with a positive count is used.
							// With none, the message goes through sendHornMsg with 12 instead.
							if(chartKind == 2)
							{
								boolean isUsePackage = false;
								int packageid = 0;
								PackageBo _packageBo;
								for(int i=0;i<Utility.packageBoList.size();i++)
								{
									_packageBo = Utility.packageBoList.get(i);
									if((_packageBo.getPackageKind() == 12) && (_packageBo.getPackageNum() > 0))
									{
										isUsePackage = true;
										packageid = _packageBo.getPackageId();
										break;
									}
								}
								if(isUsePackage)
								{
									SocketsServer.getInstance().SendPackageFlipMsg(mess, packageid);
								}
								else
								{
									SocketsServer.getInstance().sendHornMsg(mess, 12);
								}

								refreshTextEditView();
							}
							else if(chartKind == 3)
							{
								// Same rule as above for kind 5: first package with a positive
								// count, otherwise sendHornMsg with 3.
								boolean isUsePackage = false;
								int packageid = 0;
								PackageBo _packageBo;
								for(int i=0;i<Utility.packageBoList.size();i++)
								{
									_packageBo = Utility.packageBoList.get(i);
									if((_packageBo.getPackageKind() == 5) && (_packageBo.getPackageNum() > 0))
									{
										isUsePackage = true;
										packageid = _packageBo.getPackageId();
										break;
									}
								}
								if(isUsePackage)
								{
									SocketsServer.getInstance().SendPackageHornMsg(mess, packageid);
								}
								else
								{
									SocketsServer.getInstance().sendHornMsg(mess, 3);
								}

								refreshTextEditView();
							}
						}

						hideSoftKeybord();
					}

				}
			}
		};
	}

	private boolean isShowPrivateWebview = false;

	private RelativeLayout privateBtn;
	private TextView privateTips;

	private int privateNum = 0;

	/**
	 * 点击隐藏和显示播放控件
	 */
	private void hideOrShowPlayControl()
	{
		if(isShowMediaController)
		{
			if(isFulllScreen)
			{
				horLeftLay.setVisibility(View.VISIBLE);
				horRightLay.setVisibility(View.VISIBLE);
			}
			else
			{
				backBtn.setVisibility(View.VISIBLE);
				nameCardLay.setVisibility(View.VISIBLE);
				mediaControlLay.setVisibility(View.VISIBLE);

				// The three-room tip shows at most once per activity, because the counter drops to
				// 0 after the first showing.
				if((!isXiuchang) && (showTrTipCount == 1))
				{
					threeRoomTip.setVisibility(View.VISIBLE);
					showTrTipCount = 0;
				}
			}

			// Message 1 is removed before re-posting, so repeated taps restart the 3 s auto-hide
			// instead of stacking several.
			if(mHandler != null)
			{
				mHandler.removeMessages(1);
				Message msg2 = mHandler.obtainMessage(1);
				mHandler.sendMessageDelayed(msg2, 3000);
			}
		}
		else
		{
			backBtn.setVisibility(View.GONE);
			nameCardLay.setVisibility(View.GONE);
			mediaControlLay.setVisibility(View.GONE);
			horLeftLay.setVisibility(View.GONE);
			horRightLay.setVisibility(View.GONE);
			threeRoomTip.setVisibility(View.GONE);
		}

		// The flag flips on every call, so each tap does the opposite of the previous one.
		isShowMediaController = !isShowMediaController;
	}

	private RoomNoticeFragment roomNoticeFragment;

	private void initFragmentView()
	{
		giftLay = (ImageButton) findViewById(R.id.room_gift_btn);
		giftLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideSoftKeybord();

				setFragmentSelection(1);
			}
		});

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// On sdkInt above 13 the gift fragment takes the room object; otherwise it takes only the
		// partner id.
		if(Utility.sdkInt > 13)
		{
			pagerGiftFragment = new PagerGiftFragment2();
			pagerGiftFragment.setRoom(_room);
		}
		else
		{
			pagerGiftFragment = new PagerGiftFrag();
			pagerGiftFragment.setRoomAndRefresh(_room.getParterid());
		}
		transaction.add(R.id.content_frame, pagerGiftFragment);
		// The fragment is added hidden here, so the first setFragmentSelection(1) finds it
		// non-null and only shows it.
		transaction.hide(pagerGiftFragment);

		transaction.commit();
	}

	private PagerGiftFragBase pagerGiftFragment;
	private int fragmentIndex;
	private RoomBoxFragment2 roomBoxFragment;
	private RoomEggFragment2 roomEggFragment;
	private RoomTab1Fragment roomHornFragment;
	private RoomTab1Fragment roomPrivateFragment;

	private RoomGiftStarFragment giftStarFragment;

	/**
	 * Every existing panel is hidden first, so at most one of indexes 1 to 5 is visible. Panels
	 * are created lazily on first selection. Any other index just hides them all.
	 */
	public void setFragmentSelection(int index)
	{
		fragmentIndex = index;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom, R.anim.xiu_gift_slide_out_to_bottom);

		hideFragments(transaction);

		switch(index)
		{
			case 1:
				if (pagerGiftFragment == null)
				{
					if(Utility.sdkInt > 13)
					{
						pagerGiftFragment = new PagerGiftFragment2();
						pagerGiftFragment.setRoom(_room);
					}
					else
					{
						pagerGiftFragment = new PagerGiftFrag();
						pagerGiftFragment.setRoomAndRefresh(_room.getParterid());
					}
					// The recipient list and selected recipient are pushed on every opening, so
					// the panel reflects the current chat list.
					pagerGiftFragment.setM_arrUserInfo(chartPersonList, giftToUserid);
					transaction.add(R.id.content_frame, pagerGiftFragment);
				}
				else
				{
					pagerGiftFragment.setM_arrUserInfo(chartPersonList, giftToUserid);
					pagerGiftFragment.refreshMoney();
					transaction.show(pagerGiftFragment);
				}
				break;
			case 2:
				if(roomEggFragment == null)
				{
					roomEggFragment = new RoomEggFragment2();
					transaction.add(R.id.content_frame, roomEggFragment);
				}
				else
				{
					transaction.show(roomEggFragment);
				}
				break;
			case 3:
				if(roomBoxFragment == null)
				{
					roomBoxFragment = new RoomBoxFragment2();
					transaction.add(R.id.content_frame, roomBoxFragment);
				}
				else
				{
					transaction.show(roomBoxFragment);
				}
				break;
			case 4:
				if(giftStarFragment == null)
				{
					giftStarFragment = new RoomGiftStarFragment();
					giftStarFragment.setGiftList(starGiftList);
					transaction.add(R.id.content_frame, giftStarFragment);
				}
				else
				{
					transaction.show(giftStarFragment);
				}
				break;
			case 5:
				if(roomNoticeFragment == null)
				{
					roomNoticeFragment = new RoomNoticeFragment();
					transaction.add(R.id.content_frame, roomNoticeFragment);
				}
				else
				{
					transaction.show(roomNoticeFragment);
				}
		}
		transaction.commit();

		// commit() runs asynchronously, so the first refreshData waits 400 ms. The flag clears
		// only inside the delayed task.
		if((isGiftFirstAppear) && (index == 1))
		{
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					pagerGiftFragment.refreshData();
					isGiftFirstAppear = false;
				}
			}, 400);
		}
	}

	private void hideFragments(FragmentTransaction transaction)
	{
		if (pagerGiftFragment != null) {
			transaction.hide(pagerGiftFragment);
		}
		if (roomEggFragment != null) {
			transaction.hide(roomEggFragment);
		}
		if (roomBoxFragment != null) {
			transaction.hide(roomBoxFragment);
		}
		if (giftStarFragment != null)
		{
			transaction.hide(giftStarFragment);
		}
		if(roomNoticeFragment != null)
		{
			transaction.hide(roomNoticeFragment);
		}
	}

	private TextView hornTips;

	private Gift giftFast = new Gift();

	private void initFastGiftView()
	{
		privateBtn = (RelativeLayout) findViewById(R.id.private_btn_new_lay);
		privateTips = (TextView) findViewById(R.id.room_private_tips);
		privateTips.setText(String.valueOf(privateNum));

		privateBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showPrivateWebview();
			}
		});

		starGiftLay = (RelativeLayout) findViewById(R.id.gift_fast_btn1);
		// Only an empty list at this moment hides the button, and the click listener is attached
		// either way.
		if(starGiftList.size() == 0)
		{
			starGiftLay.setVisibility(View.GONE);
		}

		starGiftLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setFragmentSelection(4);
			}
		});

		fastGIftImg = (ImageView) findViewById(R.id.gift_fast_img);
		fastGIftText = (TextView) findViewById(R.id.gift_fast_text);

		fastGIftLay = (RelativeLayout) findViewById(R.id.gift_fast_btn);
		fastGIftLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final UserInfoEx mikeInfo = SocketsServer.getInstance().getUserInfoByid(__userId);
				// The fast gift needs the user held in __userId to be present with a positive id,
				// and a fast gift configured for this partner id. Otherwise the tap does nothing.
				if(mikeInfo == null || mikeInfo.m_nUserInfo.m_nUserId <= 0 || Utility.getGiftFast(_room.getParterid()) == null) return;

				giftFast = Utility.getGiftFast(_room.getParterid());
				// Confirmation is asked only when the preference is 1 and price × count reaches
				// the threshold. For example, price 10 × count 99 = 990 ≥ 500 shows the dialog.
				// Cancel sends nothing.
				int openTip = PreferencesUtils.getInt("boolCouponsTip");
				if(openTip == 1)
				{
					int tipNum = PreferencesUtils.getInt("intCouponsTip");
					int totalCoupon = giftFast.getPrice()*giftFast.getNum();
					if(totalCoupon >= tipNum)
					{
						String msg = getString(R.string.greaterThanCouponTip, giftFast.getStagename(), tipNum);
						new MyAlertDialog.Builder(instance).setTitle(msg).setMessage(msg).setPositiveButton(R.string.ishow_ok, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								sendGiftMessage2(mikeInfo);
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.cancel, null).show();
						return;
					}
				}

				sendGiftMessage2(mikeInfo);
			}
		});
		if(Utility.getGiftFast(_room.getParterid()) != null)
		{
			fastGIftLay.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Utility.getGiftFast(_room.getParterid()).getImageurl(), fastGIftImg, options);
			fastGIftText.setText(String.valueOf(Utility.getGiftFast(_room.getParterid()).getNum()));
		}
	}

	private void sendGiftMessage2(final UserInfoEx mikeInfo)
	{
		// The send goes through the handler as code 1012. stageNum rereads the fast gift count at
		// send time.
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("code", 1012);
		b.putInt("toUserId", __userId);
		b.putString("toUserName", mikeInfo.m_nUserInfo.m_strUserName);
		b.putInt("stageNum", Utility.getGiftFast(_room.getParterid()).getNum());
		msg.setData(b);
		getHandler().sendMessage(msg);
	}

	private List<Gift> starGiftList = new ArrayList<Gift>();

	private Boolean isXiuchang = true;
	private Boolean isFulllScreen = false;
	private Boolean isShowMediaController = true;

	private int chartKind = 0;
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private int chartToUserid = 0;
	private int giftToUserid = 0;

	private Boolean isGiftFirstAppear = true;

	private ImageButton giftLay;
	private EditText speakText;

	private int hornNum = 0;

	private int showTrTipCount = 1;
	
	/**
	 * Opening the private view closes the horn view and resets the unread private count and its
	 * badge.
	 */
	private void showPrivateWebview()
	{
		hideHornWebview();
		
		privateNum = 0;
		hidePrivateBtn();
		privateTips.setVisibility(View.GONE);

		privateTitleLay.setVisibility(View.VISIBLE);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom_30, R.anim.xiu_gift_slide_out_to_bottom);
		
		transaction.show(roomPrivateFragment);

		transaction.commit();

		isShowPrivateWebview = true;
	}

	private void hidePrivateWebview()
	{
		// Closing the private view also returns the chat kind to 0.
		refreshChartKindView(0);

		privateTitleLay.setVisibility(View.GONE);

		showPrivateBtn();
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom, R.anim.xiu_gift_slide_out_to_bottom);
		
		transaction.hide(roomPrivateFragment);

		transaction.commit();

		isShowPrivateWebview = false;
	}

	private void showHornWebview()
	{
		// The horn badge is only made visible here when hornNum is positive. It is not hidden when
		// the count is 0.
		if(hornNum > 0)
		{
			hornTips.setVisibility(View.VISIBLE);
		}

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom_30, R.anim.xiu_gift_slide_out_to_bottom);
		
		transaction.show(roomHornFragment);

		transaction.commit();
	}

}
