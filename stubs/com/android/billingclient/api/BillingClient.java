// Stand-in for Google Play Billing (the store cannot be reached here): every purchase answers
// unpaid (BILLING_UNAVAILABLE). Only a test's own call to setTestResponse can make it answer otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	public static final int BILLING_UNAVAILABLE = 3;

	public interface PurchasesUpdatedListener {
		void onPurchasesUpdated(int responseCode, String sku, String purchaseToken);
	}

	private static int testResponse = BILLING_UNAVAILABLE;
	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static BillingClient newClient(Context context, PurchasesUpdatedListener listener) {
		return new BillingClient(listener);
	}

	/** For tests only: the answer the next purchases get. */
	public static void setTestResponse(int responseCode) {
		testResponse = responseCode;
	}

	public void launchBillingFlow(Activity activity, final String sku) {
		final int code = testResponse;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchasesUpdated(code, sku, code == OK ? "test-purchase-" + sku : null);
			}
		});
	}
}
