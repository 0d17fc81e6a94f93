/*
 * Shows and edits the app settings, and each value lives in a different store. Push state is kept
 * by WinnerNotification, the Wi-Fi video flag by AppInfoKeeper, and the coupon tip, its count and
 * the font size by PreferencesUtils. onCreate wires the title bar, then initViews reads every
 * stored value to set the checkbox icons, the coupon editor and the highlighted font button.
 * onClick is the one listener for all rows; it writes each new value and then updates the matching
 * view. The update row calls doUpdate, which compares the server's version code with the installed
 * one.
 */
package th.telrilio.ishowapp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.update.UpdateManager;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.data.ApiHandler;
import com.soldanix.winnersdk.WinnerNotification;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SettingsActivity extends TelvivexBaseActivity implements View.OnClickListener {

    /**
     * Holds this activity so anonymous listeners and callbacks can use it as a Context.
     */
    private SettingsActivity instance;

    private RelativeLayout mLayPush;
    
    private RelativeLayout mLayVideoTip;    

    /**
     * mLayCouponTip is looked up but gets no listener; the coupon toggle is mImgCoupon.
     * mLayCouponSet holds the count editor and is visible only while the tip is on.
     */
    private LinearLayout mLayCouponTip;
    private LinearLayout mLayCouponSet;

    private RelativeLayout mLayOpinion;
    private RelativeLayout mLayAboutApp;
    private RelativeLayout mLayUpdate;

    /**
     * The three font buttons act as a single choice, and setFontColor highlights exactly one of
     * them.
     */
    private TextView fontsize_big;
    private TextView fontsize_normal;
    private TextView fontsize_small;
   
    private ImageView mImgPush;
    private ImageView mImgVideo;
    private ImageView mImgCoupon;
    protected static final String TAG = null;
    
    private TextView mTvUpdate;
    private EditText mEditTCouponNum;
    private TextView mTvConfirm;
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance must be set before initViews, which passes it to Utility and AppInfoKeeper.
        instance = this;
        setContentView(R.layout.activity_setting);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        // The back button and title are searched inside nav_bar, so both must be children of that
        // layout.
        LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
        ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.finish();
            }
        });
        TextView titleText = (TextView) navBar.findViewById(R.id.home_tag_title);
        titleText.setText(R.string.settings);
    }

    private void initViews() {
        mLayPush = (RelativeLayout) findViewById(R.id.menu_push);
        mLayVideoTip = (RelativeLayout) findViewById(R.id.menu_video_tip);
        mLayCouponTip = (LinearLayout) findViewById(R.id.menu_coupon_tip);
        mLayCouponSet = (LinearLayout) findViewById(R.id.layout_coupon_set);
        mLayOpinion = (RelativeLayout) findViewById(R.id.menu_opinion);
        mLayAboutApp = (RelativeLayout) findViewById(R.id.menu_about_app);
        mLayUpdate = (RelativeLayout) findViewById(R.id.menu_version_update);
        fontsize_big = (TextView) findViewById(R.id.fontsize_big);
        fontsize_normal = (TextView) findViewById(R.id.fontsize_normal);
        fontsize_small = (TextView) findViewById(R.id.fontsize_small);
        mImgPush = (ImageView) findViewById(R.id.icon_push);
        mImgVideo = (ImageView) findViewById(R.id.icon_video_tip);
        mImgCoupon = (ImageView) findViewById(R.id.icon_coupon_tip);
        mTvUpdate = (TextView) findViewById(R.id.tv_version_update);
        mEditTCouponNum = (EditText) findViewById(R.id.editText_coupon_num);
        mTvConfirm = (TextView) findViewById(R.id.tv_setting);

        // The number keyboard limits what is typed, but the confirm handler still guards the
        // parse.
        mEditTCouponNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        mLayPush.setOnClickListener(this);
        mLayVideoTip.setOnClickListener(this);
        mLayOpinion.setOnClickListener(this);
        mLayAboutApp.setOnClickListener(this);
        mLayUpdate.setOnClickListener(this);
        mImgCoupon.setOnClickListener(this);
        mEditTCouponNum.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        fontsize_big.setOnClickListener(this);
        fontsize_normal.setOnClickListener(this);
        fontsize_small.setOnClickListener(this);
        // The version name fills the placeholder in the versionVxxxUpdate string.
        mTvUpdate.setText(getString(R.string.versionVxxxUpdate, Utility.getVerName(instance)));
      
        WinnerNotification mWinnerNotification = new WinnerNotification(this);
        // Push counts as on only when the stored setting is the string "1"; any other value shows
        // the off icon.
        if(mWinnerNotification.getSettingNotification().equals("1")){        	 
        	mImgPush.setImageResource(R.drawable.xiu_checkbox_on);	
        }else {       	
        	mImgPush.setImageResource(R.drawable.xiu_checkbox_off);
		}
        // The video flag is an int, and only 1 counts as on; 0 or any other value shows off.
        int curWifi = AppInfoKeeper.getAppWifiVedio(instance);
        if (curWifi ==1){
        	mImgVideo.setImageResource(R.drawable.xiu_checkbox_on);
        }else{
        	mImgVideo.setImageResource(R.drawable.xiu_checkbox_off);
        }
        
        // The count editor is shown and filled only when boolCouponsTip is 1. Otherwise it is
        // hidden and left empty.
        int openCouponTip = PreferencesUtils.getInt("boolCouponsTip");
        if(openCouponTip==1){
        	mImgCoupon.setImageResource(R.drawable.xiu_checkbox_on);
        	mLayCouponSet.setVisibility(View.VISIBLE);
        	int num = PreferencesUtils.getInt("intCouponsTip");
        	// ""+num turns the stored int into text; a stored 5 shows as "5".
        	mEditTCouponNum.setText(""+num);        	
        }else{
        	mImgCoupon.setImageResource(R.drawable.xiu_checkbox_off);
        	mLayCouponSet.setVisibility(View.GONE);
        }
        
        // The stored codes are 0 normal, 1 small and 2 big. Any other value, such as 7, falls to
        // setFontColor's last branch and highlights big.
        int fontSize = PreferencesUtils.getInt("fontsize");
        setFontColor(fontSize);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the coupon editor are registered but have no case below, so they do nothing
        // here.
        int id = v.getId();
        switch (id) {
            case R.id.menu_push:
            	// A new WinnerNotification is made on each tap. The listener, not this method,
            	// updates the icon once the change reports back.
            	WinnerNotification mWinnerNotification = new WinnerNotification(this);        
                mWinnerNotification.setSettingNotificationListener(new WinnerNotification.SettingNotificationListener() {
                              @Override
                              public void onResult(WinnerNotification.SettingNotificationResult result) {
                                 // When the status is false, only a log line is written and the
                                 // icon keeps its old state.
                                 if (result.getStatus()) {
                                	 MyLog.i(TAG, "RESULT SETTING IS: DEACTIVE");
                                                       
                                     if (result.getSettingNotification().equals("1")) {
                                    	 mImgPush.setImageResource(R.drawable.xiu_checkbox_on);
                                }	else{
                                    	mImgPush.setImageResource(R.drawable.xiu_checkbox_off);
                               } 
                             } else {
                        	MyLog.i(TAG, "SETTING PUSH NOTIFICATION FAILED");
                            }
                         }
                      });
                
                // The request flips the current state: a setting of "1" asks to deactivate, and
                // anything else asks to activate.
                if(mWinnerNotification.getSettingNotification().equals("1")){ 
                	 mWinnerNotification.setDeactiveNotification();
                }else{
                	mWinnerNotification.setActiveNotification(); 
    		}               	           
                break;
           case R.id.menu_video_tip:
            	// The flag flips between 0 and 1 and the icon changes at once. A stored value
            	// other than 1 counts as off, so the tap sets it to 1.
            	int videoTip = AppInfoKeeper.getAppWifiVedio(instance);
            	if(videoTip==1){
            		AppInfoKeeper.setAppWifiVedio(instance, 0);
            		mImgVideo.setImageResource(R.drawable.xiu_checkbox_off);
            		
            	}else{
            		AppInfoKeeper.setAppWifiVedio(instance, 1);        		
            		mImgVideo.setImageResource(R.drawable.xiu_checkbox_on);
            	}
            	break;
            case R.id.fontsize_small:                
                   // These codes must match setFontColor: 1 is small, 0 is normal and 2 is big.
                   PreferencesUtils.save("fontsize", 1);
                   setFontColor(1);
                break;
            case R.id.fontsize_normal:                
                   PreferencesUtils.save("fontsize", 0);
                   setFontColor(0);
                break;
            case R.id.fontsize_big:                
                   PreferencesUtils.save("fontsize", 2);
                   setFontColor(2);
                break;
            case R.id.icon_coupon_tip:
            	// Turning the tip back on refills the editor with the saved count, so off then on
            	// keeps the same number.
            	int couponTip = PreferencesUtils.getInt("boolCouponsTip");
            	if(couponTip==1){
            		mImgCoupon.setImageResource(R.drawable.xiu_checkbox_off);
            		mLayCouponSet.setVisibility(View.GONE);
            		PreferencesUtils.save("boolCouponsTip", 0);
            	}else{
            		mImgCoupon.setImageResource(R.drawable.xiu_checkbox_on);
            		mLayCouponSet.setVisibility(View.VISIBLE);
            		int num = PreferencesUtils.getInt("intCouponsTip");
            		mEditTCouponNum.setText(""+num);
            		PreferencesUtils.save("boolCouponsTip", 1);            		
            	}
            	break;
            case R.id.tv_setting:
            	// Confirm saves the typed number directly; for example, "12" is stored as
            	// intCouponsTip 12 and the success toast is shown.
            	String text = mEditTCouponNum.getText().toString();
            	int tipNum;
            	try {
            		tipNum = Integer.parseInt(text);
            	} catch (NumberFormatException e) {
            		// empty or out-of-range input: keep the stored value
            		break;
            	}
            	PreferencesUtils.save("intCouponsTip", tipNum);
            	Toast.makeText(instance, R.string.alterSuccess, Toast.LENGTH_LONG).show();
            	// After a save, focus leaves the editor and the soft keyboard is hidden. An
            	// unparsed entry skips both.
            	mEditTCouponNum.clearFocus();
            	mEditTCouponNum.setFocusableInTouchMode(true);
            	InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
            	imm.hideSoftInputFromWindow(mEditTCouponNum.getWindowToken(),  0);              	                                
            	break;
            case R.id.menu_opinion:
                // Feedback and About each open with an explicit Intent and leave this screen
                // running.
                Intent intent1 = new Intent();
                intent1.setClass(instance, FeedBackActivity.class);
                instance.startActivity(intent1);
                break;
            case R.id.menu_about_app:
                Intent intent2 = new Intent();
                intent2.setClass(instance, AboutUsActivity.class);
                instance.startActivity(intent2);
                break;
            case R.id.menu_version_update:
                doUpdate();
                break;
        }
    }

    private void doUpdate() {
        ApiClient.getInstance().getAppLatestVersion(new ApiHandler() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    // Only a reply with code 0 is acted on; any other code shows nothing.
                    if (jsonObj.getInt("code") == 0) {
                        // The server's version is compared with the installed versionCode, not the
                        // version name. A server version of 12 against an installed 11 offers the
                        // update, while 12 against 12 shows the up-to-date toast.
                        int latestVersion = jsonObj.getJSONObject("info").getInt("version");
                        PackageInfo pi = instance.getPackageManager().getPackageInfo(
                                instance.getPackageName(), 0);
                        int curVersion = pi.versionCode;
                        if (latestVersion > curVersion) {
                            // only download the update over Wi-Fi
                            if (Utility.getNetWorkKind(instance) == 1) {
                                UpdateManager updataManager = new UpdateManager(instance);
                                // The APK is fetched from a fixed path under ApiClient.BASE_URL.
                                updataManager.setDownloadURL(ApiClient.BASE_URL + "/apk/iShowGoogleLatestVersion.apk");
                                // The save name ends with the current date in the _yyyy_MM_dd
                                // pattern before ".apk", so checks on different days write
                                // different files.
                                SimpleDateFormat f = new SimpleDateFormat("_yyyy_MM_dd",Locale.getDefault());
                                Date date = new Date();
                                String  result = f.format(date);                                
                                updataManager.setSaveName("iShowLastestVersion" + result +".apk");
                                // UpdateManager shows its own dialog and handles the download from
                                // here.
                                updataManager.showNoticeDialog();
                            } else {
                                Toast.makeText(instance,getString(R.string.updateOnlyOnWifiState), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // This message is the curVersionIsLast string followed by the
                            // installed version name.
                            Toast.makeText(
                                    instance,
                                    new StringBuilder(
                                            getString(R.string.curVersionIsLast)).append(
                                            Utility.getVerName(instance)).toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Errors in JSON parsing or in the package lookup are only printed, and the
                    // user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // The base handler runs first, and then a short failure toast is shown.
                super.onFailure(error, content);
                Toast.makeText(instance, "Load data failure!", Toast.LENGTH_SHORT).show();
            };
        });
    }

    /**
     * Highlights the selected font button with a gray background and xiu2_room_song_status text,
     * and resets the other two to color_d and color_5. Code 0 selects normal, 1 selects small, and
     * any other value selects big.
     */
    private void setFontColor(int type)
    {
    	if(type == 0)
    	{
    		fontsize_normal.setBackgroundColor(getResources().getColor(R.color.gray));
    		fontsize_normal.setTextColor(getResources().getColor(R.color.xiu2_room_song_status));
    		fontsize_big.setBackgroundColor(getResources().getColor(R.color.color_d));
    		fontsize_big.setTextColor(getResources().getColor(R.color.color_5));
    		fontsize_small.setBackgroundColor(getResources().getColor(R.color.color_d));
    		fontsize_small.setTextColor(getResources().getColor(R.color.color_5));
    	}
    	else if(type == 1)
    	{
    		fontsize_big.setBackgroundColor(getResources().getColor(R.color.color_d));
    		fontsize_big.setTextColor(getResources().getColor(R.color.color_5));
    		fontsize_small.setBackgroundColor(getResources().getColor(R.color.gray));
    		fontsize_small.setTextColor(getResources().getColor(R.color.xiu2_room_song_status));
    		fontsize_normal.setBackgroundColor(getResources().getColor(R.color.color_d));
    		fontsize_normal.setTextColor(getResources().getColor(R.color.color_5));
    	}
    	else
    	{
    		fontsize_small.setBackgroundColor(getResources().getColor(R.color.color_d));
    		fontsize_small.setTextColor(getResources().getColor(R.color.color_5));
    		fontsize_big.setBackgroundColor(getResources().getColor(R.color.gray));
    		fontsize_big.setTextColor(getResources().getColor(R.color.xiu2_room_song_status));
    		fontsize_normal.setBackgroundColor(getResources().getColor(R.color.color_d));
    		fontsize_normal.setTextColor(getResources().getColor(R.color.color_5));
    	}
    }    
    
}
