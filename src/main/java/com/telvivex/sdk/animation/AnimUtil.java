/*
 * Plays gift animations on room screens, loading gift images by stage id from Utility.giftMap
 * through Universal Image Loader. add is the entry point for large gift counts: it loads the
 * bitmap, and once it has loaded, showAnimWithBitmap picks a position pattern by the count, flies
 * small copies of the image into it and fades them out. showGiftAni and showLocalGiftAni start an
 * animation on an ImageView once its image is displayed. showLocalGiftAni moves the image along a
 * Bezier path and then calls back the activity to show the count. showNumAni draws a count as the
 * num_jia image followed by one digit image per decimal digit.
 */
package com.telvivex.sdk.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvivex.sdk.R;
import com.telvivex.sdk.RoomBaseActivity;
import com.telvivex.sdk.util.BezierEvaluator;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.Utility;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AnimUtil {

	private static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Indexed by digit value 0 to 9; the last entry is the num_jia image, which showNumAni uses
	 * directly.
	 */
	private static int[] IMG_NUM_RES = new int[] { R.drawable.num_0,
			R.drawable.num_1, R.drawable.num_2, R.drawable.num_3,
			R.drawable.num_4, R.drawable.num_5, R.drawable.num_6,
			R.drawable.num_7, R.drawable.num_8, R.drawable.num_9,
			R.drawable.num_jia };

	/**
	 * 礼物数量特效 参数：礼物id，个数
	 */
	public static void add(final Context context,
			final RelativeLayout relativeLayout, final int stageId,
			final int num, final Boolean isFullScreen) {
		// Counts below 50 get no effect, and a gift with no map entry or no image URL is skipped.
		if (num < 50)
			return;
		if (Utility.giftMap.get(stageId) == null)
			return;
		String url = Utility.giftMap.get(stageId).getImageurl();
		if (url == null)
			return;

		// Only a completed load starts the effect; failure and cancellation do nothing.
		imageLoader.loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				showAnimWithBitmap(context, relativeLayout, num, loadedImage,
						isFullScreen);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * 参数：加载的位图资源
	 */
	private static void showAnimWithBitmap(Context context,
			RelativeLayout playRelativeLayout, int num, Bitmap bitmap,
			Boolean isFullScreen) {
		// Width of the effect area; full screen widens it by a third. The area's height is three
		// quarters of this width.
		int viewWith = Utility.screenWidth;
		if (isFullScreen) {
			viewWith = Utility.screenWidth * 4 / 3;
		}
		if (bitmap == null)
			return;
		try {
			int cycle = Constants.GIFT_NUMS.length;
			List<Position> posList = new ArrayList<Position>();
			// Walks down from the last threshold in Constants.GIFT_NUMS until num reaches one,
			// then maps that index to a pattern. The last threshold uses Pos99999, the one before
			// it Pos9999, and so on down to Pos50. If num is below every threshold, or the index
			// matches none of the nine patterns, posList stays empty and nothing is shown.
			int index = cycle;
			while (index > 0) {
				if (num < Constants.GIFT_NUMS[index - 1]) {
					index--;
					continue;
				}
				if (index == cycle)
					posList = Pos99999.getPositionForSpe(viewWith);
				if (index == cycle - 1)
					posList = Pos9999.getPositionForSpe(viewWith);
				if (index == cycle - 2)
					posList = Pos3344.getPositionForSpe(viewWith);
				if (index == cycle - 3)
					posList = Pos1314.getPositionForSpe(viewWith);
				if (index == cycle - 4)
					posList = Pos999.getPositionForSpe(viewWith);
				if (index == cycle - 5)
					posList = Pos520.getPositionForSpe(viewWith);
				if (index == cycle - 6)
					posList = Pos300.getPositionForSpe(viewWith);
				if (index == cycle - 7)
					posList = Pos100.getPositionForSpe(viewWith);
				if (index == cycle - 8)
					posList = Pos50.getPositionForSpe(viewWith);
				break;
			}

			if (posList.size() == 0)
				return;

			// One fade shared by all images. It waits 5000 ms, so each image flies in for 3000 ms,
			// rests, then fades out between 5 and 7 seconds.
			Animation fadeAnim = new AlphaAnimation(1F, 0F);
			fadeAnim.setInterpolator(new AccelerateInterpolator());
			fadeAnim.setStartOffset(5000);
			fadeAnim.setDuration(2000);

			final RelativeLayout animLayout = new RelativeLayout(context);

			int imageSize = Utility.dip2px(16);
			int halfImageSize = Utility.dip2px(8);

			for (int i = 0; i < posList.size(); i++) {
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Position endPoint = posList.get(i);

				image.setImageBitmap(bitmap);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						imageSize, imageSize);

				// Margins center the 16 dp image on its pattern point, e.g. a point at x 100 px,
				// with 8 dp equal to 16 px, gives leftMargin 84.
				lp.leftMargin = endPoint.x - halfImageSize;
				lp.topMargin = endPoint.y - halfImageSize;
				image.setLayoutParams(lp);

				// Random start offsets for the translate. With viewWith 720, the x roll is reduced
				// mod 720. Above 360 it adds 360, so the image starts 721 to 1079 px to the right.
				// Otherwise it subtracts 360 and the point's x, so the image starts at or left of
				// the layout's left edge. y works the same way with height 540 and half 270.
				int randomX = (int) (Math.random() * 1000);
				int startX = randomX % viewWith;
				int randomY = (int) (Math.random() * 1000);
				int startY = randomY % (viewWith * 3 / 4);

				if (startX > viewWith / 2)
					startX = startX + viewWith / 2;
				else
					startX = startX - viewWith / 2 - endPoint.x;

				if (startY > viewWith * 3 / 8)
					startY = startY + viewWith * 3 / 8;
				else
					startY = startY - viewWith * 3 / 8 - endPoint.y;

				Animation translateAnim = new TranslateAnimation(startX, 0,
						startY, 0);
				translateAnim.setDuration(3000);

				AnimationSet animSet = new AnimationSet(false);
				animSet.addAnimation(translateAnim);
				animSet.addAnimation(fadeAnim);

				// Only the last image's set gets the listener; since every set has the same
				// timing, its end removes all images from animLayout at once.
				if (i == posList.size() - 1) {
					animSet.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							animLayout.removeAllViews();
						}
					});
				}

				image.setAnimation(animSet);
				animLayout.addView(image);
			}

			// The effect area is viewWith wide and three quarters as tall, centered horizontally
			// in the given layout.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					viewWith, viewWith * 3 / 4);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			playRelativeLayout.addView(animLayout, layoutParams);
		} catch (Exception e) {
			// Any failure while building the effect is logged, and the effect is dropped.
			Log.e("showAnimWithBitmap error:", "showAnimWithBitmap error:");
		}
	}

	public static void showGiftAni(final ImageView imageView,
			final int stageId, final int num, final Animation ani) {
		if (Utility.giftMap.get(stageId) == null)
			return;
		String url = Utility.giftMap.get(stageId).getImageurl();
		if (url == null)
			return;
		// The animation starts only once the image is displayed; num is not used here.
		imageLoader.displayImage(url, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				imageView.setVisibility(View.VISIBLE);
				imageView.startAnimation(ani);
			}
        });
	}
	
	public static void showLocalGiftAni(final ImageView imageView, final int id,final int num, final PointF startP, final PointF endP,final RoomBaseActivity ac){
		if (Utility.giftMap.get(id) == null)
			return;
		String url = Utility.giftMap.get(id).getImageurl();
		if (url == null)
			return;
		imageLoader.displayImage(url, imageView,new SimpleImageLoadingListener() {		
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				imageView.setVisibility(View.VISIBLE);
				imageView.bringToFront();
				// Moves the image from startP to endP over 1600 ms along the curve from
				// BezierEvaluator, centering it on each point. When done it hides the image and
				// asks the activity to show the gift count.
				ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(), startP,endP);
				valueAnimator.setDuration(1600);
				valueAnimator.addListener(new AnimatorListenerAdapter(){
		            @Override
					public void onAnimationEnd(Animator animation) {
		            	imageView.setVisibility(View.GONE);
		    			ac.showGiftNumAni(id,num);
		            }        
		        });
		        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

		            @Override
		            public void onAnimationUpdate(ValueAnimator animation) {
		                PointF pointF = (PointF) animation.getAnimatedValue();
		                imageView.setX(pointF.x - imageView.getWidth() / 2);
		                imageView.setY(pointF.y - imageView.getHeight() / 2);
		            }
		        });
		        valueAnimator.setTarget(imageView);
		        valueAnimator.start();
			}
        });
		
		
	}
	
	

	public static void showNumAni(Context context, LinearLayout layout, int num,
			Animation ani) {

		List<Integer> list = new ArrayList<Integer>();
		// Collects digits least significant first, e.g. 520 gives 0, 2, 5. The loop below reads
		// them backwards, so the row shows the num_jia image then 5, 2, 0. A num of 0 adds only
		// the num_jia image.
		while (num != 0) {
			list.add(num % 10);
			num = num / 10;
		}
		ImageView img = new ImageView(context);
		img.setImageResource(R.drawable.num_jia);
		// 12 px of right padding separates the leading image from the digits.
		img.setPadding(0, 0, 12, 0);
		layout.addView(img);
		int size = list.size();
		for (int i = size - 1; i >= 0; i--) {
			int index = list.get(i);
			ImageView digitView = new ImageView(context);
			digitView.setImageResource(IMG_NUM_RES[index]);
			layout.addView(digitView);
		}
		// The animation runs on the whole layout, so all the added images move together.
		layout.startAnimation(ani);

	}
	
	/**
	 * Loads an animation resource and replaces its interpolator with a linear one.
	 */
	private static Animation getAnimationFromXml(Context context,int id){
		Animation ani = AnimationUtils.loadAnimation(context, id);
		ani.setInterpolator(new LinearInterpolator());
		return ani;
	}
}
