/*
 * Shows the cached balance and three pack buttons. A tap records the pack's amount and starts the
 * billing flow for the SKU "coupon_" plus that amount. The result arrives in onPurchasesUpdated,
 * where any code other than OK ends the screen with a toast. On OK it sends the amount and room id
 * to doBillAction. On server code 0 it reloads the user's balance into Utility.amount before
 * finishing.
 */
package th.telrilio.ishowapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Top-up screen (extra "roomId"): the user picks a coupon pack and pays through Google Play.
 * Only a purchase that Play reports as paid is booked with /pay/fastBill; anything else ends the
 * screen unpaid.
 */
public class GooglePayActivity extends Activity implements BillingClient.PurchasesUpdatedListener {
	private static final int[] PACK_IDS = { R.id.pay_pack_1, R.id.pay_pack_2, R.id.pay_pack_3 };
	/**
	 * Index-matched with PACK_IDS: the second button pays 500 under SKU coupon_500.
	 */
	private static final String[] PACK_AMOUNTS = { "100", "500", "1000" };

	private BillingClient billingClient;
	private int roomId;
	/**
	 * Carries the tapped amount from the click to the booking request in onPurchasesUpdated.
	 */
	private String payingAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_pay);
		// 0 when the extra is missing.
		roomId = getIntent().getIntExtra("roomId", 0);
		billingClient = BillingClient.newClient(this, this);
		((TextView) findViewById(R.id.pay_balance)).setText("Balance: " + Utility.amount);
		for (int i = 0; i < PACK_IDS.length; i++) {
			final String amount = PACK_AMOUNTS[i];
			findViewById(PACK_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payingAmount = amount;
					billingClient.launchBillingFlow(GooglePayActivity.this, "coupon_" + amount);
				}
			});
		}
	}

	@Override
	public void onPurchasesUpdated(int responseCode, String sku, String purchaseToken) {
		if (responseCode != BillingClient.OK) {
			Utility.showToast(this, "Payment was not completed");
			finish();
			return;
		}
		ApiClient.getInstance().doBillAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				ReturnMessage rm = ApiData.getInstance().doGetReturnMessage(response);
				// A non-zero return code means the server refused the booking. Its message is
				// shown as the toast and the balance is not reloaded.
				if (rm.getReturnCode() != 0) {
					Utility.showToast(GooglePayActivity.this, rm.getMessage());
					finish();
					return;
				}
				Map<String, String> pas = new HashMap<String, String>();
				pas.put("userId", String.valueOf(Utility.user.getUserid()));
				ApiClient.getInstance().getUserAccount(new ApiHandler() {
					@Override
					public void onSuccess(String response) {
						int amount = ApiData.getInstance().getUserAccount(response);
						// A negative result leaves the cached balance as it was; the screen
						// finishes either way.
						if (amount >= 0) Utility.amount = amount;
						finish();
					}
				}, pas);
			}
		}, payingAmount, roomId);
	}
}
