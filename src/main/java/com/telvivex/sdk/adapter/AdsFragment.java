/*
 * Shows one ad image in a pager page and forwards taps to the host activity's onClickAds. The ad
 * item travels in the arguments Bundle, and onCreate reads it back together with the host
 * activity. onCreateView loads the picture with the built options and reuses its layout once it
 * has been made.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.AdsItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 广告图片页面
 * 
 */
public final class AdsFragment extends Fragment {
	private HomeBaseActivity instance;
	private ImageView adsImg;
	private AdsItem adsItem;
	private FrameLayout mLayout;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 
	 * @param adsItem
	 *            ： 广告项
	 * @param act
	 *            ： 上下文
	 * @return
	 */
	public static AdsFragment newInstance(AdsItem adsItem, Activity act) {
		// Sets the fields directly and also stores the item in the arguments, because a fragment
		// the system rebuilds loses its fields but keeps its arguments.
		AdsFragment adsFragment = new AdsFragment();
		adsFragment.instance = (HomeBaseActivity) act;
		adsFragment.adsItem = adsItem;
		Bundle args = new Bundle();
		args.putSerializable("adsItem", adsItem);
		adsFragment.setArguments(args);
		return adsFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reread here so both fields are set even after the fragment was restored; the host must
		// be a HomeBaseActivity or this cast throws.
		instance = (HomeBaseActivity) getActivity();
		adsItem = (AdsItem) getArguments().getSerializable("adsItem");
		// Empty URLs and failed loads fall back to the default background, and the view is cleared
		// before each load. RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
				.showImageOnFail(R.drawable.xiu_room_default_bg)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mLayout != null) {
			// The view already exists; detach it from its old parent and
			// reuse it instead of inflating again.
			ViewParent parent = mLayout.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mLayout);
			}
			return mLayout;
		}

		mLayout = (FrameLayout) inflater.inflate(R.layout.xiu_item_ads_image,
				container, false);
		adsImg = (ImageView) mLayout.findViewById(R.id.ads_image);
		if (adsItem != null) {
			// Kind 1 shows the room cover image; every other kind shows the plain picture URL.
			if (adsItem.getAdsKind() == 1) {
				// 房间集合
				imageLoader.displayImage(adsItem.getRoom_cover_mobi(), adsImg,
						options);
			}else {
				imageLoader.displayImage(adsItem.getPic(), adsImg,options);
			}
			
		}

		adsImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.onClickAds(adsItem);
			}
		});

		return mLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
