/*
 * Shows the privilege screen: onCreate sets the title and back button and places
 * SmallFragment.newInstance(1) into vip_frame. The public clickBuyBtn starts a car purchase,
 * opening the login dialog when no one is logged in and otherwise asking for confirmation;
 * confirming calls doBuyCarAction, which sends the request and reports the outcome as a toast.
 * goToPayActivity opens the pay flow through IShowUtil.gotoPay.
 */
package th.telrilio.ishowapp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.SmallBaseActivity;
import com.telvivex.sdk.SmallFragment;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;

import java.util.HashMap;
import java.util.Map;

import th.telrilio.ishowapp.util.IShowUtil;
import th.telrilio.ishowapp.util.MyDialogFactory;

public class VipActivity extends SmallBaseActivity {
	private VipActivity instance;
	private LinearLayout navBar;
	private ImageButton leftBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_vip);
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleText = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleText.setText(R.string.myPrivilege);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		SmallFragment fragment = SmallFragment.newInstance(1);
		FrameLayout layout = (FrameLayout) findViewById(R.id.vip_frame);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace rather than add swaps out any fragment already held by vip_frame.
		ft.replace(R.id.vip_frame, fragment);
		ft.commit();
	}

	/**
	 * The car is final so the positive button's listener can read its id when tapped.
	 */
	private void showBuyCarDialog(final Car car, String title, String text, String buttonText) {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doBuyCarAction(String.valueOf(car.getCarID()));
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	public void clickBuyBtn(Car car) {
		if (!Utility.IS_LOGIN) {
			MyDialogFactory.showDefaultLoginDialog(instance);
		} else {
			String buycar = getString(R.string.confirmBuyCar);
			// The same confirmation string serves as both title and message.
			showBuyCarDialog(car, buycar, buycar, getString(R.string.ok));
		}
	}

	private void doBuyCarAction(String carId) {
		// The request names the buyer by the shared Utility.user id and sign, so it needs a
		// logged-in user, which clickBuyBtn checks before the dialog is shown.
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		pas.put("carId", carId);
		pas.put("usersign", Utility.user.getSign());
		ApiHandler apiHandler = new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				ReturnMessage rm = ApiData.getInstance().doBuyCarAction(response);
				// Return code 0 means the purchase went through; otherwise the server's message is
				// shown as is.
				if (rm.getReturnCode() == 0) {
					Utility.showToast(instance, getString(R.string.buyCarSuccess));
				} else {
					Utility.showToast(instance, rm.getMessage());
				}
			}
		};
		ApiClient.getInstance().doBuyCarAction(apiHandler, pas);
	}

	public void goToPayActivity() {
		IShowUtil.gotoPay(instance, 0);
	};
}
