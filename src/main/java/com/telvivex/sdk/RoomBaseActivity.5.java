package com.telvivex.sdk;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.fragment.RoomFaceFragment2;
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
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import java.util.ArrayList;
import java.util.List;

public class RoomBaseActivity extends FragmentActivity implements
		MoreTabClick, BoxInterface, EggInterface, GiftInterface,
		SocketInterface, UserListInterface, AttOnlineInterface,
		FaceInterface, SnsShareInterface, StopInterface {

	protected RoomBaseActivity instance;
	private RelativeLayout mView;
	private RelativeLayout chartPersonLay;
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private TextView chartPersonView;

	private int chartToUserid = 0;
	private int chartKind = 0;

	private RoomTab1Fragment roomHornFragment;
	private RoomTab1Fragment roomPrivateFragment;
	private QuickAction talkToUser;
	private RelativeLayout chartKindLay;
	private ImageView priTips;
	private RelativeLayout caitiaoLay;
	private RelativeLayout feipinLay;
	private ImageView flipTips;

	private ScaleAnimation heartAni;
	private ImageView giftAniImg;
	private ScaleAnimation addNumAni;
	private ImageView giftAniImg1;
	private LinearLayout giftAniLayout;
	private Button sendMessBtn;
	private EditText speakText;
	private ImageButton giftLay;
	private ImageView songBtn;
	private ImageButton mikeBtn;
	private ImageView hornImg;
	private TextView hornTips;
	private RelativeLayout privateTitleLay;
	private RelativeLayout chartTitleLay;
	private ImageView faceImg;
	private RoomFaceFragment2 roomFaceFragment;
	private PopupWindow moreFacePop;
	private RelativeLayout moreFacePopView;
	private Boolean isClickFace = false;
	private PopupWindow popThreeRoomWindow;
	private int hornNum = 0;
	private int keybordHeight = 100;
	private int screenHeight = 0;

	private void hideHornWebview() {
		this.showPrivateBtn();
		this.refreshChartKindView(0);
		chartTitleLay.setVisibility(View.GONE);
		hornImg.setVisibility(View.VISIBLE);
		if (hornNum > 0) {
			hornTips.setVisibility(View.VISIBLE);
		}
		faceImg.setVisibility(View.GONE);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom,
				R.anim.xiu_gift_slide_out_to_bottom);
		transaction.hide(roomHornFragment);
		transaction.commit();
	}

	private void initFacePopView() {

		hornImg = (ImageView) findViewById(R.id.room_horn_btn);
		hornTips = (TextView) findViewById(R.id.room_horn_tips);
		chartTitleLay = (RelativeLayout) findViewById(R.id.horn_chart_title_lay);
		chartTitleLay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				RoomBaseActivity.this.refreshChartKindView(0);
				chartTitleLay.setVisibility(View.GONE);
				hornImg.setVisibility(View.VISIBLE);
				if (hornNum > 0) {
					hornTips.setVisibility(View.VISIBLE);
				}

				faceImg.setVisibility(View.GONE);

				RoomBaseActivity.this.hideHornWebview();

			}
		});
		privateTitleLay = (RelativeLayout) findViewById(R.id.private_chart_title_lay);
		privateTitleLay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				RoomBaseActivity.this.hidePrivateWebview();
			}
		});
		hornImg.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				RoomBaseActivity.this.hidePrivateWebview();

				RoomBaseActivity.this.hidePrivateBtn();
				RoomBaseActivity.this.refreshChartKindView(3);
				chartTitleLay.setVisibility(View.VISIBLE);
				hornImg.setVisibility(View.GONE);
				hornNum = 0;
				hornTips.setVisibility(View.GONE);
				faceImg.setVisibility(View.VISIBLE);
				sendMessBtn.setVisibility(View.VISIBLE);
				giftLay.setVisibility(View.GONE);
				songBtn.setVisibility(View.GONE);
				mikeBtn.setVisibility(View.VISIBLE);
				RoomBaseActivity.this.showHornWebview();
			}
		});

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		roomHornFragment = RoomTab1Fragment.newInstance(3);
		transaction.add(R.id.horn_web_view, roomHornFragment);
		transaction.hide(roomHornFragment);

		roomPrivateFragment = RoomTab1Fragment.newInstance(2);
		transaction.add(R.id.horn_web_view, roomPrivateFragment);
		transaction.hide(roomPrivateFragment);
		transaction.commit();

		faceImg = (ImageView) findViewById(R.id.room_face_btn);
		faceImg.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				speakText.requestFocus();

				if (moreFacePopView.getVisibility() == View.GONE) {
					moreFacePopView.setVisibility(View.VISIBLE);
					ViewGroup decor = (ViewGroup) instance.getWindow()
							.getDecorView();
					decor.removeView(moreFacePopView);
				}

				if (keybordHeight <= 150) {
					isClickFace = true;
					RoomBaseActivity.this.showSoftKeybord(0);
				} else {
					if (moreFacePop.isShowing()) {
						hideFacePop();
					} else {
						RoomBaseActivity.this.showSoftKeybord(1);
						moreFacePop.setHeight(keybordHeight);
						showFacePop();
					}
				}
			}
		});

		ViewGroup decor = (ViewGroup) instance.getWindow().getDecorView();

		LayoutInflater inflater = LayoutInflater.from(instance
				.getApplicationContext());

		moreFacePopView = (RelativeLayout) inflater.inflate(
				R.layout.xiu2_room_face_frame, null);
		moreFacePopView.setVisibility(View.GONE);
		decor.addView(moreFacePopView);

		roomFaceFragment = new RoomFaceFragment2();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.room2_face_frame, roomFaceFragment).commit();

		moreFacePop = new PopupWindow(moreFacePopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		moreFacePop.setBackgroundDrawable(new BitmapDrawable());
		moreFacePop.setOutsideTouchable(true);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		moreFacePop.setFocusable(false);
		moreFacePop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

		moreFacePop.setAnimationStyle(0);

		// Touches outside the popup that land on the face button are consumed
		moreFacePop.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					int[] location = new int[2];
					faceImg.getLocationInWindow(location);
					int btn_rc_Y = location[1];
					int btn_rc_X = location[0];
					Rect globeRect = new Rect();
					faceImg.getLocalVisibleRect(globeRect);

					float _x = event.getX();
					float _y = (screenHeight - keybordHeight) + event.getY();

					if (_y > btn_rc_Y && _x > btn_rc_X
							&& _y < (btn_rc_Y + globeRect.height())
							&& _x < (btn_rc_X + globeRect.width())) {
						return true;
					}

				}
				return false;
			}
		});

	}

	public void hideFacePop() {
		if (null != moreFacePop) {
			moreFacePop.dismiss();
		}
	}

	public void showFacePop() {
		moreFacePop.showAtLocation(mView.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	private void initCaitiao() {

		QuickAction caitiaos = new QuickAction(this, 1);
		String[] caitiao = getResources().getStringArray(R.array.arrayCaiTiao);
		caitiaos.addActionItem(new ActionItem(0,caitiao[0], null));
		caitiaos.addActionItem(new ActionItem(1,caitiao[1], null));
		caitiaos.addActionItem(new ActionItem(2,caitiao[2], null));
		caitiaos.addActionItem(new ActionItem(3,caitiao[3], null));
		caitiaos.addActionItem(new ActionItem(4,caitiao[4], null));
		caitiaos.addActionItem(new ActionItem(5,caitiao[5], null));
		caitiaos.addActionItem(new ActionItem(6,caitiao[6], null));
		caitiaos.addActionItem(new ActionItem(7,caitiao[7], null));
		caitiaos.addActionItem(new ActionItem(8,caitiao[8], null));
		caitiaos.addActionItem(new ActionItem(9,caitiao[9], null));
		caitiaos.addActionItem(new ActionItem(10,caitiao[10], null));
		caitiaos.addActionItem(new ActionItem(11,caitiao[11], null));
		caitiaos.addActionItem(new ActionItem(12,caitiao[12], null));
		caitiaos.addActionItem(new ActionItem(13,caitiao[13], null));
		caitiaos.addActionItem(new ActionItem(14,caitiao[14], null));

		caitiaoLay = (RelativeLayout) findViewById(R.id.caitiao_layout);
		caitiaoLay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				caitiaos.showTop(v);
				caitiaos.setAnimStyle(4); // 设置MenuPopupWindow的显示样式
			}
		});
		caitiaos.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					public void onItemClick(QuickAction source, int pos,
							int actionId) {

						if (!Utility.IS_LOGIN && RoomBaseActivity.this.isNeedLogin()) {
							RoomBaseActivity.this.showLoginAlert();
						} else {
							
							if (chartToUserid != 0) {
								UserInfoEx infoEx = SocketsServer
										.getInstance()
										.getUserInfoByid(chartToUserid);
								if (infoEx.m_nUserInfo.m_nUserId == 0 || RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1) {
									Utility.showToast(instance, getString(R.string.canotOperateToHideman));
									return;
								}
							}
							
							final String _caitiao = "<number>" + actionId
									+ "<number>";
							new Thread() {
								public void run() {
									SocketsServer
											.getInstance()
											.SendChatMsg(
													Utility.user
															.getUserid(),
													chartToUserid,
													_caitiao,
													"",
													0,
													0,
													0,
													0,
													3);
								};
							}.start();
							String AtoB_say;
							if (chartToUserid == 0) {
								AtoB_say = getPersonChatSelfHtml()
										+ getColonHtml();
								RoomBaseActivity.this
										.publicWebViewLoadMess("javascript:appendCaitiao('"
												+ AtoB_say
												+ "<br>"
												+ _caitiao + "')");
							} else {
								AtoB_say = getString(R.string.AtoB_say,
										getPersonChatSelfHtml(),
										getToSayHtml(),
										getPersonChatHtmlById(chartToUserid))
										+ getColonHtml();
								RoomBaseActivity.this
										.publicWebViewLoadMess("javascript:appendCaitiao('"
												+ AtoB_say
												+ "<br>"
												+ _caitiao + "')");
							}
							RoomBaseActivity.this.roomTabClick1();
							speakText.postDelayed(new Runnable() {

								@Override
								public void run() {
									RoomBaseActivity.this
											.hideSoftKeybord();
								}
							}, 100);

						}

					}
				});

	}

	private void initTalkUserAndKind() {

		this.talkToUser = new QuickAction(this, 1);
		this.chartPersonLay = (RelativeLayout) findViewById(R.id.chart_person_lay);
		this.chartPersonView = (TextView) findViewById(R.id.chart_person_text);
		this.chartPersonList = new ArrayList<UserInfoEx>();
		this.chartPersonLay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				talkToUser.addUserList(chartPersonList, true);
				talkToUser.showTop(chartPersonLay);
				talkToUser.setAnimStyle(4); // 设置MenuPopupWindow的显示样式

			}
		});

		talkToUser.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						if (actionId == 0) {
							chartKind = 0;
							refreshChartKindView(chartKind);
						}
						chartToUserid = actionId;
						chartPersonView
								.setText(source.getActionItem(pos).getTitle());
					}
				});

		this.chartKindLay = (RelativeLayout) findViewById(R.id.chart_kind_lay);
		this.priTips = (ImageView) findViewById(R.id.private_tips);
		this.flipTips = (ImageView) findViewById(R.id.flip_tips);
		this.chartKindLay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				refreshChartKindView(chartKind == 1 ? 0 : 1);
			}
		});
		this.feipinLay = (RelativeLayout) findViewById(R.id.feipin_layout);
		this.feipinLay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				refreshChartKindView(chartKind == 2 ? 0 : 2);

			}
		});
	}

	private void refreshChartKindView(int _chatKind) {

		if (_chatKind == 0) {
			this.chartKind = 0;
			this.sendMessBtn.setText(R.string.send);
		} else if (_chatKind == 1) {
			if (this.chartToUserid == 0) {
				Utility.showToast(instance, getString(R.string.canotPrivateChatWithAllPeople));
				return;
			}

			if (RoomUtils.getVipLevelByFlag(Utility.user.getFlag()) == -1) {
				Utility.showToast(instance, getString(R.string.vipCanPrivateChat));
				return;
			}

			this.chartKind = 1;
			this.sendMessBtn.setText(R.string.send);
		} else if (_chatKind == 2) {
			this.chartKind = 2;
			this.sendMessBtn.setText(R.string.feiping);
		} else if (_chatKind == 3) {
			this.chartKind = 3;
			this.sendMessBtn.setText(R.string.laba);
		}

		if (chartKind == 1) {
			this.priTips.setVisibility(View.VISIBLE);
			this.flipTips.setVisibility(View.GONE);
		} else if (chartKind == 2) {
			this.priTips.setVisibility(View.GONE);
			this.flipTips.setVisibility(View.VISIBLE);
		} else {
			this.priTips.setVisibility(View.GONE);
			this.flipTips.setVisibility(View.GONE);
		}
		setSpeakHints();

	}

	private void initGiftAniView() {
		this.giftAniImg = (ImageView) findViewById(R.id.gift_effrct_img);
		this.giftAniImg1 = (ImageView) findViewById(R.id.gift_effrct_img1);
		this.giftAniLayout = (LinearLayout) findViewById(R.id.gift_effrct_numlayout);

		heartAni = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		heartAni.setRepeatCount(1);
		heartAni.setDuration(1000);
		heartAni.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				giftAniImg.setVisibility(View.INVISIBLE);
			}
		});

		addNumAni = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0f);
		addNumAni.setRepeatCount(1);
		addNumAni.setDuration(1000);
		addNumAni.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {
				giftAniLayout.setVisibility(View.GONE);
				giftAniLayout.removeAllViews();
			}
		});
	}

	private void showPopThreeRoomView(View v) {
		// 获取需要在其上方显示的控件的位置信息
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// 在控件上方显示气泡
		if (popThreeRoomWindow != null) {
			popThreeRoomWindow.showAtLocation(v, Gravity.NO_GRAVITY,
					location[0] - Utility.dip2px(110),
					location[1] - Utility.dip2px(6));
		}
	}

}
