/*
 * Hosts a tabbed pager of fragment pages and handles the buy and pay hooks that the base class
 * exposes. The pager gets its pages from a pager adapter, and a tab indicator is bound to the
 * pager for navigation. A buy request first passes a login check, then a confirmation dialog. Only
 * the dialog's positive button reaches doBuyCarAction, which sends an asynchronous request built
 * from the static logged-in user and toasts the server's verdict.
 */
package th.telrilio.ishowapp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.SmallBaseActivity;
import com.telvivex.sdk.adapter.SmallPagerAdapter;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.Map;

import th.telrilio.ishowapp.util.IShowUtil;
import th.telrilio.ishowapp.util.MyDialogFactory;

public class SmallActivity extends SmallBaseActivity{
    /**
     * Set first in onCreate, so anonymous listeners and dialog builders can pass the activity as
     * their Context.
     */
    private SmallActivity instance;
    private SmallPagerAdapter mAdapter;
    private ViewPager mPager;
    private ImageButton leftBtn;
    private LinearLayout navBar;
    private TabPageIndicator mIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.xiu2_activity_small);

        navBar = (LinearLayout) findViewById(R.id.nav_bar);
        TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
        titleView.setText(R.string.shangcheng);

        leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Built on the support fragment manager, so the pages are fragments owned by this
        // activity.
        mAdapter = new SmallPagerAdapter(getSupportFragmentManager());

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // Bound only after the pager has its adapter, because the indicator reads the adapter to
        // build its tabs.
        mIndicator.setViewPager(mPager);

        // Registered on the indicator rather than the pager, because binding the indicator makes
        // it the pager's page-change listener and it forwards events to this one.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * The car is captured as final so the positive-button callback can read its id after the
     * dialog is shown; the negative button just closes the dialog.
     */
    private void showBuyCarDialog(final Car car, String title,
                                  String text, String buttonOKtext) {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
        builder.setTitle(title);
        builder.setMessage(text);

        builder.setPositiveButton(buttonOKtext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id is converted to a string because every request parameter is a string; the
                // request is asynchronous, so the dialog closes at once.
                doBuyCarAction(String.valueOf(car.getCarID()));
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel,null);
        builder.show();
    }

    @Override
    public void clickBuyBtn(final Car car){
        // The static login flag decides the path: when it is false, only the login dialog is shown
        // and no dialog or request for the purchase is created.
        if(!Utility.IS_LOGIN){
            //show login dialog
            MyDialogFactory.showDefaultLoginDialog(instance);
        }else{
            String buycar = getString(R.string.confirmBuyCar);
            // The same confirmation text serves as both the dialog title and its message.
            showBuyCarDialog(car,buycar,buycar,getString(R.string.ok));
        }
    }

    /**
     * Needs Utility.user to be set, because its id and sign are read without a null check; this is
     * why clickBuyBtn gates on login.
     */
    private void doBuyCarAction(String carId){
        Map<String, String> pas = new HashMap<String, String>();
        pas.put("userId",String.valueOf(Utility.user.getUserid()));
        pas.put("carId", carId);
        pas.put("usersign",Utility.user.getSign());

        ApiClient.getInstance().doBuyCarAction(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                ReturnMessage rm = ApiData.getInstance().doBuyCarAction(response);
                // A return code of 0 shows the fixed success string; any other code shows the
                // message text the server sent back.
                if(rm.getReturnCode() == 0){
                    Utility.showToast(instance,getString(R.string.buyCarSuccess));
                }else {
                    Utility.showToast(instance,rm.getMessage());
                }
            }
        }, pas);
    }

    @Override
    public void goToPayActivity(){
        IShowUtil.gotoPay(instance, 0);
    }
}
