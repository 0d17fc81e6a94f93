package com.telvivex.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TianGe9158.AVModule;
import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.sdk.adapter.RoomTabAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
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
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.util.Utility;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播房间基类
 */
public class RoomBaseActivity extends FragmentActivity implements
		MoreTabClick, BoxInterface, EggInterface, GiftInterface,
		SocketInterface, UserListInterface, AttOnlineInterface, FaceInterface,
		SnsShareInterface, StopInterface {

	protected RoomBaseActivity instance;
	protected Room _room;
	// videomodule
	private static AVModule aVModule;
	/**
	 * Static, so it is shared by every instance of this activity, as is aVModule; the video toggle
	 * button acts on this user id.
	 */
	private static int __userId; //当前videmodule是哪路720麦
	private int __width=4,__height=3; //默认秀场分辨率
	private Boolean isXiuchang = true;
	private List<FrameLayout> viewList; 
	private RelativeLayout mView;
	private ViewPager vedioPager,mPager;
	private LinearLayout chatModeLay,mediaControlLay,backBtn,attentLayout,threeRoomTip,actionBars;
	private FrameLayout palyMedia,palyMedia2,palyMedia3;
	private RelativeLayout	playLayout,nameCardLay;
	private PagerSlidingTabStrip mIndicator;
	private RoomTabAdapter mAdapter;
	private ImageView faceImg,hostImg,hostRichImg,roomHeartImg,hornImg,songBtn;
	private ImageButton giftLay,horBtn,mikeBtn,selectTroomBtn,vedioBtn;
	private ImageSwitcher imageSwitcher;
	private PopupWindow moreFacePop;
	private AttOnlineFragment attOnlineFragment;
	private Button sendMessBtn;
	private VedioAdapter vedioAdapter;
	private User managerDetail;
	private View coverView;
	private TextView managerNameView,managerIdView,roomHeartText,roomFansNum,room1_btn_text,room2_btn_text,room3_btn_text,hornTips;
	private ProgressBar laodingBar;
	/**
	 * isStop_video is 1 while the user has turned video off and 0 otherwise. __all_mike_user has
	 * one slot per mike, indexed by the tag (0, 1 or 2) of each video page.
	 */
	private int isStop_video=0,__maiIndex=0,__all_mike_user[]={0,0,0};
	private int youkeCount = 0; 
	private int chartKind = 0;
	private boolean isShowPrivateWebview=false;
	private EditText speakText;
	private Boolean  iflyDiaShow = false,isClickFace= false;
	
	//fly
	private TextView flyText;
	private int flyWidth;
	private HorizontalScrollView flyView;
	private int hornNum=0;
	//keybordHeight
	private int keybordHeight=100,screenHeight=0; //竖屏键盘高度
	private int keybordHorHeight=100;   //视频全屏键盘高度
	private Boolean isFulllScreen = false;
	//语音识别
	public class MyRecognizerIntentListener implements  View.OnClickListener{
		public void onClick(View v) {
			if(iflyShow) {
				try {
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.speakPlease));
					startActivityForResult(intent, 1);
				} catch (ActivityNotFoundException a) {
					Toast.makeText(RoomBaseActivity.this,R.string.noFindSpeechDevice,Toast.LENGTH_LONG).show();
				}
			} else {
				refreshTextEditView();
			}
        }
	}
	
	private void initView(){
		mView = (RelativeLayout)findViewById(R.id.main_view);
		mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			    // Root view height minus content height; more than 100 px is taken to mean the
			    // soft keyboard is open.
			    int heightDiff = mView.getRootView().getHeight()-mView.getHeight();
			    if (heightDiff > 100) {
			    	// Measured only once; after that keybordHeight stays above 150 and this block
			    	// is skipped.
			    	if(keybordHeight<=150) {
			    		//键盘面板
				        Rect frame = new Rect();
				        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				        Rect r = new Rect();
				        mView.getWindowVisibleDisplayFrame(r);
				        screenHeight = mView.getRootView().getHeight();
				        // Keyboard height is the screen minus the visible area minus the status
				        // bar top, e.g. 1920 - 1100 - 60 = 760.
				        keybordHeight = screenHeight - (r.bottom - r.top) - frame.top;
				        //表情面板，计算出键盘高度后弹出表情
			        	if(isClickFace) {
			        		isClickFace = false;
							showSoftKeybord(1);
							moreFacePop.setHeight(keybordHeight);
							showFacePop();
						}
			    	}
			    	//键盘高度
			    	if(keybordHorHeight<=150) {
			    		// The landscape keyboard height is measured only while in full screen.
			    		if(isFulllScreen) {
			    			Rect frame = new Rect();
			    	        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			    	        Rect r = new Rect();
			    	        mView.getWindowVisibleDisplayFrame(r);
			    	        screenHeight = mView.getRootView().getHeight();
			    	        keybordHorHeight = screenHeight - (r.bottom - r.top) - frame.top;
			    		}
			    	}
			    	//详细状态
			    	if(chartKind!=3) { 
					    chatModeLay.setVisibility(View.VISIBLE);
					    hornImg.setVisibility(View.GONE);
					    hornTips.setVisibility(View.GONE);
					    faceImg.setVisibility(View.VISIBLE);
					    sendMessBtn.setVisibility(View.VISIBLE);
					    giftLay.setVisibility(View.GONE);
					    songBtn.setVisibility(View.GONE);
					    mikeBtn.setVisibility(View.VISIBLE);
				    }
			    	hidePrivateBtn();
			    } else{
			    	//简洁状态
			    	chatModeLay.setVisibility(View.GONE);
		            if(chartKind!=3) {
		            	faceImg.setVisibility(View.GONE);
						hornImg.setVisibility(View.VISIBLE);
						if(hornNum>0){
							hornTips.setVisibility(View.VISIBLE);
						}
		            	if(!iflyDiaShow&&(speakText.getText()==null||speakText.getText().toString().trim().equals(""))){
		            		sendMessBtn.setVisibility(View.GONE);
			    		    giftLay.setVisibility(View.VISIBLE);
			    		    songBtn.setVisibility(View.VISIBLE);
			    		    mikeBtn.setVisibility(View.GONE);
			    	    }
		            } else {
		            	sendMessBtn.setVisibility(View.VISIBLE);
		    		    giftLay.setVisibility(View.GONE);
		    		    songBtn.setVisibility(View.GONE);
		    		    mikeBtn.setVisibility(View.VISIBLE);
		            }
		            // Closes the face panel only when the keyboard is closed and its height is
		            // already known.
		            if (heightDiff <= 150 && keybordHeight>=150) { 
						hideFacePop();
					}
		            // The private button shows only on the first tab, and only while the private
		            // webview is not shown.
		            if(!isShowPrivateWebview && mPager.getCurrentItem()==0) {
		            	showPrivateBtn();
					} else {
						hidePrivateBtn();
					}
		            
			    }
			    if(isFulllScreen) {
				    chatModeLay.setVisibility(View.GONE);
				    sendMessBtn.setVisibility(View.VISIBLE);
				    giftLay.setVisibility(View.GONE);
				    songBtn.setVisibility(View.GONE);
				    mikeBtn.setVisibility(View.VISIBLE);
				    hornImg.setVisibility(View.GONE);
				    hornTips.setVisibility(View.GONE);
				    faceImg.setVisibility(View.VISIBLE);
				    //actionBar
				    Rect r = new Rect();
				    mView.getWindowVisibleDisplayFrame(r);
                	// Full screen measures against Utility.screenWidth, not the root height. For
                	// example, 1080 - 700 - 0 = 380, which counts as keyboard open because it is
                	// over 150.
                	int diffTemp = Utility.screenWidth - (r.bottom - r.top) - r.top;
					if(diffTemp>150) {
						if(keybordHorHeight<=150){
							keybordHorHeight = diffTemp;
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)actionBars.getLayoutParams();
					        // The bottom margin lifts the action bar above the landscape keyboard.
					        // It is set only while the height is still unmeasured.
					        lp.setMargins(0, 0, 0,keybordHorHeight);
					        actionBars.setLayoutParams(lp);
						}
						actionBars.setVisibility(View.VISIBLE);
					} else {
						actionBars.setVisibility(View.GONE);
					}
			    }
			}
		});
		mView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeybord();
				// Returns false so the touch still reaches child views after the keyboard is
				// hidden.
				return false;
			}
		});
		
		backBtn = (LinearLayout)findViewById(R.id.room_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {     
			public void onClick(View v) {
				instance.finish();
			}
		});
		nameCardLay = (RelativeLayout)findViewById(R.id.room_card_lay);
		nameCardLay.setOnClickListener(new View.OnClickListener() {     
			public void onClick(View v) {
				if(isXiuchang) {
					gotoUserDetailActivity(managerDetail);
				}
			}
		});
		laodingBar = (ProgressBar)findViewById(R.id.loading_progress);
		mediaControlLay = (LinearLayout)findViewById(R.id.media_control_lay);
		threeRoomTip = (LinearLayout)findViewById(R.id.threeroomTip);
		
		playLayout = (RelativeLayout)findViewById(R.id.play_layout);
		playLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideOrShowPlayControl(); 
				hideSoftKeybord();
			}
		});
		imageSwitcher = (ImageSwitcher)findViewById(R.id.switcher); 
		// Height keeps the default 4:3 show ratio; multiplying before dividing keeps integer
		// precision, e.g. 1080 * 3 / 4 = 810.
		playLayout.getLayoutParams().height = Utility.screenWidth * __height / __width ; 
		LayoutInflater lf = LayoutInflater.from(this);
		palyMedia = (FrameLayout)lf.inflate(R.layout.xiu_content_frame, null);
		if(isXiuchang) {
			palyMedia = (FrameLayout)findViewById(R.id.vedio_xiuchang);
		}
		// Tags 0, 1 and 2 are the mike indices read back in onPageSelected to pick a slot of
		// __all_mike_user.
		palyMedia.setTag(0);
		palyMedia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideOrShowPlayControl(); 
				hideSoftKeybord();
			}
		});
		palyMedia2 = (FrameLayout)lf.inflate(R.layout.xiu_content_frame, null);
		palyMedia2.setTag(1);
		palyMedia2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideOrShowPlayControl(); 
				hideSoftKeybord();
			}
		});
		palyMedia3 = (FrameLayout)lf.inflate(R.layout.xiu_content_frame, null);
		palyMedia3.setTag(2);
		palyMedia3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideOrShowPlayControl(); 
				hideSoftKeybord();
			}
		});
		
		viewList = new ArrayList<FrameLayout>();
		isXiuchang.booleanValue();
		vedioPager = (ViewPager)findViewById(R.id.vedioPager);
		vedioAdapter = new VedioAdapter();
		vedioAdapter.setDataView(viewList);
		vedioPager.setAdapter(vedioAdapter);
		vedioPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			public void onPageSelected(int arg0) {
				if(selectTroomBtn!=null)
					switch (arg0) {
					case 0:
						selectTroomBtn.setBackgroundResource(R.drawable.room_1);
						if(room1_btn_text!=null&&room2_btn_text!=null&&room3_btn_text!=null){
							room1_btn_text.setTextColor(getResources().getColor(R.color.color_d));
							room2_btn_text.setTextColor(getResources().getColor(R.color.color_9));
							room3_btn_text.setTextColor(getResources().getColor(R.color.color_9));
						}
						break;
					case 1:
						selectTroomBtn.setBackgroundResource(R.drawable.room_2);
						if(room1_btn_text!=null&&room2_btn_text!=null&&room3_btn_text!=null){
							room1_btn_text.setTextColor(getResources().getColor(R.color.color_9));
							room2_btn_text.setTextColor(getResources().getColor(R.color.color_d));
							room3_btn_text.setTextColor(getResources().getColor(R.color.color_9));
						}
						break;
					case 2:
						selectTroomBtn.setBackgroundResource(R.drawable.room_3);
						if(room1_btn_text!=null&&room2_btn_text!=null&&room3_btn_text!=null){
							room1_btn_text.setTextColor(getResources().getColor(R.color.color_9));
							room2_btn_text.setTextColor(getResources().getColor(R.color.color_9));
							room3_btn_text.setTextColor(getResources().getColor(R.color.color_d));
						}
						break;
					default:
						break;
					}
				// Precondition: viewList holds a FrameLayout with an Integer tag for every
				// selectable page, and aVModule is set.
				FrameLayout view = (FrameLayout)vedioAdapter.getDataView().get(arg0);
				int mikeIndex = (Integer)view.getTag();
				// All three streams are turned off first, so at most the selected one plays.
				aVModule.SetVideoStatus(__all_mike_user[0], 0);
				aVModule.SetVideoStatus(__all_mike_user[1], 0);
				aVModule.SetVideoStatus(__all_mike_user[2], 0);
				// The selected stream is resumed only if the user has not turned video off.
				if(isStop_video!=1)  {
					aVModule.SetVideoStatus(__all_mike_user[mikeIndex], 1);
				}
				// Remembered so the video toggle button acts on the stream of the current page.
				__userId = __all_mike_user[mikeIndex]; 
				__maiIndex = mikeIndex;
				refreshAttentImg();
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		//资料、聊天、列表
		mPager = (ViewPager) findViewById(R.id.roomPager);
		mAdapter = new RoomTabAdapter(getSupportFragmentManager(),_room); 
		mPager.setAdapter(mAdapter);
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.roomIndicator);
		mIndicator.setViewPager(mPager); //装入tabs
		// Keeps up to four neighbouring tab fragments alive, so switching tabs does not rebuild
		// them.
		mPager.setOffscreenPageLimit(4);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				hideSoftKeybord();
				if(position==1) { //观众列表
					// The audience count is the socket user list plus youkeCount, e.g. 20 users +
					// 5 guests = 25.
					int _cur_count = SocketsServer.getInstance().getUserInfoNoSort().size();
					_cur_count += youkeCount;
					mAdapter.setNum(_cur_count);
					mIndicator.notifyDataSetChanged(); //要notify一下才能即时刷新
					if(getUserListHandler()!=null) { //刷新游客
						getUserListHandler().refresh(youkeCount);
					}
					hideActionBar();
				} else if(position==0) {
					showActionBar();
				} else if(position==2) {
					hideActionBar(); 
				} else {
					// Any tab after index 2 reloads the account balance each time it is selected.
					SocketsServer.getInstance().getMyBaoxiangAccount();//读取金额
					hideActionBar();
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			} 
		});
		
		//user manager info
		managerNameView = (TextView)findViewById(R.id.room_manager_name);
		managerIdView = (TextView)findViewById(R.id.room_notice);
		hostImg = (ImageView)findViewById(R.id.host_img);
		hostRichImg = (ImageView)findViewById(R.id.rich_img);
		
		attentLayout = (LinearLayout)findViewById(R.id.attent_layout);
		attentLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A login prompt appears only when the user is logged out and isNeedLogin() asks
				// for it; the follow action also needs a manager with a positive user id.
				if(!Utility.IS_LOGIN && isNeedLogin()) { //没有登录
					showLoginAlert();
				} else if(isXiuchang && managerDetail != null && managerDetail.getUserid() > 0) {
					doAttentAction(String.valueOf(managerDetail.getUserid()));
				}
			}
		});
		
		roomHeartImg = (ImageView)findViewById(R.id.attent_heart);
		roomHeartText = (TextView)findViewById(R.id.attent_heart_text);
		roomFansNum = (TextView)findViewById(R.id.attent_fans_num);
		//在线名单
		ImageButton popAttBtn=(ImageButton)findViewById(R.id.pop_att_online_btn);
		popAttBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!Utility.IS_LOGIN) {
					showLoginAlert();
				} else {
					popAttOnlineFragment();
				}
			}
		});
		
		ImageButton rightBtn2 = (ImageButton)findViewById(R.id.right_btn_2);
		rightBtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPopSettingsView(v);
			}
		});
		
		vedioBtn = (ImageButton)findViewById(R.id.right_btn_3);
		vedioBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						if(aVModule != null)
						if(isStop_video == 0) {
							aVModule.SetVideoStatus(__userId, 0);
							vedioBtn.setImageResource(R.drawable.xiu2_room_vedio_off);
							isStop_video = 1;
						} else {
							aVModule.SetVideoStatus(__userId, 1);
							vedioBtn.setImageResource(R.drawable.xiu2_room_vedio_on);
							isStop_video = 0;
						}
					}
				});

			}
		});

		horBtn = (ImageButton)findViewById(R.id.right_btn_4);
		// Landscape switching is offered only in show mode; the three-room selector is offered
		// only in the other mode.
		if(isXiuchang) {
			horBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			});
		} else {
			horBtn.setVisibility(View.GONE);
		}

		selectTroomBtn = (ImageButton)findViewById(R.id.right_btn_5);
		if(!isXiuchang) {
			selectTroomBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPopThreeRoomView(v);
				}
			});
		} else {
			selectTroomBtn.setVisibility(View.GONE);
		}
		
		initWebPopView();
		initPopSettingsView();
		initPopThreeRoomView();
		initGiftAniView();
		initFragmentView();
		initCaitiao();
		initTalkUserAndKind();
		initFacePopView();
		initFastGiftView();
		initMoneyPop();
		
		//横滚飞行列表
		flyView = (HorizontalScrollView)findViewById(R.id.fly_scroll_view);
		flyText = (TextView)findViewById(R.id.fly_text);
		// UNSPECIFIED lets the text measure at its natural size, unconstrained by the parent.
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
		flyText.measure(w, h);
		flyWidth = flyText.getMeasuredHeight();
		
		//语音和点歌
		mikeBtn = (ImageButton)findViewById(R.id.room_mike_btn);
		songBtn = (ImageButton)findViewById(R.id.room_song_btn);
		mikeBtn.setOnClickListener(new MyRecognizerIntentListener());
		songBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!Utility.IS_LOGIN) {
					showLoginAlert();
				} else {
					if(managerDetail != null && managerDetail.getUserid() > 0) {
						// The star level is cast to int before it is passed on.
						gotoSongActivity((int)(managerDetail.getStarlevel()));
					}
				}
			}
		});
		
		coverView = this.findViewById(R.id.cover_view);
		coverView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps on the cover close the online-list fragment only while it is visible.
				if(attOnlineFragment!=null&&!attOnlineFragment.isHidden()){
					closeAttOnlineFragment();
				}
			}
		});
	}
	
}
