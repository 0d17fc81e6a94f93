/*
 * Shows a web page, whose address comes from the "url" intent extra, in a full-screen in-app
 * browser with close, refresh, back, forward and home controls. strUrl holds the start page and
 * strFreshUrl holds the page most recently started. The WebViewClient updates strFreshUrl and the
 * back button's state, and the buttons read both fields. A progress bar follows load progress. Any
 * SSL error cancels the load and shows a dialog whose OK button closes the activity.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class WebActivity extends Activity {
	private final String TAG = "WebActivity";
	Context mContext;
	private FrameLayout mFbBg;
	private Button mBtBack;
	private Button mBtForward;
	private Button mBtHome;
	private WebView mWebView;
	private ProgressBar mPbProgress;
	private Button mBtClose;
	private ImageView mIvRefresh;
	private SimpleDateFormat datetime;
	private AppPreferences appPrefs;
	/**
	 * Address of the page most recently started, set in onPageStarted and reloaded by the refresh
	 * icon; it stays empty until the first page starts loading.
	 */
	private String strFreshUrl = "";
	/**
	 * Start page from the intent; home reloads it, and onPageStarted compares against it to decide
	 * when back becomes enabled.
	 */
	private String strUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must provide every view id looked up below, or findViewById returns null
		// and the later calls on that view throw.
		if (Consts.isTablet(this)) {
			this.setContentView(R.layout.custom_web_oauth_login_dialog_tablet);
		} else {
			this.setContentView(R.layout.custom_web_oauth_login_dialog);
		}
		mContext = this;
		Consts.setUpSystem(WebActivity.this);
		datetime = new SimpleDateFormat("yyyyMMdd");
		appPrefs = new AppPreferences(WebActivity.this);

		// Precondition: the starting intent must carry a "url" string extra; without it
		// getStringExtra returns null and toString() throws before the web view is set up.
		strUrl = getIntent().getStringExtra("url").toString();
		Consts.Log("NOTICES URL: " + strUrl);

		// The window and the background frame are both sized to the full display in pixels, so the
		// dialog-style layout fills the screen.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mFbBg = (FrameLayout) findViewById(R.id.mFbBg);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		int popupWidthScreen = displaymetrics.widthPixels;
		int popupHeightScreen = displaymetrics.heightPixels;

		Typeface typeFaceFont = Typeface.createFromAsset(getAssets(),
				"fonts/RSU_BOLD.ttf");
		TextView mTvHeader = (TextView) findViewById(R.id.mTvHeader);
		mTvHeader.setText(Consts.GAME_NAME);
		mTvHeader.setTypeface(typeFaceFont);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				popupWidthScreen, popupHeightScreen);
		mFbBg.setLayoutParams(params);

		mBtClose = (Button) findViewById(R.id.mBtClose);
		mBtClose.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.this.finish();
			}
		});

		mIvRefresh = (ImageView) findViewById(R.id.mIvRefresh);
		mIvRefresh.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks already arrive on the UI thread, so runOnUiThread runs this body at once;
				// stopLoading ends any load in progress before the new one starts.
				runOnUiThread(new Runnable() {
					public void run() {
						mWebView.stopLoading();
						mWebView.loadUrl(strFreshUrl);
					}
				});

			}
		});

		mBtBack = (Button) findViewById(R.id.mBtBack);
		mBtBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						mWebView.stopLoading();
						mWebView.goBack();
						// After going back there is a page to go forward to, so forward is turned
						// on here; nothing in this class turns it off again.
						mBtForward.setEnabled(true);
					}
				});
			}
		});

		mBtForward = (Button) findViewById(R.id.mBtForward);
		mBtForward.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						mWebView.stopLoading();
						mWebView.goForward();
					}
				});
			}
		});

		mBtHome = (Button) findViewById(R.id.mBtHome);
		mBtHome.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						mWebView.stopLoading();
						mWebView.loadUrl(strUrl);
					}
				});
			}
		});

		// Both history buttons start off; onPageStarted enables back once a page other than strUrl
		// starts, and a back press enables forward.
		mBtBack.setEnabled(false);
		mBtForward.setEnabled(false);

		mPbProgress = (ProgressBar) findViewById(R.id.mPbProgress);
		String newUA = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
		mWebView = (WebView) this.findViewById(R.id.mWvWebView);

		WebSettings webSettings = mWebView.getSettings();
		// Sends a fixed desktop Firefox user-agent string in place of the WebView default.
		webSettings.setUserAgentString(newUA);
		webSettings.setSaveFormData(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);

		// Overview mode with a wide viewport lays pages out at full width and zooms out to fit the
		// screen.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar is hidden only at exactly 100 and shown for any lower value, so each new
				// load brings it back.
				if (progress == 100) {
					mPbProgress.setVisibility(View.GONE);

				} else {
					mPbProgress.setVisibility(View.VISIBLE);
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			// Returning false lets this WebView load every link itself rather than handing it to
			// another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				strFreshUrl = url;
				if (!url.equals(strUrl)) {
					mBtBack.setEnabled(true);
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				Log.e(TAG, "onReceivedSslError");
				// cancel() stops the load instead of proceeding past the certificate problem; the
				// dialog then reports the cause.
				handler.cancel();
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				AlertDialog alertDialog = builder.create();
				String message = "Certificate error.";
				// Only four primary error codes get their own message; any other code keeps the
				// generic "Certificate error." text.
				switch (error.getPrimaryError()) {
				case SslError.SSL_IDMISMATCH:
					message = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_EXPIRED:
					message = "The certificate has expired.";
					break;
				case SslError.SSL_NOTYETVALID:
					message = "The certificate is not yet valid.";
					break;
				case SslError.SSL_UNTRUSTED:
					message = "The certificate authority is not trusted.";
					break;
				}
				alertDialog.setTitle("SSL Certificate Error");
				alertDialog.setMessage(message);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d("CHECK", "Button ok pressed");
								// OK closes the whole activity, not only the dialog.
								WebActivity.this.finish();
							}
						});
				alertDialog.show();
			}

		});

		// Loads the start page after all settings and clients are in place; onCreate runs on the
		// UI thread, so this runs at once.
		runOnUiThread(new Runnable() {
			public void run() {
				mWebView.loadUrl(strUrl);
			}
		});
	}
}
