/*
 * Extends MoreActivity to hide the window title and, whenever the screen finishes, to ask the
 * server for the user's account balance and store it in Utility.amount.
 */
package th.telrilio.ishowapp;

import android.os.Bundle;
import android.view.Window;

import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;
import com.soldanix.winnersdk.MoreActivity;

import java.util.HashMap;
import java.util.Map;

public class MyMoreActivity extends MoreActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before content is added to the window, hence before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		// Refresh the user's balance when leaving this screen.
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		// Only onSuccess is overridden here, so a failed request leaves Utility.amount as it was.
		ApiClient.getInstance().getUserAccount(new ApiHandler() {

			@Override
			public void onSuccess(String response) {
				Utility.amount = ApiData.getInstance().getUserAccount(response);
			}
		}, pas);

		super.finish();
	}

}
