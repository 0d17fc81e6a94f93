/*
 * WebView with JavaScript switched on at creation. setTextZoom passes a percentage straight to the
 * settings, e.g. 150 draws text at one and a half times its size.
 */
package com.telvivex.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the room chat page (assets/index.html), whose script the app calls through loadUrl.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}

	public void setTextZoom(int textZoom) {
		getSettings().setTextZoom(textZoom);
	}
}
