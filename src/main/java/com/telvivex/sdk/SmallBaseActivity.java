/*
 * Base activity that drops the window title bar; clickBuyBtn and goToPayActivity do nothing here,
 * so subclasses override them.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.telvivex.sdk.dal.Car;

public class SmallBaseActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void clickBuyBtn(Car car) {
	}

	public void goToPayActivity() {
	}
}
