/*
 * Shows the logged-in user's cars in a grid with a count line and a hint that leads to the shop
 * when there are no cars. doGetUserCar fills the list in onCreate and again in every onResume, so
 * the grid also refreshes after returning from the shop. Grid items call back through
 * setCarAction: a negative effectDay leads to a one-month renewal dialog, and any other value
 * makes that car the current one. After a successful renewal, both the car list and the account
 * balance are fetched again. After a successful switch, only the car list is fetched again. All
 * requests read the static Utility.user, so they need a logged-in user.
 */
package th.telrilio.ishowapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.UserCardCarListAdapter;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.intent.CarInterface;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCarActivity extends TelvivexBaseActivity implements CarInterface {
    private UserCarActivity instance;
    private TextView carDes;
    private TextView carNumber;
    private UserCardCarListAdapter carGridViewAdapter;
    private GridView carGridView;
    /**
     * The adapter starts on this empty list; each load replaces the field and hands the new list
     * to the adapter through setCarList.
     */
    private List<Car> carList = new ArrayList<Car>();
    private Button buyCarBtn;
    private LinearLayout navBar;
    private ImageButton leftBtn;
    private TextView noCarTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_user_car);
        navBar = (LinearLayout) findViewById(R.id.nav_bar);
        TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
        titleView.setText(R.string.myZuoJia);
        leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        carDes = (TextView) findViewById(R.id.car_des);
        carNumber = (TextView) findViewById(R.id.car_no);
        carDes.setText(R.string.myZuoJia);
        buyCarBtn = (Button) findViewById(R.id.buy_car_btn);
        buyCarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSmallAction();
            }
        });
        carGridView = (GridView) findViewById(R.id.carGridView);
        carGridViewAdapter = new UserCardCarListAdapter(instance, carList);
        carGridView.setAdapter(carGridViewAdapter);
        // The user id is read from the static Utility.user without a null check, so this screen
        // needs a logged-in user.
        doGetUserCar(String.valueOf(Utility.user.getUserid()));

        noCarTips = (TextView) findViewById(R.id.no_car_tips);
        noCarTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSmallAction();
            }
        });
    }

    private void doGetUserCar(String userId){
        Map<String,String> params = new HashMap<String,String>();
        params.put("userId", userId);

        ApiClient.getInstance().getUserCarList(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                // The parsed list replaces the field. A null result means the response could not
                // be read and produces a fixed failure text; otherwise the count is formatted from
                // the size, for example "2" for two cars.
                carList = ApiData.getInstance().getUserCarList(response);
                if(carList != null){
                    carNumber.setText(getString(R.string.gongXXliang, carList.size()));
                }else{
                    carNumber.setText("Failed to get data!");
                }
                // Null and empty lists both take the no-car branch, which gives the adapter a
                // fresh empty list (never null) and shows the hint with its shop text.
                if(carList != null && carList.size() > 0) {
                    carGridViewAdapter.setCarList(carList);
                    carGridViewAdapter.notifyDataSetChanged();
                    noCarTips.setVisibility(View.GONE);
                    for (Car car : carList) {
                        // Only the first car with state 3 is stored on the static user before the
                        // loop stops; if no car has that state, the stored car is left as it was.
                        if (car.getCarState() == 3) {
                            //current car.
                            Utility.user.setCarInfo(car);
                            break;
                        }
                    }
                }else {
                    //no car
                    carGridViewAdapter.setCarList(new ArrayList<Car>());
                    carGridViewAdapter.notifyDataSetChanged();
                    noCarTips.setText(R.string.noCar_toBuy);
                    noCarTips.setVisibility(View.VISIBLE);
                }
            }
        },params);
    }

    public void goToSmallAction(){
        Intent intent = new Intent(instance,SmallActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate as well, and again whenever the screen returns, for example from the
        // shop opened by goToSmallAction.
        doGetUserCar(String.valueOf(Utility.user.getUserid()));
    }

    @Override
    public void setCarAction(Car car,int effectDay) {
        // Only a negative effectDay asks for renewal: -1 opens the confirmation dialog, while 0 or
        // 5 switches straight to this car.
        if(effectDay < 0){
            //buy or buy continue
            clickBuyBtn(car);
        }else {
            doSetCarTask(car);
        }
    }

    public void clickBuyBtn(final Car car){
        String maintainCar = getString(R.string.confirmMaintainCar);
        showMaintainCarDialog(car,maintainCar,
                maintainCar,
                getString(R.string.ishow_ok));
    }

    public void showMaintainCarDialog(final Car car, String title,
                                     String text, String buttonOKtext) {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
        builder.setTitle(title);
        builder.setMessage(text);

        builder.setPositiveButton(buttonOKtext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the asynchronous request starts, so the request's
                // result arrives only as a toast.
                dialog.dismiss();
                doBuyCarAction(car);
            }
        });

        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Sends a renewal of exactly one month, identified by both car id and item id and signed with
     * the user's sign; the reply is parsed with the same parser as a purchase.
     */
    private void doBuyCarAction(final Car car){
        Map<String, String> pas = new HashMap<String, String>();
        pas.put("userId",String.valueOf(Utility.user.getUserid()));
        pas.put("carId", String.valueOf(car.getCarID()));
        pas.put("itemId", String.valueOf(car.getItemID()));
        pas.put("monthNum", "1");
        pas.put("usersign",Utility.user.getSign());

        ApiClient.getInstance().doCareCarAction(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                ReturnMessage rm = ApiData.getInstance().doBuyCarAction(response);
                if(rm.getReturnCode() == 0){
                    Utility.showToast(instance,getString(R.string.maintainSuccess));
                    //refresh user car list
                    doGetUserCar(String.valueOf(Utility.user.getUserid()));
                    //get user current amout.
                    doGetUserAccount();
                }else {
                    Utility.showToast(instance,rm.getMessage());
                }
            }
        }, pas);
    }

    private void doGetUserAccount(){
        Map<String,String> pas = new HashMap<String, String>();
        pas.put("userId", String.valueOf(Utility.user.getUserid()));

        ApiClient.getInstance().getUserAccount(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                // The new balance goes into the static field before the broadcast, so anything
                // that reacts to the broadcast reads the updated amount; any exception from
                // sending it is ignored.
                Utility.amount = ApiData.getInstance().getUserAccount(response);
                try {
                    Intent intent = new Intent("com.telvivex.refreshUserInfo");
                    instance.sendBroadcast(intent);
                }catch (Exception ignored){

                }
            }
        },pas);
    }

    private void doSetCarTask(final Car car){
        int carId = car.getCarID();

        //send to serv
        ApiClient.getInstance().doSetCarAction(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                ReturnMessage rm = ApiData.getInstance().doGetReturnMessage(response);
                if(rm.getReturnCode() == 0){
                    Utility.showToast(instance,getString(R.string.changeCarSuccess));
                    // The chosen car is stored locally at once; the reload that follows can
                    // replace it with whichever car the server reports in state 3.
                    Utility.user.setCarInfo(car);
                    //refresh user car list
                    doGetUserCar(String.valueOf(Utility.user.getUserid()));
                }else {
                    Utility.showToast(instance,rm.getMessage());
                }
            }
        },String.valueOf(carId));
    }
}
