/*
 * Draws a row of count circles centred in the view and fills the one for the pager's current page.
 * It listens to the pager given to setViewPager and stores the selected position unchanged. The
 * position is reduced modulo count only when drawing, so positions far beyond count still map onto
 * a circle.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circle indicator for a pager that loops by reporting Integer.MAX_VALUE pages (the home ads
 * banner): it draws setCount circles and marks page (position % count).
 */
public class CirclePageIndicatorForMaxIntValue extends View implements ViewPager.OnPageChangeListener {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int currentPage;

	public CirclePageIndicatorForMaxIntValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		pagePaint.setColor(Color.parseColor("#88FFFFFF"));
		fillPaint.setColor(Color.parseColor("#FFFF5A5F"));
	}

	public void setViewPager(ViewPager view) {
		view.addOnPageChangeListener(this);
		currentPage = view.getCurrentItem();
		invalidate();
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Returning here also keeps the modulo below from dividing by zero.
		if (count == 0) {
			return;
		}
		// Sizes follow the view height: height 40 gives radius 10 and centres 30 apart. With count
		// 3 and width 200, the first centre is at (200 - 60) / 2 = 70, then 100 and 130.
		float radius = getHeight() / 4f;
		float step = radius * 3;
		float startX = (getWidth() - step * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * step, cy, radius, i == currentPage % count ? fillPaint : pagePaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
