/*
 * Shows images from a URL array extra in a full-screen, title-less ViewPager, opened at the given
 * position. Each page is a plain ImageView created when the pager needs it and removed when the
 * pager drops it. Images load through Universal Image Loader with memory and disk caching and a
 * fallback drawable for empty or failed URLs.
 */
package com.telvivex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.telvivex.sdk.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen album viewer: one page per image URL of Constants.Extra.IMAGES, opened on
 * Constants.Extra.IMAGE_POSITION.
 */
public class AlbumActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiu_activity_album);

		final String[] imageUrls = getIntent().getStringArrayExtra(Constants.Extra.IMAGES);
		// Defaults to the first image; setCurrentItem clamps a position past the end to the last
		// page.
		int position = getIntent().getIntExtra(Constants.Extra.IMAGE_POSITION, 0);
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
				.showImageOnFail(R.drawable.xiu_room_default_bg)
				.cacheInMemory(true).cacheOnDisk(true).build();

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing extra gives zero pages instead of a crash.
				return imageUrls == null ? 0 : imageUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Holds because instantiateItem returns the page's own view as its key object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(AlbumActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(imageUrls[position], imageView, options);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem added; scrolling back rebuilds the page,
				// and the caches let the loader reuse the image.
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(position);
	}
}
