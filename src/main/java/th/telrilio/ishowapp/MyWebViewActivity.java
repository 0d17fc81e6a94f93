package th.telrilio.ishowapp;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;

/**
 * Shows the web page given in the extra "url" (events, help centre, ads); links open in place and
 * the title bar shows the page's title.
 */
public class MyWebViewActivity extends TelvivexBaseActivity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_activity_web);
		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final TextView titleText = (TextView) navBar.findViewById(R.id.home_tag_title);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				titleText.setText(view.getTitle());
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
