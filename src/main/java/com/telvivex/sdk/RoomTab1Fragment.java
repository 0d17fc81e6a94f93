/*
 * Shows one chat stream (public, private or horn, chosen by the chatKind argument) in a WebView
 * that loads a bundled HTML page, and registers a handler with the hosting RoomBaseActivity so the
 * activity can push messages into it. Each pushed message string goes to loadUrl as is, but until
 * the page's script calls onReady through the "android" bridge, messages are queued instead, then
 * replayed in arrival order and the queue dropped. The bridge object also turns clicks inside the
 * page into activity actions. The WebView is kept across view recreation, so the loaded page
 * survives.
 */
package com.telvivex.sdk;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyWebView;

import java.util.ArrayList;
import java.util.List;

public class RoomTab1Fragment extends Fragment {
	public MyWebView	chartView;
	/**
	 * Set once, on the UI thread, when the page reports ready, and never reset, so a reused
	 * WebView keeps taking messages directly.
	 */
	private Boolean	_isJsFinish	= false;
	/**
	 * Holds messages that arrive before the page is ready, in arrival order; it is set to null
	 * after the flush, which is why addMessage checks for null.
	 */
	private List<String>	_jsBeeforeFinish	= new ArrayList<String>();
	private int				chatKind;
	private RoomBaseActivity instance;
	
	/**
	 * chatKind 1 fills the activity's public chat handler slot, 2 the private one, and any other
	 * value the horn one (see onCreateView).
	 */
	public static RoomTab1Fragment newInstance(int chatKind) {
		RoomTab1Fragment fragment = new RoomTab1Fragment();
		Bundle args = new Bundle();
		args.putInt("chatKind", chatKind);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the view is rebuilt, the existing WebView is detached from its old parent and
		// returned instead of inflating a new one; a View can have only one parent, so it must be
		// removed before the container adds it again.
		if (chartView != null) {
			ViewGroup parent = (ViewGroup) chartView.getParent();
			if (parent != null) {
				parent.removeView(chartView);
			}
			return chartView;
		}
		chatKind = getArguments().getInt("chatKind");
		chartView = (MyWebView) inflater.inflate(R.layout.xiu2_fragment_room_tab1, container, false);
		if (Build.VERSION.SDK_INT > 13) {
			chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The bridge is exposed to page script under the name "android"; only its
		// @JavascriptInterface methods are callable from the page.
		chartView.addJavascriptInterface(new Jsobject(chatKind), "android");
		
		// The stored choice maps 0 to 115%, 1 to 100% and every other value, such as 2, to 130%.
		int fontSizeType = PreferencesUtils.getInt("fontsize");
		if (fontSizeType == 0) {
			chartView.setTextZoom(115);
			
		} else if (fontSizeType == 1) {
			chartView.setTextZoom(100);
		} else {
			chartView.setTextZoom(130);
		}
		
		chartView.loadUrl("file:///android_asset/index.html");
		
		PublicChatHandler chatHandler = new PublicChatHandler() {
			
			@Override
			public void addMessage(String mess) {
				
				if (_isJsFinish == false) {
					if (_jsBeeforeFinish != null)
						_jsBeeforeFinish.add(mess);
				} else {
					chartView.loadUrl(mess);
				}
			}
		};
		
		// The cast requires the host to be a RoomBaseActivity; the same instance is used later by
		// the bridge callbacks.
		instance = (RoomBaseActivity) getActivity();
		if (chatKind == 1) {
			instance.setPublicChatHandler(chatHandler);
		} else if (chatKind == 2) {
			instance.setPrivateChatHandler(chatHandler);
		} else {
			instance.setHornChatHandler(chatHandler);
		}
		return chartView;
	}
	
	class Jsobject {
		private int	_jsKind	= 1;
		
		public Jsobject(int jsKind) {
			_jsKind = jsKind;
		}
		
		@JavascriptInterface
		public void onReady() {
			// The script calls this on its own thread; the flush runs on the UI thread, where the
			// WebView must be called and where addMessage runs.
			instance.runOnUiThread(new Runnable() {
				public void run() {
					// Setting the flag and draining the queue in one UI-thread task means
					// addMessage, also on the UI thread, cannot slip a message in between, so
					// order is kept.
					_isJsFinish = true;
					if (_jsBeeforeFinish != null && _jsBeeforeFinish.size() > 0) {
						for (String curUrl : _jsBeeforeFinish) {
							chartView.loadUrl(curUrl);
						}
						// With the list gone, later messages take the direct path because
						// _isJsFinish is already true.
						_jsBeeforeFinish = null;
					}
				}
			});
		}
		
		@JavascriptInterface
		public void personClick(final int userId, final String userName) {
			// Like onReady, this arrives on the script's thread; the popup opens on the UI thread.
			instance.runOnUiThread(new Runnable() {
				public void run() {
					// Clicks on the current user's own name are ignored.
					if (userId != Utility.user.getUserid()) {
						instance.personClickAction(userId, userName);
					}
				}
			});
		}
		
		@JavascriptInterface
		public void noticeClick(final int noticeCode) {
			// Like onReady, this arrives on the script's thread; the screens open on the UI thread.
			instance.runOnUiThread(new Runnable() {
				public void run() {
					// Code 1 opens payment, 2 shows the login prompt, 3 does nothing and 4 opens
					// the share view; any other code is ignored.
					if (noticeCode == 1) {
						instance.gotoPayActivity();
					} else if (noticeCode == 2) {
						instance.showLoginAlert();
					} else if (noticeCode == 3) {
						
					} else if (noticeCode == 4) {
						instance.popShareView();
					}
				}
			});
		}
	}
	
}
