/*
 * Lets the user type feedback and send it, with their user id, from the nav bar's send button. The
 * response handler clears the text and thanks the user when the server returns code 0, and does
 * the same when the request fails. Any other code shows a failure toast.
 */
package th.telrilio.ishowapp;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.util.Utility;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends TelvivexBaseActivity {
	/**
	 * Points at this activity, which the listeners and the handler use for finishing and as the
	 * toast Context.
	 */
	private FeedBackActivity instance;
	private TextView rightBtn;
	private EditText contentText;
	private AsyncHttpResponseHandler mApiHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		this.setContentView(R.layout.activity_feedback);
		LinearLayout navBar = (LinearLayout) this.findViewById(R.id.nav_bar);
		TextView titleText = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleText.setText(R.string.feed_back);
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.finish();
			}

		});
		contentText = (EditText) this.findViewById(R.id.content_text);
		ImageView devideImg = (ImageView) navBar.findViewById(R.id.nav_devide_img);
		devideImg.setVisibility(View.VISIBLE);
		rightBtn = (TextView) navBar.findViewById(R.id.nav_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.send);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				// Reads the id from Utility.user, which must be set before send is pressed; the
				// text is sent as typed, even when empty.
				params.put("userId", String.valueOf(Utility.user.getUserid()));
				params.put("content", contentText.getText().toString());
				// mApiHandler is assigned later in onCreate, but a click can only come after
				// onCreate returns, so it is set by then.
				ApiClient.getInstance().getFeedBackAction(mApiHandler, params);

			}
		});

		mApiHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				// A failed request gets the same thanks toast and cleared text as a success.
				contentText.setText("");
				Utility.showToast(instance, getString(R.string.thanksYourOpinion));
				super.onFailure(error, content);
			}

			@Override
			public void onSuccess(String reponse) {
				try {
					JSONObject json = new JSONObject(reponse);
					// getInt throws JSONException when "code" is missing or not a number; that
					// case, like unparsable JSON, only prints the trace and shows nothing.
					int err_code = json.getInt("code");
					if (err_code == 0) {
						Utility.showToast(instance, getString(R.string.thanksYourOpinion));
						contentText.setText("");
					} else {
						Utility.showToast(instance, "Failure!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

}
