/*
 * Shows a user's profile card from a User passed under the extra key "userDetail", and lets the
 * viewer follow, pick cars, upload album photos and use packages. onCreate sets two flags, isHost
 * (star level above zero) and isSelf (same id as the signed-in Utility.user), and these decide
 * which sections are filled and which are hidden. Network work goes through ApiClient with
 * ApiHandler callbacks, which parse the reply with ApiData and then update views and shared
 * Utility state. The rich-level BigInteger fields are set in onCreate and read again in
 * doSendPackageAction, so that method relies on onCreate having run. The navigation hooks such as
 * goToPayAction are empty public methods, so a subclass can override them.
 */
package com.telvivex.sdk;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.adapter.UserCardCarListAdapter;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.data.ApiViewHandler;
import com.telvivex.sdk.intent.CarInterface;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;
import com.telrilio.login.WinnerPrefs;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserDetailBaseActivity extends TelvivexBaseActivity implements
		CarInterface {

	/**
	 * Log tag shared by the MyLog and Log calls in this class.
	 */
	private static final String Tag = "UserDetailBaseActivity";

	/**
	 * Set to this in onCreate and used as the Context inside anonymous listeners and API
	 * callbacks.
	 */
	protected UserDetailBaseActivity instance;

	/**
	 * The profile being shown, read from the intent extras. The follow callbacks change its isadd
	 * flag, so the next follow tap sends the opposite request.
	 */
	protected User userDetail;

	/**
	 * Copied from userDetail in onCreate; doSetCarTask and doBuyCarAction reload the car list for
	 * this id.
	 */
	private int userId;
	/**
	 * True when the shown user's star level is above zero; it gates the online badge, follow
	 * button, fans count, star bar, photo album and the car fetch in onCreate.
	 */
	private boolean isHost = false;
	/**
	 * True when the shown user is the signed-in Utility.user; it gates editing, the balance row,
	 * uploads, the package gallery and car actions.
	 */
	private boolean isSelf = false;

	private RelativeLayout userAlbumLay;

	private ImageButton backBtn; // back button
	private Button attBtn; // attention button
	private ImageView avatarView;

	private ImageButton editBtn;
	private TextView nameTextView; // name
	private TextView idTextView; // id
	private TextView accountIDTextView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private TextView carDes;
	private TextView carNumber;
	private TextView noCarTips;
	private GridView carGridView;
	/**
	 * Starts empty so the grid adapter has a list to build on; doGetUserCar replaces it with
	 * whatever ApiData parses, which may be null.
	 */
	private List<Car> carList = new ArrayList<Car>();
	private UserCardCarListAdapter carGridViewAdapter;

	private TextView albumUploadTextView;

	private Button buyCarBtn;

	private TextView userAccountNum;

	private TextView isHostOnlineTextView;

	private TextView richDiff;
	private TextView attTextView;
	private TextView devideTextView;
	private TextView fansTextView;

	private ImageView vipView;
	
	private ProgressBar richProgress;
	private Animation plusOneAni;
	protected DisplayImageOptions options;
	private static final int ACTIVITY_GET_IMAGE = 0;
	private static final int ACTIVITY_GET_ALBUM = 1;
	
	/**
	 * Rich points held, threshold of the current level and threshold of the next level. They are
	 * kept as fields so doSendPackageAction can redraw the rich bar with the current and next
	 * thresholds from onCreate.
	 */
	private BigInteger richHas,richCurLevel,richNextLevel;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		setContentView(R.layout.xiu_activity_card_new);

		// A null User ends the activity before any view is looked up.
		userDetail = (User) this.getIntent().getExtras().get("userDetail");
		if (userDetail == null) {
			instance.finish();
			return;
		}

		userId = userDetail.getUserid();
		if (userId == 0)
			instance.finish();

		// RGB_565 decodes at two bytes per pixel, half of ARGB_8888. The same options are reused
		// for album photos and package icons.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiu_default_avatar) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.xiu_default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.xiu_default_avatar) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//
				.build();

		backBtn = (ImageButton) this.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				instance.finish();
			}
		});
		// Loaded once and reused for every "+1" animation in doSendPackageAction.
		plusOneAni = AnimationUtils.loadAnimation(instance, R.anim.xiu_plus_down_one);
		
		if (userDetail.getStarlevel() > 0) {
			isHost = true;
		} else {
			isHost = false;
		}

		// Requires Utility.user to be set, since its id is read directly.
		if (userId == Utility.user.getUserid()) {
			isSelf = true;
		} else {
			isSelf = false;
		}

		// edit button
		editBtn = (ImageButton) this.findViewById(R.id.edit_btn);
		if (!isSelf)
			editBtn.setVisibility(View.GONE);
		// The listener is set even when the button is GONE; a GONE view gets no clicks. Opening
		// the editor also finishes this card.
		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, UserEditActivity.class);

				startActivity(intent);

				instance.finish();
			}
		});

		// is on or off
		isHostOnlineTextView = (TextView) this.findViewById(R.id.is_host_online);

		// is on or off
		if (!isHost || isSelf) {
			// The badge only appears for other users who are hosts. An isonline value of 1 gives
			// the live text and the selected state; any other value gives the not-live text.
			isHostOnlineTextView.setVisibility(View.GONE);
		} else {
			if (userDetail.getIsonline() == 1) {
				isHostOnlineTextView.setText(R.string.liveIn);
				isHostOnlineTextView.setSelected(true);
			} else {
				isHostOnlineTextView.setText(R.string.notKaiBo);
				isHostOnlineTextView.setSelected(false);
			}
			// Tapping the badge calls goToRoomAction, which is empty in this class.
			isHostOnlineTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToRoomAction();
				}
			});
		}

		// attention button
		attBtn = (Button) this.findViewById(R.id.attention_btn);
		// Shown only for other users who are hosts. An isadd of 0 shows "+" plus the follow text;
		// any other value shows the cancel text.
		if (isSelf || !isHost) {
			attBtn.setVisibility(View.GONE);
		} else {
			if (userDetail.getIsadd() == 0) {
				attBtn.setText("+"
						+ getString(R.string.addAttention));
			} else {
				attBtn.setText(R.string.cancelAttention);
			}
		}
		// Following needs Utility.IS_LOGIN; otherwise showLoginAlert runs, which is empty here.
		attBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utility.IS_LOGIN) {
					doAttentAction(String.valueOf(userId));
				} else {
					showLoginAlert();
				}
			}
		});

		// avarter
		avatarView = (ImageView) this.findViewById(R.id.user_avatar);
		avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the owner's avatar opens the editor; on other profiles the tap does
				// nothing.
				if (userDetail.getUserid() == Utility.user.getUserid()) {
					Intent intent = new Intent(instance, UserEditActivity.class);

					startActivity(intent);

					instance.finish();
				}
			}
		});
		
		// name
		nameTextView = (TextView) this.findViewById(R.id.user_name);

		idTextView = (TextView) this.findViewById(R.id.user_id);
		accountIDTextView = (TextView) this.findViewById(R.id.accountIDForiShow);

		nameTextView.setText(userDetail.getNickname());
		idTextView.setText("ID:" + userDetail.getUserid());
		// The account ID line is hidden again below for other users.
		accountIDTextView.setText("Account ID:" + WinnerPrefs.getCurWinnerId(instance));

		// userlevel
		vipView = (ImageView) this.findViewById(R.id.vip_pic);
		int userLevelIndex;
		// Maps grade to a VIP icon index. Grades 1 to 5 give index 0 to 4, anything above 5 is
		// capped at 4, and a grade of 0 or less gives a negative index, so no icon is set. For
		// example, grade 3 gives index 2 and grade 9 gives 4.
		if (userDetail.getGrade() > 5) {
			userLevelIndex = 4;
		} else {
			userLevelIndex = userDetail.getGrade() - 1;
		}
		if (userLevelIndex >= 0) {
			vipView.setImageResource(Constants.VIP_URLS[userLevelIndex]);
		}

		// attention text
		attTextView = (TextView) this.findViewById(R.id.att_text);
		devideTextView = (TextView) this.findViewById(R.id.devide_text);
		fansTextView = (TextView) this.findViewById(R.id.fans_text);
		// Renders as the label with the count in brackets, for example label "(12)".
		attTextView.setText(getString(R.string.guanzhu) + "("
				+ userDetail.getAttentionNum() + ")");
		fansTextView.setText(getString(R.string.fans) + "("
				+ userDetail.getFansNum() + ")");
		// The divider and fans count are only kept for hosts.
		if (!isHost) {
			devideTextView.setVisibility(View.GONE);
			fansTextView.setVisibility(View.GONE);
		}
		if (isSelf) {
			// The owner's card prefers the temporary bitmap held in Utility and otherwise loads
			// Utility.user's avatar URL. Other users' avatars come from userDetail.
			if (Utility.getAvaterBitmapTemp() != null) {
				avatarView.setImageBitmap(Utility.getAvaterBitmapTemp());
			} else {
				ImageLoader.getInstance().displayImage(Utility.user.getAvarter(), avatarView,
						options);
			}
		} else {
			imageLoader.displayImage(userDetail.getAvarter(), avatarView,
					options);
			accountIDTextView.setVisibility(View.GONE);
		}
		
		attTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToAttentAction();
			}
		});
		fansTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToFansAction();
			}
		});

		// star begin
		ImageView starImg1 = (ImageView) this.findViewById(R.id.star_img1);
		ImageView starImg2 = (ImageView) this.findViewById(R.id.star_img2);

		TextView starDiffText = (TextView) this.findViewById(R.id.star_diff);

		LinearLayout hostLine1 = (LinearLayout) this.findViewById(R.id.host_line1);
		LinearLayout hostLine2 = (LinearLayout) this.findViewById(R.id.host_line2);
		ProgressBar hostProgress = (ProgressBar) findViewById(R.id.star_ProgressBar);

		if (isHost) {
			int starLevel = userDetail.getStarlevel();
			int LENGTH = Constants.STAR_URLS_COLOR.length;

			// The first icon shows the current star level at index starLevel-1. The second shows
			// the next level, capped at the last entry. For example, with 10 entries, level 3 uses
			// 2 and 3, and level 10 uses 9 for both.
			starImg1.setImageResource(Constants.STAR_URLS_COLOR[starLevel - 1]);
			starImg2.setImageResource(Constants.STAR_URLS_COLOR[starLevel >= LENGTH ? LENGTH - 1
					: starLevel]);

			///////// level
			int progress=0;
			// Progress is (has - current threshold) / (next threshold - current threshold) * 100,
			// truncated to int. For example, current 1000, next 3000 and has 1500 give
			// 500/2000*100 = 25, and the text asks for 3000-1500 = 1500 more.
			BigInteger starNextLevel = new BigInteger(String.valueOf(userDetail.getLevelInfo().getNextlevelscore()));
			BigInteger starCurLevel = new BigInteger(String.valueOf(userDetail.getLevelInfo().getThislevelscore()));
			BigInteger starHas = new BigInteger(String.valueOf(userDetail.getLevelInfo().getLevelscore()));
			
			BigInteger baseNum = starNextLevel.subtract(starCurLevel);
			progress = (int) ((starHas.subtract(starCurLevel)).doubleValue()
					/ baseNum.doubleValue() * 100);
			hostProgress.setProgress(progress);
			starDiffText.setText(getString(R.string.needIntegralsForStarLevel,starNextLevel.subtract(starHas)));

		} else {
			hostLine1.setVisibility(View.GONE);
			hostLine2.setVisibility(View.GONE);
		}

		// star over

		// rich
		ImageView richImg1 = (ImageView) this.findViewById(R.id.rich_img1);
		ImageView richImg2 = (ImageView) this.findViewById(R.id.rich_img2);
		// The rich level is computed from exp divided by 10. Its icon and the next one come from
		// consecutive RICH_URLS entries.
		int richLevel = RoomUtils.getRichLevel(userDetail.getExp() / 10);
		
		richImg1.setImageResource(Constants.RICH_URLS[richLevel]);
		richImg2.setImageResource(Constants.RICH_URLS[richLevel + 1]);

		richHas = new BigInteger(String.valueOf(userDetail.getLevelInfo().getLevelpoint()));
		richCurLevel = new BigInteger(String.valueOf(userDetail.getLevelInfo().getThislevelpoint()));
		richNextLevel = new BigInteger(String.valueOf(userDetail.getLevelInfo().getNextlevelpoint()));
		richDiff = (TextView) this.findViewById(R.id.rich_diff);
		// The difference is the next threshold minus the points held. For example, next 700 and
		// has 450 show 250.
		richDiff.setText(this.getString(R.string.needCouponsForRichLevel, richNextLevel.subtract(richHas)));
		
		BigInteger baseNum = richNextLevel.subtract(richCurLevel);
		// The rich bar uses the same formula as the star bar. For example, current 200, next 700
		// and has 450 give 250/500*100 = 50.
		int richPro = (int) (((richHas.subtract(richCurLevel)).doubleValue() / baseNum
				.doubleValue()) * 100);
		richProgress = (ProgressBar) findViewById(R.id.rich_ProgressBar);
		richProgress.setProgress(richPro);
		// rich over

		// account
		RelativeLayout userAccountLay = (RelativeLayout) this.findViewById(R.id.user_acount_line);
		userAccountNum = (TextView) this.findViewById(R.id.user_acount_num);

		// The balance row and pay button exist only for a signed-in user viewing their own card
		// who is not a host. onResume and doGetUserAccount still rewrite the text when the row is
		// hidden.
		if (isSelf && !isHost) {
			userAccountNum
					.setText(Constants.unit + ":" + Utility.amount);

			Button payBtn = (Button) this.findViewById(R.id.pay_btn);
			payBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToPayAction();
				}
			});
		} else {
			userAccountLay.setVisibility(View.GONE);
		}

		// ablum
		userAlbumLay = (RelativeLayout) this.findViewById(R.id.user_album_lay);
		
		// The album area has three cases: a host gets the photo gallery, the owner who is not a
		// host gets the package gallery, and anyone else has the area hidden.
		if (isHost) {
			
			TextView albumPicNo = (TextView) this.findViewById(R.id.user_album_pic_count);
			// A null profile list counts as zero photos.
			int picNo = userDetail.getProfileList() == null ? 0 : userDetail.getProfileList().size();
		
			albumPicNo.setText(this.getString(R.string.albumsAmount, picNo));

			albumUploadTextView = (TextView) this.findViewById(R.id.user_album_upload);
			// isHost already holds inside this branch, so this only tests isSelf. The picker asks
			// for openable JPEG content so onActivityResult can read it as a stream.
			if (isSelf && isHost) {
				albumUploadTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/jpeg");
						intent.putExtra("return-data", true);
						startActivityForResult(
								intent, ACTIVITY_GET_ALBUM);
					}
				});
			} else {
				albumUploadTextView.setVisibility(View.GONE);
			}

			Gallery gallery = (Gallery) findViewById(R.id.gallery);
			ImageGalleryAdapter imageAdapter = new ImageGalleryAdapter();
			// getCount includes the add-photo cell when one is shown, so the tip only appears when
			// there is neither a photo nor that cell.
			if(imageAdapter.getCount()==0){
				TextView noImageTips = (TextView) this.findViewById(R.id.no_img_tips);
				noImageTips.setVisibility(View.VISIBLE);
			}
			gallery.setAdapter(imageAdapter);

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A position equal to the photo count is the trailing add-photo cell, and only
					// the owner gets the picker from it. Any other position opens AlbumActivity
					// with all URLs and the tapped index.
					if (userDetail.getProfileList() == null
							|| userDetail.getProfileList().size() == position) {
						if(userDetail.getUserid()==Utility.user.getUserid()){
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/jpeg");
							intent.putExtra("return-data", true);
							startActivityForResult(intent, ACTIVITY_GET_ALBUM);
						}
					} else {
						int _cnt = userDetail.getProfileList().size();
						String[] imageUrls = userDetail.getProfileList()
								.toArray(new String[_cnt]);

						Intent intent = new Intent(instance,
								AlbumActivity.class);
						intent.putExtra(Constants.Extra.IMAGES, imageUrls);
						intent.putExtra(Constants.Extra.IMAGE_POSITION,
								position);
						startActivity(intent);
					}
					
				}
			});
			
			// Pulls the Gallery left by half the screen width plus 32dp. For example, a 1080px
			// screen at density 3 gives a left margin of -(540 + 96) = -636px.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
			mlp.setMargins(-(metrics.widthPixels / 2 + (int) (32 * Utility.getDensity(instance))), mlp.topMargin, mlp.rightMargin,mlp.bottomMargin);
			
		} else if(isSelf) {  //is self but not host
			TextView albumPicNo = (TextView) this.findViewById(R.id.user_album_pic_count);
			// The count comes from the shared Utility.packageBoList, the same list
			// PackGalleryAdapter shows.
			albumPicNo.setText(this.getString(R.string.packageAmount, Utility.packageBoList.size()));
			
			albumUploadTextView = (TextView) this.findViewById(R.id.user_album_upload);
			albumUploadTextView.setVisibility(View.GONE);

			Gallery gallery = (Gallery) findViewById(R.id.gallery);
			PackGalleryAdapter imageAdapter = new PackGalleryAdapter();
			if(imageAdapter.getCount()==0){
				TextView noImageTips = (TextView) this.findViewById(R.id.no_img_tips);
				noImageTips.setText(R.string.noPackages);
				noImageTips.setVisibility(View.VISIBLE);
			}
			gallery.setAdapter(imageAdapter);

			// Tapping a package cell does nothing here.
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
			mlp.setMargins(-(metrics.widthPixels / 2 + (int) (32 * Utility.getDensity(instance))), mlp.topMargin, mlp.rightMargin,mlp.bottomMargin);
		}else {
			userAlbumLay.setVisibility(View.GONE);
		}

		// car
		carDes = (TextView) this.findViewById(R.id.car_des);
		carNumber = (TextView) this.findViewById(R.id.car_no);
		if(isSelf){
			carDes.setText(R.string.myZuoJia);
		}else{
			carDes.setText(R.string.TAZuoJia);
		}
		
		buyCarBtn = (Button) this.findViewById(R.id.buy_car_btn);
		if(isSelf){
			buyCarBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToSmallAction();
				}
			});
		}else{
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			buyCarBtn.setVisibility(View.INVISIBLE);
		}
		
		carGridView = (GridView) this.findViewById(R.id.carGridView);

		// The adapter starts on the empty carList; doGetUserCar later gives it the fetched list
		// through setCarList.
		carGridViewAdapter = new UserCardCarListAdapter(instance,
				carList);
		carGridView.setAdapter(carGridViewAdapter);
		
		noCarTips = (TextView) this.findViewById(R.id.no_car_tips);
		if(isSelf){
			noCarTips.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToSmallAction();
				}
			});
		}

		// Hosts fetch their cars here. The owner's cars are fetched in onResume, which runs after
		// onCreate, so an owner who is a host gets two requests on first display.
		if(isHost){
			doGetUserCar(String.valueOf(userDetail.getUserid()));
		}

	}

	private void findViews() {

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads the owner's cars and balance each time the activity resumes.
		if(isSelf){
			doGetUserCar(String.valueOf(Utility.user.getUserid()));
		}
		
		userAccountNum
		.setText(Constants.unit + ":" + Utility.amount);

	}

	/**
	 * Requests the car list for the given id. A null parse result shows a failure text in the
	 * count. A null or empty result shows the no-car tip, worded by isSelf. A non-empty list goes
	 * to the grid adapter.
	 */
	private void doGetUserCar(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		ApiClient.getInstance().getUserCarList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				MyLog.i(Tag, "carList=" + response);
				carList = ApiData.getInstance().getUserCarList(response);

				if (carList != null) {
					carNumber.setText(getString(R.string.gongXXliang, carList.size()));
				} else {
					carNumber.setText("Failed to get data!");
				}

				if (carList != null && carList.size() > 0) {
					carGridViewAdapter.setCarList(carList);
					carGridViewAdapter.notifyDataSetChanged();
				} else {
					if(isSelf){
						noCarTips.setText(R.string.noCar_toBuy);
					}else{
						noCarTips.setText(R.string.TaNoCar);
					}
					noCarTips.setVisibility(View.VISIBLE);
				}
			}
		}, params);
	}

	// //////////add attention action///////////////////

	private void doAttentAction(String userId) {
		// isadd picks follow (0) or unfollow (any other value). Both requests send the signed-in
		// user's id, the target id and Utility.user's sign.
		if (userDetail.getIsadd() == 0) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("followId", userId);
			params.put("usersign", Utility.user.getSign());

			ApiClient.getInstance().doAddAttentionAction(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(
							response);
					// Only return code 0 changes state: isadd flips, the button label flips and a
					// toast is shown.
					if (msg.getReturnCode() == 0) {
						userDetail.setIsadd(1);
						attBtn.setText(R.string.cancelAttention);
						Utility.showToast(instance, getString(R.string.addAttentionSuccess));
						// When the followed user's id equals Utility.user's in-host id, the same
						// flag is copied onto Utility.user.
						if (userDetail.getUserid() == Utility.user.getInHostId())
							Utility.user.setIsadd(1);
					}
				}
			}, params);

		} else {

			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("followId", userId);
			params.put("usersign", Utility.user.getSign());

			ApiClient.getInstance().doDelAttentionAction(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(
							response);
					if (msg.getReturnCode() == 0) {
						// This mirrors the follow branch, setting isadd back to 0 on both
						// userDetail and, when the ids match, Utility.user.
						userDetail.setIsadd(0);
						attBtn.setText("+"
								+ getString(R.string.addAttention));
						Utility.showToast(instance,getString(R.string.cancelAttentionSuccess));

						if (userDetail.getUserid() == Utility.user.getInHostId())
							Utility.user.setIsadd(0);
					}
				}
			}, params);

		}
	}

	

	// ////////////////////////ablum/////////////////////////

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,  
            Intent data)
	{
		// Handles only a successful album pick from ACTIVITY_GET_ALBUM; other results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == ACTIVITY_GET_ALBUM) {

				ContentResolver resolver = getContentResolver();

				try {
					Uri originalUri = data.getData();

					// The upload sends userId, the picked image as a stream from the
					// ContentResolver, and a sign that ApiClient computes over userId alone.
					RequestParams params = new RequestParams();
					params.put("userId", String.valueOf(Utility.user.getUserid()));
					params.put("image", resolver.openInputStream(Uri.parse(originalUri.toString())));

					Map<String, String> paramsForSign = new HashMap<String, String>();
					paramsForSign.put("userId", String.valueOf(Utility.user.getUserid()));
					params.put("sign", ApiClient.getInstance().getSignParam(paramsForSign));
					ApiClient.getInstance().doUploadAlbum(params);

				} catch (Exception e) {
					// Any failure while opening the stream or building the request is logged at
					// verbose level, and nothing is uploaded.
					Log.v(Tag, e.getMessage());
				}
			}
		}
	}

	/**
	 * Empty here, like the other go-to hooks and showLoginAlert; being public and non-final, they
	 * can be overridden.
	 */
	public void goToAttentAction() {

	}

	public void goToFansAction() {

	}

	public void goToSmallAction() {

	}

	public void goToPayAction() {

	}

	public void goToRoomAction() {
		
	}
	
	public void showLoginAlert(){
		
	}
	
	/**
	 * Feeds the host photo Gallery from userDetail's profile URL list.
	 */
	private class ImageGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra add-photo cell is counted only when isSelf holds and
			// RoomUtils.getHostLevel of Utility.user's flag is not 0. For example, 4 photos on
			// such a card give 5 cells, and a null list gives 1 cell or 0.
			int _add_img = 0;
			
			if(isSelf){
				_add_img = 1;
			}
			
			if(RoomUtils.getHostLevel(Utility.user.getFlag())==0){
				_add_img = 0;
			}
			
			return userDetail.getProfileList() == null ? 0 + _add_img : userDetail
					.getProfileList().size() + _add_img;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the Gallery passes one back, and inflates a new cell
			// otherwise.
			LinearLayout linearView = (LinearLayout) convertView;
			if (linearView == null) {
				linearView = (LinearLayout) getLayoutInflater().inflate(R.layout.xiu_item_gallery_image,
						parent, false);
			}

			ImageView imageView = (ImageView) linearView.findViewById(R.id.image);
			// On the owner's card the last cell gets the add-photo drawable. Every other cell
			// loads the URL at its position.
			if(userDetail.getUserid()==Utility.user.getUserid() && position==(getCount()-1)){
				Drawable draw = getResources().getDrawable(R.drawable.xiu_add_photo_img_pressed);
				imageView.setBackgroundDrawable(draw);
			}else{
				String url = userDetail.getProfileList().get(position);
				imageLoader.displayImage(url, imageView, options);
			}

			return linearView;
		}
	}
	
	/**
	 * Shows each entry of the shared Utility.packageBoList with its picture and count, in list
	 * order.
	 */
	private class PackGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Utility.packageBoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RelativeLayout linearView = (RelativeLayout) convertView;
			if (linearView == null) {
				linearView = (RelativeLayout) getLayoutInflater().inflate(R.layout.xiu_item_gallery_package,
						parent, false);
			}
			PackageBo bo = Utility.packageBoList.get(position);
			ImageView imageView = (ImageView) linearView.findViewById(R.id.image);
			TextView numTextView = (TextView) linearView.findViewById(R.id.package_num);
			
			imageLoader.displayImage(bo.getPackagePic(), imageView, options);
			numTextView.setText(String.valueOf(bo.getPackageNum()));
			
			return linearView;
		}
	}

	@Override
	public void setCarAction(Car car, int days) {
		if (isSelf) {
			if (days < 0) {
				// go to buy car
				clickBuyBtn(car);
			} else {
				// set this car
				doSetCarTask(car);
			}
		}
	}

	/**
	 * 设置座驾
	 */
	private void doSetCarTask(final Car car) {

		// Sends only the car id. On return code 0 the car is stored on Utility.user and the grid
		// is reloaded; any other code shows a failure toast.
		int carId = car.getCarID();

		ApiClient.getInstance().doSetCarAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				ReturnMessage rm = ApiData.getInstance().doGetReturnMessage(response);

				if (rm.getReturnCode() == 0) {
					Utility.showToast(instance,
							getString(R.string.changeCarSuccess));
					Utility.user.setCarInfo(car);

					doGetUserCar(String.valueOf(userId));
				} else {
					Utility.showToast(instance,
							getString(R.string.changeCarFailure));
				}

			}
		}, String.valueOf(carId));

	}

	/************************* buy/bind car start ******************************/
	private void clickBuyBtn(Car car) {
		// The same confirm text is used as both the dialog title and its message.
		String str = getString(R.string.confirmMaintainCar);
		showMaintainCarDialog(car, str, str, this.getString(R.string.ishow_ok));
	}
	
	/**
	 * The positive button closes the dialog and then starts the purchase. The negative button has
	 * no listener.
	 */
	private void showMaintainCarDialog(final Car car,String title, String text,
			String buttonText) {

		MyAlertDialog.Builder maintainCarDialog = new MyAlertDialog.Builder(instance);
		maintainCarDialog.setTitle(title);
		maintainCarDialog.setMessage(text);
		maintainCarDialog.setPositiveButton(buttonText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doBuyCarAction(car);
					}
				});
		maintainCarDialog.setNegativeButton(R.string.cancel, null);
		maintainCarDialog.show();
	}

	/**
	 * Buys one month of the chosen car for the signed-in user. On return code 0 it reloads the car
	 * list and the balance; otherwise it shows the server's message.
	 */
	private void doBuyCarAction(Car car) {

		Map<String, String> pas = new HashMap<String, String>();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		pas.put("carId", String.valueOf(car.getCarID()));
		pas.put("itemId", String.valueOf(car.getItemID()));
		pas.put("monthNum", "1");
		pas.put("usersign", Utility.user.getSign());

		ApiClient.getInstance().doCareCarAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				ReturnMessage rm = ApiData.getInstance().doBuyCarAction(response);

				if (rm.getReturnCode() == 0) {

					Utility.showToast(instance,
							getString(R.string.maintainSuccess));
					doGetUserCar(String.valueOf(userId));

					doGetUserAccount();
				} else {
					Utility.showToast(instance, rm.getMessage());
				}

			}
		}, pas);
	}

	/**
	 * Sends one unit of the package from the signed-in user to themselves, since userId and
	 * toUserId are the same.
	 */
	public void doSendPackageAction(final PackageBo bo,final View view) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("packageId", String.valueOf(bo.getPackageId()));
		params.put("packageNum", String.valueOf(1));
		params.put("toUserId", String.valueOf(Utility.user.getUserid()));

		ApiClient.getInstance().doPackageSendAction(new ApiViewHandler(view) {
			
			@Override
			public void onSuccess(String response,View v) {
				ReturnMessage rm = ApiData.getInstance()
						.doPackageSendAction(response);
				if (rm.getReturnCode() == 0 ) {
					
					final TextView plusOneText = (TextView) v.findViewById(R.id.plus_one);
					final TextView packageNumText = (TextView) v.findViewById(R.id.package_num);
					
					// On success the local count drops by one. A "+1" view is animated, and after
					// 1000 ms it hides and the count text is rewritten with the package unit.
					bo.setPackageNum(bo.getPackageNum()-1);
					
					plusOneText.setVisibility(View.VISIBLE);
					plusOneText.startAnimation(plusOneAni);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							plusOneText.setVisibility(View.GONE);
							if (packageNumText.getText()!=null) {
								packageNumText.setText(String.valueOf(bo.getPackageNum())+bo.getPackageUnit());
							}
						}
					}, 1000);
					
					// A valueflag of 4 in the reply's info redraws the rich bar from valueresult
					// against the thresholds saved in onCreate. For example, 600 with current 200
					// and next 700 gives 400/500*100 = 80 and a difference of 100. JSON errors
					// only print a stack trace.
					try {
						JSONObject infojson = rm.getInfo();
						// valueflag 4 carries the updated rich points
						if(infojson.has("valueflag") && infojson.getInt("valueflag")==4){
							richHas = new BigInteger(String.valueOf(infojson.getLong("valueresult")));
							richDiff.setText(UserDetailBaseActivity.this.getString(R.string.needCouponsForRichLevel, richNextLevel.subtract(richHas)));
							
							int richPro = (int) ((richHas.subtract(richCurLevel).doubleValue() / richNextLevel
									.subtract(richCurLevel).doubleValue()) * 100);
							richProgress.setProgress(richPro);
							
							Utility.showToast(instance, "Get "+infojson.getLong("valueresult"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}				
					
				} else {
					Utility.showToast(instance, rm.getMessage());
				}
			}
		}, params);

    }
	/************************* buy/bind car end ******************************/
	
	private void doGetUserAccount() {

		// Refetches the balance, stores it in the shared Utility.amount and shows it with
		// Constants.unit.
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));

		ApiClient.getInstance().getUserAccount(new ApiHandler() {

			@Override
			public void onSuccess(String response) {

				Utility.amount = ApiData.getInstance().getUserAccount(response);
				userAccountNum.setText(Constants.unit + ":" + Utility.amount);
			}
		}, pas);
	}
}
