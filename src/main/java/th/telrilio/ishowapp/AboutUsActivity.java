/*
 * Shows an about page bundled in the app's assets in a WebView, under a nav bar titled with the
 * about-us string whose left button closes the screen.
 */
package th.telrilio.ishowapp;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;

public class AboutUsActivity extends TelvivexBaseActivity {
	/**
	 * Static, so it holds the most recently created instance; the back button finishes whichever
	 * activity that is.
	 */
	private static AboutUsActivity instance;
	private WebView webView;
	private LinearLayout navBar;
	private ImageButton leftBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		this.setContentView(R.layout.activity_aboutus);
		navBar = (LinearLayout) this.findViewById(R.id.nav_bar);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.finish();

			}

		});
		TextView titleText = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleText.setText(R.string.about_us);
		webView = (WebView) this.findViewById(R.id.web_view);
		webView.loadUrl("file:///android_asset/about.html");

	}
}
