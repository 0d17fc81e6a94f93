/*
 * Shows a treasure-box panel inside the host activity. The host must implement BoxInterface, which
 * supplies the counts, the open and hide actions, and a message handler. onCreateView inflates the
 * layout, sizes it from the screen width, and builds a rotating glow animator and a
 * fade-in/fade-out set. onResume requests the box account and starts the glow; onPause ends it.
 * When a box opens, showPriceMess shows the prize, writes the new counts back to the host and
 * posts a system message. onDestroy walks the view tree to recycle background bitmaps.
 */
package com.telvivex.sdk;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.sockets.BaoxiangInfoObj;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.sdk.util.Utility;
import com.nineoldandroids.animation.ObjectAnimator;

public class RoomBoxFragment2 extends Fragment {
	private RelativeLayout	mLayout, boxLayout;
	private ImageView		boxImg, boxImgOpen, boxBg, boxBeginImg, eggGiftView;
	private TextView		totalBoxCnt, usrBoxCnt, giftTextView;
	private BoxInterface	instance;
	private ObjectAnimator	boxAni;
	private AnimationSet	animation;

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(mLayout);
	}

	/**
	 * Walks the view tree depth-first: it clears each background's callback, removes the
	 * background and recycles its bitmap, then recurses into the children before removing them.
	 * The cast assumes each background is a BitmapDrawable. Each recursive call catches its own
	 * exceptions, so a failure skips only the rest of that call's work.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				BitmapDrawable bd = (BitmapDrawable) view.getBackground();
				view.setBackgroundResource(0);
				bd.getBitmap().recycle();
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity must implement BoxInterface, or this cast throws ClassCastException.
		instance = (BoxInterface) getActivity();

		mLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_pop_room_box, container, false);
		boxLayout = (RelativeLayout) mLayout.findViewById(R.id.box_layout);

		// The box area keeps a 64:52 width-to-height ratio. With screenWidth 640, _height is 520
		// and _margin is 150.
		int _height = Utility.screenWidth * 52 / 64;
		int _margin = _height * 15 / 52;
		boxLayout.getLayoutParams().height = _height;

		boxLayout.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.xiu_room_box_bg, getActivity()));
		boxImg = (ImageView) mLayout.findViewById(R.id.box_img);
		boxImg.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.xiu_room_box_normal, getActivity()));
		boxImgOpen = (ImageView) mLayout.findViewById(R.id.box_img_p);
		boxImgOpen.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.xiu_room_box_open, getActivity()));

		boxBg = (ImageView) mLayout.findViewById(R.id.box_img_bg);
		// One full turn every 5 s, repeated 10000 times, until stopAni ends it on pause.
		boxAni = ObjectAnimator.ofFloat(boxBg, "rotation", 0.0f, 360.0f);
		boxAni.setDuration(5000);
		boxAni.setRepeatCount(10000);

		totalBoxCnt = (TextView) mLayout.findViewById(R.id.more_box_total); // 奖金池
		usrBoxCnt = (TextView) mLayout.findViewById(R.id.more_box_text_r1);
		totalBoxCnt.setText(String.valueOf(instance.getBoxTotalCnt()));
		usrBoxCnt.setText(String.valueOf(instance.getBoxUserCnt()));

		eggGiftView = (ImageView) mLayout.findViewById(R.id.egg_gift_lay); // 奖励物品
		LayoutParams eggGiftViewP = (LayoutParams) eggGiftView.getLayoutParams();
		// The prize image is 3/4 of the screen width at a 16:9 shape, for example 480x270 on a
		// 640-wide screen, raised _margin above the bottom.
		eggGiftViewP.width = Utility.screenWidth * 480 / 640;
		eggGiftViewP.height = Utility.screenWidth * 270 / 640;
		eggGiftViewP.setMargins(0, 0, 0, _margin);
		eggGiftView.setLayoutParams(eggGiftViewP);

		giftTextView = (TextView) mLayout.findViewById(R.id.egg_gift_text);
		LayoutParams giftTextViewP = (LayoutParams) giftTextView.getLayoutParams();
		// With _height 520 the text sits 230 above the bottom, higher than the prize image's 150.
		int _marginText = _height * 23 / 52;
		giftTextViewP.setMargins(0, 0, 0, _marginText);
		giftTextView.setLayoutParams(giftTextViewP);

		boxBeginImg = (ImageView) mLayout.findViewById(R.id.box_img_kai);
		// The start button and the closed box image both send the same open request to the host.
		boxBeginImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.doOpenBox();
			}
		});
		boxImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.doOpenBox();
			}
		});
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(1000);

		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(2000);
		fadeOut.setDuration(1000);

		// false lets each child keep its own interpolator. The view fades in over the first
		// second, holds, then fades out from 2 s to 3 s.
		animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);

		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				// Restores the closed-box state that showPriceMess swapped out.
				eggGiftView.setVisibility(View.GONE);
				giftTextView.setVisibility(View.GONE);
				boxImgOpen.setVisibility(View.GONE);
				boxImg.setVisibility(View.VISIBLE);
			}
		});

		// Tapping the transparent area outside the box asks the host to hide the panel.
		final Button spaceBtn = (Button) mLayout.findViewById(R.id.space_touming_btn);
		spaceBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.hideBoxFragment();
			}
		});
		return mLayout;
	}

	public void stopAni() {
		boxAni.end();
	}

	/**
	 * Counts come from the host's stored values, and the rotation starts only when withAni is
	 * true.
	 */
	public void reFresh(Boolean withAni) {
		totalBoxCnt.setText(String.valueOf(instance.getBoxTotalCnt()));
		usrBoxCnt.setText(String.valueOf(instance.getBoxUserCnt()));
		if (withAni)
			boxAni.start();
	}

	/**
	 * nLuckyChestDotMoney fills the pool count and nUserLuckyChestCount fills the user's count.
	 * Both are stored on the host, so later reFresh calls show them.
	 */
	public void showPriceMess(BaoxiangInfoObj boxInfo) {
		totalBoxCnt.setText(String.valueOf(boxInfo.nLuckyChestDotMoney));
		usrBoxCnt.setText(String.valueOf(boxInfo.nUserLuckyChestCount));
		instance.setBoxTotalCnt(boxInfo.nLuckyChestDotMoney);
		instance.setBoxUserCnt(boxInfo.nUserLuckyChestCount);
		giftTextView.setText(getString(R.string.openBoxToGet) + boxInfo.nDotMoney + Constants.unit);

		// The host handler gets a bundle holding code APP_SYSTEM_MESS and the congratulation text.
		Message msg = new Message();
		Bundle b = new Bundle();// 存放数据
		b.putInt("code", RoomCmd.APP_SYSTEM_MESS);
		b.putString("message", getString(R.string.congratulationsGetBox) + boxInfo.nDotMoney + " " + Constants.unit + "!");
		msg.setData(b);
		instance.getHandler().sendMessage(msg);
		// Adds the prize to the shared Utility.amount balance.
		Utility.amount += boxInfo.nDotMoney;
		boxImg.setVisibility(View.GONE);
		boxImgOpen.setVisibility(View.VISIBLE);
		// One AnimationSet instance drives both the prize image and its text, and both are made
		// visible after the animation starts.
		eggGiftView.startAnimation(animation);
		giftTextView.startAnimation(animation);
		eggGiftView.setVisibility(View.VISIBLE);
		giftTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests the box account from the socket server, then refreshes from the stored counts
		// and starts the glow rotation.
		SocketsServer.getInstance().getMyBaoxiangAccount();
		reFresh(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		stopAni();
	}
}
