/*
 * Same marquee with white text instead of yellow. The parent constructor reads textColor once, so
 * the override applies from the first frame.
 */
package com.telvivex.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The song-order marquee: the same scrolling line, in its own colour.
 */
public class MarqueeTextSurfaceView2 extends MarqueeTextSurfaceView {

	public MarqueeTextSurfaceView2(Context context) {
		super(context);
	}

	public MarqueeTextSurfaceView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int textColor() {
		return Color.WHITE;
	}
}
