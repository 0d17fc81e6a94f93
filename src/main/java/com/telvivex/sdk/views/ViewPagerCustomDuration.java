/*
 * Changes how long ViewPager page changes take. Through reflection it swaps the pager's private
 * scroller for one that multiplies every scroll duration by a settable factor.
 */
package com.telvivex.sdk.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-change scroll lasts a multiple of the usual time (the home ads banner).
 */
public class ViewPagerCustomDuration extends ViewPager {

	private ScrollerCustomDuration mScroller;

	public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			// Reuses the pager's own static interpolator, so only the timing changes and the
			// easing curve stays the same.
			mScroller = new ScrollerCustomDuration(context, (Interpolator) interpolator.get(null));
			scroller.set(this, mScroller);
		} catch (Exception e) {
			mScroller = null;
		}
	}

	public void setScrollDurationFactor(double factor) {
		if (mScroller != null) {
			mScroller.factor = factor;
		}
	}

	private static class ScrollerCustomDuration extends Scroller {
		private double factor = 1;

		ScrollerCustomDuration(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// For example, factor 5 turns a 200 ms scroll into 1000 ms; the product is truncated
			// to int.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
