/*
 * Builds one page of a paged sign-in screen, choosing by the title argument between a Facebook
 * page, a guest page, or a combined login and registration form, and reports every outcome to the
 * game through the WinnerLoginSDKListener callbacks. Each network action first builds a JSON body
 * with one of the genJson helpers, then hands it to an AsyncTask that POSTs it once and buffers
 * the reply. In onPostExecute the task checks for code 1101 and an SKey digest, updates
 * AppPreferences, sends a JSON result built by GenJsonResultToGame or GenJsonResultToGameGuest,
 * and usually finishes the host activity. Context, activity, preferences, the login button and the
 * connection-error text are static, so the static tasks and helpers use whatever the most recently
 * created page stored there. When account sharing is enabled, a remembered login is written to,
 * and read back from, an encoded file under Consts.CATCH_DIR.
 */
package com.soldanix.winnersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * One instance per pager page; strTitle decides which of three layouts onCreateView builds and
 * which URLs, account types and limits the page uses, so every title-keyed table below must list a
 * new title for it to behave fully.
 */
public class PageFragmentActivity extends Fragment {

	// PAGE
	static Context mContext;
	/**
	 * Used as the log tag when the login button is clicked.
	 */
	private static final String TAG = "PageFragmentActivity";
	/**
	 * Argument keys written by newInstance and read back in onCreate; they must match on both
	 * sides or the page gets position 0 and a null title.
	 */
	private static final String POSITION = "position";
	private static final String TITLE = "title";
	private static final String LIST_DATA = "list_data";
	private static final String LIST_MERCHANCE = "list_merchance";
	/**
	 * These hold the same key names that the response parsers below spell out as literals ("code",
	 * "message", "userid", "SKey", "timeline"); changing one here does not change the parsers.
	 */
	static final String REGIS_CODE = "code";
	static final String REGIS_MESSAGE = "message";
	static final String REGIS_USER_ID = "userid";
	static final String S_KEY = "SKey";
	static final String TIME_LINE = "timeline";
	/**
	 * Page index and title taken from the arguments bundle in onCreate; strTitle is compared
	 * against the Consts.LOGIN_* values throughout, so it must not be null once onCreate has run.
	 */
	private int intPosition;
	private String strTitle;
	/**
	 * Maximum user id length, set in onCreate to 12 or 40; it feeds the input length filters, the
	 * upper bound of the id length check in both click handlers, and the number substituted into
	 * the id length message.
	 */
	int intUserNameLenght = 0;
	Typeface typeFaceFont;

	public static PageFragmentActivity newInstance(int position, String strTitle) {
		PageFragmentActivity f = new PageFragmentActivity();
		Bundle b = new Bundle();
		b.putInt(POSITION, position);
		b.putString(TITLE, strTitle);
		f.setArguments(b);
		return f;
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


	// ETC
	String strNotificationUserIdDifferentPassword = "";
	String strNotificationPasswordExiteConfirmPassword = "";
	String strNotificationEnterUserId = "";
	String strNotificationEnterPassword = "";
	String strNotificationLengthUserId = "";
	String strNotificationLengthPassword = "";
	String strNotificationWinnerVipPassword = "";
	String strNotificationRegisEmail = "";
	/**
	 * Static because the static login and guest tasks read it when reporting a connection failure;
	 * setLanguage fills it, so it keeps its empty start value until a page has run setLanguage
	 * with a known language.
	 */
	static String strNotificationCannotConnectInternet = "";
	String strUrlRegis = "";
	String strAccountType = "";
	/**
	 * Shared by every page and by the static tasks; each onCreate replaces all three with the
	 * values of the page being created, so a task always writes to the preferences and finishes
	 * the activity of the latest page.
	 */
	static AppPreferences appPrefs;
	static Activity mActivity;

	/**
	 * Reads the page arguments, captures the host activity into the static fields, picks the font,
	 * and fixes the user id length limit before any view exists, because onCreateView and
	 * setLanguage depend on all of these.
	 */
	@SuppressLint("SimpleDateFormat") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show Library Versions
		Log.i("WINNER SDK", Consts.SDK_VERSION);

		Consts.Log(strTitle + " onCreate " + intPosition);
		// Both statics point at the same host activity; mContext is used for dialogs, toasts and
		// starting activities, mActivity for the window layout and for finishing.
		mContext = getActivity();
		mActivity = getActivity();
		appPrefs = new AppPreferences(mContext);
		// getArguments returns null for a fragment not created through newInstance, so such a
		// fragment would fail here.
		intPosition = getArguments().getInt(POSITION);
		strTitle = getArguments().getString(TITLE);

		// The typeface is created once per page and applied later to the Facebook and guest
		// buttons and, through setLanguage, to every field of the login form.
		if (Consts.bThaiPlay) {
			typeFaceFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/PSL-Similanya.ttf");
		} else {
			typeFaceFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/RSU_light.ttf");
		}
		// These eight titles get a 12 character id limit and all others 40; the same eight titles
		// also decide email visibility and the email requirement further down, so the three lists
		// must be kept in step.
		if (strTitle.equals(Consts.LOGIN_WINNER_VIP)			
			|| strTitle.equals(Consts.LOGIN_ISHOW)
			|| strTitle.equals(Consts.LOGIN_ISHOW_STAR)
			|| strTitle.equals(Consts.LOGIN_ROOMZ)
			|| strTitle.equals(Consts.LOGIN_SHOWTIME)
			|| strTitle.equals(Consts.LOGIN_MONSTER_GAME)
			|| strTitle.equals(Consts.LOGIN_INDEPENDENT)
            || strTitle.equals(Consts.LOGIN_KINGSOFT_POKER)
			) {
			intUserNameLenght = 12;
		} else {
			intUserNameLenght = 40;
		}

	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Consts.Log(strTitle + " onActivityCreated");
    }
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Consts.Log(strTitle + " onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Consts.Log(strTitle + " onDestroy");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Consts.Log(strTitle + " onDetach");
	}
	
	/**
	 * Runs every time the page becomes visible: it stretches the host window to match the screen
	 * in both directions and returns the form to its login panel.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Consts.Log(strTitle + " onStart");
		mActivity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Facebook and guest pages never assign mSvLogin or the toggles, so on those pages the
		// first line throws a NullPointerException that the empty catch absorbs; on form pages the
		// Login tab is shown and checked again.
		try{
			if(mSvLogin.getVisibility()==View.GONE){
				mSvLogin.setVisibility(View.VISIBLE);
				mSvRegis.setVisibility(View.GONE);
			}
			mTgRegis.setChecked(false);
			mTgLogin.setChecked(true);
		}catch(Exception e){}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Consts.Log(strTitle + " onStop");
	}

	@Override
	public void onPause() {
		super.onPause();
		Consts.Log(strTitle + " onPause");
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		Consts.Log(strTitle + " onResume");

	}
	

	// VIEWS
	View fragmentLayout;
	TextView mTvVersionLogin;
	TextView mTvRemember;
	TextView mTvFacebook;
	TextView mTvForgotPassword;
	TextView mTvHeader;
	TextView mTvVersionRegis;
	EditText mEtUserIdRegis;
	EditText mEtUserIdLogin;
	EditText mEtPasswordRegis;
	EditText mEtConfirmPasswordRegis;
	EditText mEtPasswordLogin;
	EditText mEtEmailRegis;
	ToggleButton mTgRemember;
	ToggleButton mTgLogin;
	ToggleButton mTgRegis;
	Button mBtLoginFacebook;
	Button mBtGuest;
	Button mBtLoginWinnerConnect;
	Button mBtRegis;
	static Button mBtLogin;
	LinearLayout mLlEmailRegis;
	WebView mWvGuest;
	ScrollView mSvLogin;
	ScrollView mSvRegis;

	ImageView mIvClearUserIdLogin;
	ImageView mIvClearPasswordLogin;
	ImageView mIvClearUserIdRegis;
	ImageView mIvClearPasswordRegis;
	ImageView mIvClearConfirmPasswordRegis;
	ImageView mIvClearEmailRegis;

	/**
	 * Inflates one of three page kinds from strTitle and wires its listeners; the returned view is
	 * kept in fragmentLayout, and on the form page the fields are only usable after setLanguage at
	 * the end has loaded the message texts.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// FACEBOOK
		if(strTitle.equals(Consts.LOGIN_FACEBOOK)) {
			if (Consts.bThaiPlay) {
				// A display width of 480 or less picks the _s layout; wider screens get the tablet
				// layout when Consts.isTablet says so and the default one otherwise, each in a
				// thaiplay variant when Consts.bThaiPlay is set.
				if (Consts.getDisplayWidth(mActivity) <= 480) { // S,M
					fragmentLayout = inflater.inflate(R.layout.layout_pager_facebook_s_thaiplay, container, false);
				} else {
					if (Consts.isTablet(mContext)) {
						fragmentLayout = inflater.inflate(R.layout.layout_pager_facebook_tablet_thaiplay, container, false);
					} else {
						fragmentLayout = inflater.inflate(R.layout.layout_pager_facebook_thaiplay, container, false);
					}
				}
			} else {
				if (Consts.getDisplayWidth(mActivity) <= 480) { // S,M
					fragmentLayout = inflater.inflate(R.layout.layout_pager_facebook_s, container, false);
				} else {
					if (Consts.isTablet(mContext)) {
						fragmentLayout = inflater.inflate(R.layout.layout_pager_facebook_tablet, container, false);
					} else {
						fragmentLayout = inflater.inflate(R.layout.layout_pager_facebook, container, false);
					}
				}
			}

			// All six Facebook layouts must declare these two ids, since the casts and setTypeface
			// calls that follow assume the views are present.
			mBtLoginFacebook = (Button)fragmentLayout.findViewById(R.id.mBtLoginFacebook);
			mTvFacebook = (TextView)fragmentLayout.findViewById(R.id.mTvFacebook);	
			mTvFacebook.setTypeface(typeFaceFont);
			mBtLoginFacebook.setTypeface(typeFaceFont);

			mBtLoginFacebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Check imei
					String strGetImei = Consts.getUUID(mContext);
					// An empty id from Consts.getUUID stops the flow and shows the permission
					// alert, with every "XXXX" in that text replaced by Consts.GAME_NAME; only a
					// non-empty id opens the Facebook login activity.
					if(strGetImei.equals("")){
						alertMessage(mContext.getString(R.string.alert_read_phone_state_permission).replace("XXXX",Consts.GAME_NAME));
					}else {
						//CLICK FACEBOOK LOGIN
						Intent goFacebookLogin = new Intent(mContext, WinnerSDKLoginFacebookActivity.class);
						mContext.startActivity(goFacebookLogin);
					}
				}
			});

			// Text is chosen by Consts.LANGUAGE; a language other than these five leaves whatever
			// text the layout itself declares.
			if (Consts.LANGUAGE.equals(Consts.TH)){
				mTvFacebook.setText(getResources().getString(R.string.text_login_via_facebook_th));
				mBtLoginFacebook.setText(mContext.getString(R.string.text_login_th));
			} else if (Consts.LANGUAGE.equals(Consts.ID)) {
				mTvFacebook.setText(getResources().getString(R.string.text_login_via_facebook_in));
				mBtLoginFacebook.setText(mContext.getString(R.string.text_login_in));
			} else if (Consts.LANGUAGE.equals(Consts.EN)) {
				mTvFacebook.setText(getResources().getString(R.string.text_login_via_facebook));
				mBtLoginFacebook.setText(mContext.getString(R.string.text_login));
			} else if (Consts.LANGUAGE.equals(Consts.TC)) {
				mTvFacebook.setText(getResources().getString(R.string.text_login_via_facebook_tc));
				mBtLoginFacebook.setText(mContext.getString(R.string.text_login_tc));
			} else if (Consts.LANGUAGE.equals(Consts.SC)) {
				mTvFacebook.setText(getResources().getString(R.string.text_login_via_facebook_sc));
				mBtLoginFacebook.setText(mContext.getString(R.string.text_login_sc));
			}

			// GUEST ACCOUNT
		} else if(strTitle.equals(Consts.LOGIN_GUEST)) {
			if (Consts.bThaiPlay) {
				if (Consts.getDisplayWidth(mActivity) <= 480) { // S,M
					fragmentLayout = inflater.inflate(R.layout.layout_pager_guest_s_thaiplay, container, false);
				} else {
					if (Consts.isTablet(mContext)) {
						fragmentLayout = inflater.inflate(R.layout.layout_pager_guest_tablet_thaiplay, container, false);
					} else {
						fragmentLayout = inflater.inflate(R.layout.layout_pager_guest_thaiplay, container, false);
					}
				}
			} else {
				if (Consts.getDisplayWidth(mActivity) <= 480) { // S,M
					fragmentLayout = inflater.inflate(R.layout.layout_pager_guest_s, container, false);
				} else {
					if (Consts.isTablet(mContext)) {
						fragmentLayout = inflater.inflate(R.layout.layout_pager_guest_tablet, container, false);
					} else {
						fragmentLayout = inflater.inflate(R.layout.layout_pager_guest, container, false);
					}
				}
			}

			// Guest page: the WebView shows a description and the button starts the guest login
			// task directly, with no form fields to validate.
			mBtGuest = (Button)fragmentLayout.findViewById(R.id.mBtGuest);
			mWvGuest = (WebView)fragmentLayout.findViewById(R.id.mWvGuest);
			mWvGuest.getSettings();
			// A transparent WebView background lets the layout behind the description show
			// through.
			mWvGuest.setBackgroundColor(Color.TRANSPARENT);
			mBtGuest.setTypeface(typeFaceFont);
			mBtGuest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// LOGIN WITH GUEST ACCOUNT

					// Check imei
					String strGetImei = Consts.getUUID(mContext);
					if(strGetImei.equals("")){
						alertMessage(mContext.getString(R.string.alert_read_phone_state_permission).replace("XXXX",Consts.GAME_NAME));
					}else{

						// Arguments map to the guest task constructor as: JSON body from
						// genJsonGuest, remember "False", Consts.URL_GUEST, loginByFacebook
						// Consts.FALSE, and loginWith the guest account type; the task is stored
						// in the static field, so a later click replaces the reference.
						callWebServerGuest = new CallWebServerGuest(genJsonGuest(
								strGetImei,
								Consts.getDeviceName(),
								Consts.getAPIVerison(),
								Consts.getPhoneNumber(mContext)),
								"False", Consts.URL_GUEST, Consts.FALSE, Consts.ACCOUNT_TYPE_GUEST);
						callWebServerGuest.execute();

					}
				}
			});

			// The description string is wrapped by getHtmlData into a full HTML page with a
			// font-face rule; the null base URL is passed straight to loadDataWithBaseURL.
			if (Consts.LANGUAGE.equals(Consts.TH)) {
				mWvGuest.loadDataWithBaseURL(null, getHtmlData(mActivity, getResources().getString(R.string.text_guest_description_th)), "text/html", "utf-8", null);
				mBtGuest.setText(mContext.getString(R.string.text_login_th));
			} else if (Consts.LANGUAGE.equals(Consts.ID)) {
				mWvGuest.loadDataWithBaseURL(null, getHtmlData(mActivity, getResources().getString(R.string.text_guest_description_in)), "text/html", "utf-8", null);
				mBtGuest.setText(mContext.getString(R.string.text_login_in));
			} else if (Consts.LANGUAGE.equals(Consts.EN)) {
				mWvGuest.loadDataWithBaseURL(null, getHtmlData(mActivity, getResources().getString(R.string.text_guest_description)), "text/html", "utf-8", null);
				mBtGuest.setText(mContext.getString(R.string.text_login));
			} else if (Consts.LANGUAGE.equals(Consts.TC)) {
				mWvGuest.loadDataWithBaseURL(null, getHtmlData(mActivity, getResources().getString(R.string.text_guest_description_tc)), "text/html", "utf-8", null);
				mBtGuest.setText(mContext.getString(R.string.text_login_tc));
			} else if (Consts.LANGUAGE.equals(Consts.SC)) {
				mWvGuest.loadDataWithBaseURL(null, getHtmlData(mActivity, getResources().getString(R.string.text_guest_description_sc)), "text/html", "utf-8", null);
				mBtGuest.setText(mContext.getString(R.string.text_login_sc));
			}

			// LOGIN AND REGIS
		} else {
			// The THAI_PLAY title gets its own layout pair; unlike the other two page kinds, the
			// form layouts have only phone and tablet variants, with no small-screen one.
			if (strTitle.equals(Consts.LOGIN_THAI_PLAY)) {
				if (Consts.isTablet(mContext)) {
					fragmentLayout = inflater.inflate(R.layout.layout_pager_thaiplay_tablet, container, false);
				} else {
					fragmentLayout = inflater.inflate(R.layout.layout_pager_thaiplay, container, false);
				}
			} else {
				if (Consts.isTablet(mContext)) {
					fragmentLayout = inflater.inflate(R.layout.layout_pager_login_tablet, container, false);	
				} else {
					fragmentLayout = inflater.inflate(R.layout.layout_pager_login, container, false);
				}
			}

			// Every id below must exist in both form layouts; the login and registration panels
			// live in the same view tree and are switched by visibility.
			mTvRemember = (TextView)fragmentLayout.findViewById(R.id.mTvRemember);
			mTgLogin = (ToggleButton)fragmentLayout.findViewById(R.id.mTgLogin);
			mTgRegis = (ToggleButton)fragmentLayout.findViewById(R.id.mTgRegis);
			mTgRemember = (ToggleButton)fragmentLayout.findViewById(R.id.mTgRemember);
			mSvLogin = (ScrollView)fragmentLayout.findViewById(R.id.mSvLogin);
			mSvRegis = (ScrollView)fragmentLayout.findViewById(R.id.mSvRegis);
			// Each tag joins a fixed prefix with the page position, for example "mSvLogin2" on
			// position 2, so scroll views on different pages carry distinct tags.
			mSvLogin.setTag("mSvLogin"+intPosition);
			mSvRegis.setTag("mSvRegis"+intPosition);

			// A ToggleButton flips its checked state before this listener runs; when
			// CheckPermission.isAndroidM() is true, the toggle is handed to
			// WinnerLoginSDKPager.clickRememberAccount, and otherwise the click only changes the
			// checked state.
			mTgRemember.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Consts.Log("mTgRemember CLICK 1");
					// Request Permission
					if (CheckPermission.isAndroidM()){
						Consts.Log("mTgRemember CLICK 2 " + mTgRemember.isChecked());
						// Remember Account
						WinnerLoginSDKPager.clickRememberAccount(mTgRemember);
					}
				}
			});

			// DEFAULT SHOW LOGIN
			mSvRegis.setVisibility(View.GONE);
			// FORGOT PASSWORD - MATCH WITH URL
			mTvForgotPassword = (TextView)fragmentLayout.findViewById(R.id.mTvForgotPassword);
			// REGIS
			mBtRegis = (Button)fragmentLayout.findViewById(R.id.mBtRegis);
			// LOGIN
			mBtLogin = (Button)fragmentLayout.findViewById(R.id.mBtLogin);
			// EDIT TEXTS
			mEtUserIdLogin = (EditText)fragmentLayout.findViewById(R.id.mEtUserIdLogin);
			mEtPasswordLogin = (EditText)fragmentLayout.findViewById(R.id.mEtPasswordLogin);

	
			mLlEmailRegis = (LinearLayout)fragmentLayout.findViewById(R.id.mLlEmailRegis);
			mEtUserIdRegis = (EditText)fragmentLayout.findViewById(R.id.mEtUserIdRegis);
			mEtPasswordRegis = (EditText)fragmentLayout.findViewById(R.id.mEtPasswordRegis);
			mEtConfirmPasswordRegis = (EditText)fragmentLayout.findViewById(R.id.mEtConfirmPasswordRegis);
			mEtEmailRegis = (EditText)fragmentLayout.findViewById(R.id.mEtEmailRegis);

			mIvClearUserIdLogin = (ImageView)fragmentLayout.findViewById(R.id.mIvClearUserIdLogin);
			mIvClearPasswordLogin = (ImageView)fragmentLayout.findViewById(R.id.mIvClearPasswordLogin);
			mIvClearUserIdRegis = (ImageView)fragmentLayout.findViewById(R.id.mIvClearUserIdRegis);
			mIvClearPasswordRegis = (ImageView)fragmentLayout.findViewById(R.id.mIvClearPasswordRegis);
			mIvClearConfirmPasswordRegis = (ImageView)fragmentLayout.findViewById(R.id.mIvClearConfirmPasswordRegis);
			mIvClearEmailRegis = (ImageView)fragmentLayout.findViewById(R.id.mIvClearEmailRegis);

			mBtRegis = (Button)fragmentLayout.findViewById(R.id.mBtRegis);
			mBtLogin = (Button)fragmentLayout.findViewById(R.id.mBtLogin);
			
			mTvForgotPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// CLICK FORGET PASSWORD - MATCH WITH URL
					Intent goForgetPassword = new Intent(mContext, ForgotPasswordActivity.class);
					// The game name is always attached; the forgot-password URL extra is added
					// only when the title matches an entry, for example LOGIN_ZENTA adds
					// Consts.URL_FORGOT_ZENTA, and an unmatched title starts the activity without
					// that extra.
					goForgetPassword.putExtra(Consts.KEY_GAME_NAME, Consts.GAME_NAME);
					if(strTitle.equals(Consts.LOGIN_WINNER_VIP)) {
						goForgetPassword.putExtra(Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY, Consts.URL_FORGOT_WINNERVIP);
					}else if(strTitle.equals(Consts.LOGIN_WINNERCONNECT)) {
						goForgetPassword.putExtra(Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY, Consts.URL_FORGOT_WINNER_CONNECT);
					}else if(strTitle.equals(Consts.LOGIN_ISHOW)) {
						goForgetPassword.putExtra(Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY, Consts.URL_FORGOT_ISHOW);
					}else if(strTitle.equals(Consts.LOGIN_ISHOW_STAR)) {
						goForgetPassword.putExtra(Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY, Consts.URL_FORGOT_ISHOWSTAR);
					}else if(strTitle.equals(Consts.LOGIN_ZENTA)) {
						goForgetPassword.putExtra(Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY, Consts.URL_FORGOT_ZENTA);
					}else if(strTitle.equals(Consts.LOGIN_SHOWTIME)) {
						goForgetPassword.putExtra(Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY, Consts.URL_FORGOT_SHOWTIME);
					}else if(strTitle.equals(Consts.LOGIN_ROOMZ)) {
						goForgetPassword.putExtra(Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY, Consts.URL_FORGOT_ROOMZ);
					}else if(strTitle.equals(Consts.LOGIN_THAI_PLAY)) {
						goForgetPassword.putExtra(Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY, Consts.URL_FORGOT_THAIPLAY);
					}else if(strTitle.equals(Consts.LOGIN_MONSTER_GAME)) {
							goForgetPassword.putExtra(Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY, Consts.URL_FORGOT_MONSTERGAME);
					}else if(strTitle.equals(Consts.LOGIN_INDEPENDENT)) {
							goForgetPassword.putExtra(Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY, Consts.URL_FORGOT_INDEPENDENT);
					}else if(strTitle.equals(Consts.LOGIN_KINGSOFT_POKER)) {
						goForgetPassword.putExtra(Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY, Consts.URL_FORGOT_KINGSOFT_POKER);
					}else if(strTitle.equals(Consts.LOGIN_HIRICH)) {
						goForgetPassword.putExtra(Consts.KEY_FORGOT_PASSWORD_FOR_ACTIVITY, Consts.URL_FORGOT_HIRICH);
					}
					mContext.startActivity(goForgetPassword);
				}
			});

			
			// CLICK REGIS
			mTgRegis.setOnClickListener(new View.OnClickListener() {
				// Switches to the registration panel; both toggles are set explicitly because
				// clicking an already-checked ToggleButton would uncheck it, so this keeps exactly
				// one tab checked.
				@Override
				public void onClick(View v) {
					// HIDE LOGIN | SHOW REGIS
					if(mSvRegis.getVisibility()==View.GONE){
						mSvLogin.setVisibility(View.GONE);
						mSvRegis.setVisibility(View.VISIBLE);
					}
					mTgLogin.setChecked(false);
					mTgRegis.setChecked(true);
				}
			});
			
			// CLICK LOGIN
			mTgLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// SHOW LOGIN | HIDE REGIS
					if(mSvLogin.getVisibility()==View.GONE){
						mSvLogin.setVisibility(View.VISIBLE);
						mSvRegis.setVisibility(View.GONE);                                                                                                    
					}
					mTgRegis.setChecked(false);
					mTgLogin.setChecked(true);
				}
			});
			
			// DEFAULT LOGIN
			mTgLogin.setChecked(true);
			// Starting state pairs with the mSvRegis GONE call above: the login panel is shown and
			// its tab is checked.
			mTgRegis.setChecked(false);


			// Each watcher shows its clear icon while its field has text and hides it when the
			// field is empty; onTextChanged also fires for programmatic setText calls, so filling
			// or clearing a field from code updates the icon too.
			mEtUserIdLogin.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (mEtUserIdLogin.length() > 0) {
						mIvClearUserIdLogin.setVisibility(View.VISIBLE);
					} else {
						mIvClearUserIdLogin.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			mEtPasswordLogin.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (mEtPasswordLogin.length() > 0) {
						mIvClearPasswordLogin.setVisibility(View.VISIBLE);
					} else {
						mIvClearPasswordLogin.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			mEtUserIdRegis.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (mEtUserIdRegis.length() > 0) {
						mIvClearUserIdRegis.setVisibility(View.VISIBLE);
					} else {
						mIvClearUserIdRegis.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			mEtPasswordRegis.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (mEtPasswordRegis.length() > 0) {
						mIvClearPasswordRegis.setVisibility(View.VISIBLE);
					} else {
						mIvClearPasswordRegis.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			mEtConfirmPasswordRegis.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (mEtConfirmPasswordRegis.length() > 0) {
						mIvClearConfirmPasswordRegis.setVisibility(View.VISIBLE);
					} else {
						mIvClearConfirmPasswordRegis.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			mEtEmailRegis.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (mEtEmailRegis.length() > 0) {
						mIvClearEmailRegis.setVisibility(View.VISIBLE);
					} else {
						mIvClearEmailRegis.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// Clearing through setText("") triggers the matching watcher, which hides this icon
			// again.
			mIvClearUserIdLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEtUserIdLogin.setText("");
				}
			});

			mIvClearPasswordLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEtPasswordLogin.setText("");
				}
			});

			mIvClearUserIdRegis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEtUserIdRegis.setText("");
				}
			});

			mIvClearPasswordRegis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEtPasswordRegis.setText("");
				}
			});

			mIvClearConfirmPasswordRegis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEtConfirmPasswordRegis.setText("");
				}
			});

			mIvClearEmailRegis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEtEmailRegis.setText("");
				}
			});

			// The icons start hidden because the watchers only react to later changes; fields that
			// are empty at inflation would otherwise show a clear icon with nothing to clear.
			mIvClearUserIdLogin.setVisibility(View.INVISIBLE);
			mIvClearPasswordLogin.setVisibility(View.INVISIBLE);
			mIvClearUserIdRegis.setVisibility(View.INVISIBLE);
			mIvClearPasswordRegis.setVisibility(View.INVISIBLE);
			mIvClearConfirmPasswordRegis.setVisibility(View.INVISIBLE);
			mIvClearEmailRegis.setVisibility(View.INVISIBLE);

			// The length filter stops typing or pasting beyond intUserNameLenght characters, so in
			// practice the upper bound in the click checks cannot fail for typed input and only
			// the lower bound of 6 matters.
			mEtUserIdLogin.setFilters(new InputFilter[] { new InputFilter.LengthFilter(intUserNameLenght) });
	        mEtUserIdRegis.setFilters(new InputFilter[] {new InputFilter.LengthFilter(intUserNameLenght)});
	      
	        // The email row is visible only for the same eight titles that got the 12 character
	        // limit; the Regis handler requires an email for exactly these titles.
	        if(strTitle.equals(Consts.LOGIN_WINNER_VIP)			
					|| strTitle.equals(Consts.LOGIN_ISHOW)
					|| strTitle.equals(Consts.LOGIN_ISHOW_STAR)
					|| strTitle.equals(Consts.LOGIN_ROOMZ)
					|| strTitle.equals(Consts.LOGIN_SHOWTIME)
					|| strTitle.equals(Consts.LOGIN_MONSTER_GAME)
					|| strTitle.equals(Consts.LOGIN_INDEPENDENT)
                    || strTitle.equals(Consts.LOGIN_KINGSOFT_POKER)
					) {
				mLlEmailRegis.setVisibility(View.VISIBLE);
			}else {
				mLlEmailRegis.setVisibility(View.GONE);
			}
			    
	        // Sets the registration URL and account type used by the Regis button; both fields
	        // keep their empty start values when the title has no entry here.
	        if(strTitle.equals(Consts.LOGIN_WINNER_VIP)) {
	        	strUrlRegis = Consts.URL_REGIS_WINNERVIP;
	        	strAccountType = Consts.ACCOUNT_TYPE_WINNERVIP;
	        }else if(strTitle.equals(Consts.LOGIN_WINNERCONNECT)) {
	        	strUrlRegis = Consts.URL_REGIS_WINNER_CONNECT;
	        	strAccountType = Consts.ACCOUNT_TYPE_WINNERCONECT;
	        }else if(strTitle.equals(Consts.LOGIN_ISHOW)) {
	        	strUrlRegis = Consts.URL_REGIS_ISHOW;
	        	strAccountType = Consts.ACCOUNT_TYPE_ISHOW;
	        }else if(strTitle.equals(Consts.LOGIN_ISHOW_STAR)) {
	        	strUrlRegis = Consts.URL_REGIS_ISHOWSTAR;
	        	strAccountType = Consts.ACCOUNT_TYPE_ISHOW_STAR;
	        }else if(strTitle.equals(Consts.LOGIN_ZENTA)) {
	        	strUrlRegis = Consts.URL_REGIS_ZENTA;
	        	strAccountType = Consts.ACCOUNT_TYPE_ZENTA;
	        }else if(strTitle.equals(Consts.LOGIN_SHOWTIME)) {
	        	strUrlRegis = Consts.URL_REGIS_SHOWTIME;
	        	strAccountType = Consts.ACCOUNT_TYPE_SHOWTIME;
	        }else if(strTitle.equals(Consts.LOGIN_ROOMZ)) {
	        	strUrlRegis = Consts.URL_REGIS_ROOMZ;
	        	strAccountType = Consts.ACCOUNT_TYPE_ROOMZ;
	        }else if(strTitle.equals(Consts.LOGIN_THAI_PLAY)) {
	        	strUrlRegis = Consts.URL_REGIS_THAIPLAY;
	        	strAccountType = Consts.ACCOUNT_TYPE_THAIPLAY;
	        }else if(strTitle.equals(Consts.LOGIN_MONSTER_GAME)) {
	        	strUrlRegis = Consts.URL_REGIS_MONSTERGAME;
	        	strAccountType = Consts.ACCOUNT_TYPE_MONSTER_GAME;
	        }else if(strTitle.equals(Consts.LOGIN_INDEPENDENT)) {
	        	strUrlRegis = Consts.URL_REGIS_INDEPENDENT;
	        	strAccountType = Consts.ACCOUNT_TYPE_INDEPENDENT;
			}else if(strTitle.equals(Consts.LOGIN_KINGSOFT_POKER)) {
				strUrlRegis = Consts.URL_REGIS_KINGSOFT_POKER;
				strAccountType = Consts.ACCOUNT_TYPE_KINGSOFT_POKER;
			}else if(strTitle.equals(Consts.LOGIN_HIRICH)) {
				strUrlRegis = Consts.URL_REGIS_HIRICH;
				strAccountType = Consts.ACCOUNT_TYPE_HIRICH;
			}
	        
	        // With no registration URL the Regis tab is hidden, so the registration panel cannot
	        // be reached for that title; trim makes a whitespace-only URL count as empty.
	        if (strUrlRegis.trim().equals("")) {
	        	mTgRegis.setVisibility(View.GONE);
	    	} else {
	    		mTgRegis.setVisibility(View.VISIBLE);
	    	}
	        	
			// REGIS BUTTON
	        mBtRegis.setOnClickListener(new View.OnClickListener() {
	            // Checks run in order and the first failure shows its toast, focuses the offending
	            // field and opens the keyboard; the request is only built when every check passes.
	            @Override
	            public void onClick(View v) {
	            	// CLICK REGIS
	            	if(mEtUserIdRegis.length()==0) {
	            		showToast(strNotificationEnterUserId);
	            		mEtUserIdRegis.requestFocus();
	            		Utils.showKeyboard(mContext, mEtUserIdRegis);
	            	}else if(mEtUserIdRegis.length() < 6 || mEtUserIdRegis.length() > intUserNameLenght) {
	            		// With a 12 character limit, "abc12" (5 characters) fails here while
	            		// "player01" (8) passes; with the 40 limit the lower bound is still 6.
	            		showToast(strNotificationLengthUserId);
	            		mEtUserIdRegis.requestFocus();
	            		Utils.showKeyboard(mContext, mEtUserIdRegis);
	            	}else if(mEtPasswordRegis.length()==0) {
	            		showToast(strNotificationEnterPassword);
	            		mEtPasswordRegis.requestFocus();
	            		Utils.showKeyboard(mContext, mEtPasswordRegis);
	            	}else if(mEtPasswordRegis.length() < 6 || mEtPasswordRegis.length() > 12) {
	            		// The password length range of 6 to 12 is fixed for every title and is not
	            		// tied to intUserNameLenght.
	            		showToast(strNotificationLengthPassword);
	            		mEtPasswordRegis.requestFocus();
	            		Utils.showKeyboard(mContext, mEtPasswordRegis);
	            	}else if (mEtUserIdRegis.getText().toString().trim().equals(mEtPasswordRegis.getText().toString().trim())) {
	            		// Both values are trimmed before comparing, so "player01" as id and
	            		// "player01 " as password count as the same and are rejected.
	            		showToast(strNotificationUserIdDifferentPassword);
	            		mEtUserIdRegis.requestFocus();
	            		Utils.showKeyboard(mContext, mEtUserIdRegis);
	            	}else if(!mEtPasswordRegis.getText().toString().trim().equals(mEtConfirmPasswordRegis.getText().toString().trim())) {
	            		// The confirm check also compares trimmed text, but the untrimmed password
	            		// and confirm values are what get sent.
	            		showToast(strNotificationPasswordExiteConfirmPassword);
	            		mEtPasswordRegis.requestFocus();
	            		Utils.showKeyboard(mContext, mEtPasswordRegis);
	            	}else {
	            		// The email is sent only for the eight email titles; every other title
	            		// sends an empty string in the "email" field.
	            		String strEmail = "";
	            		if(strTitle.equals(Consts.LOGIN_WINNER_VIP)			
	    						|| strTitle.equals(Consts.LOGIN_ISHOW)
	    						|| strTitle.equals(Consts.LOGIN_ISHOW_STAR)
	    						|| strTitle.equals(Consts.LOGIN_ROOMZ)
	    						|| strTitle.equals(Consts.LOGIN_SHOWTIME)
	    						|| strTitle.equals(Consts.LOGIN_MONSTER_GAME)
	    						|| strTitle.equals(Consts.LOGIN_INDEPENDENT)
                                || strTitle.equals(Consts.LOGIN_KINGSOFT_POKER)
	    						) {
	    					// The return leaves the handler before the device id check and before
	    					// the button is disabled, so the form stays editable.
	    					if (mEtEmailRegis.length()==0) { // EMPTY
				        		showToast(strNotificationRegisEmail);
			            		mEtEmailRegis.requestFocus();
			            		Utils.showKeyboard(mContext, mEtEmailRegis);
			            		return;
				        	}else{ 
				        		strEmail = mEtEmailRegis.getText().toString();
				        	}	            			
	            		}

	            		// -----> FOR REGIS
	        			// Check imei
						String strGetImei = Consts.getUUID(mContext);
						// The device id is read again on every submit, because permission can be
						// granted or revoked between clicks.
						if(strGetImei.equals("")){
							alertMessage(mContext.getString(R.string.alert_read_phone_state_permission).replace("XXXX",Consts.GAME_NAME));
						}else{

							// Disabling blocks a second submit while the task runs; the task
							// re-enables the button on the paths that keep the page open.
							mBtRegis.setEnabled(false);
							
		        			// REGIS
		            		callWebServerRegis = new CallWebServerRegis(genJsonRegisParams(
		        					mEtUserIdRegis.getText().toString(),
		        					mEtPasswordRegis.getText().toString(),
		        					mEtConfirmPasswordRegis.getText().toString(), 
		        					strGetImei,
		        					Consts.getPhoneNumber(mContext),
		        					Consts.getDeviceName(),
		        					Consts.getAPIVerison(),
		        					strAccountType,
		        					strEmail),
		        					mEtUserIdRegis.getText().toString(),
		        					mEtPasswordRegis.getText().toString(),
	    							Consts.FALSE,
	    							strUrlRegis);
		            		// Constructor order here is body, id, password, loginByFacebook, URL;
		            		// the raw id and password are kept in the task so that a success can
		            		// report them back.
		            		callWebServerRegis.execute();

						}
	            		
	            	}
	            }
			});
	        
	        // LOGIN BUTTON
	        mBtLogin.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Login uses the same id and password rules as registration, without the
	            	// confirm, duplicate or email checks.
	            	Log.e(TAG, "CLICK LOGIN");
	            	// CLICK LOGIN
	            	if(mEtUserIdLogin.length()==0) {
	            		showToast(strNotificationEnterUserId);
	            		mEtUserIdLogin.requestFocus();
	            		Utils.showKeyboard(mContext, mEtUserIdLogin);
	            	}else if(mEtUserIdLogin.length() < 6 || mEtUserIdLogin.length() > intUserNameLenght) {
	            		showToast(strNotificationLengthUserId);
	            		mEtUserIdLogin.requestFocus();
	            		Utils.showKeyboard(mContext, mEtUserIdLogin);
	            	}else if(mEtPasswordLogin.length()==0) {
	            		showToast(strNotificationEnterPassword);
	            		mEtPasswordLogin.requestFocus();
	            		Utils.showKeyboard(mContext, mEtPasswordLogin);
	            	}else if(mEtPasswordLogin.length() < 6 || mEtPasswordLogin.length() > 12) {
	            		showToast(strNotificationLengthPassword);
	            		mEtPasswordLogin.requestFocus();
	            		Utils.showKeyboard(mContext, mEtPasswordLogin);
	            	}else {
	            		// FOR LOGIN
	            		String strRememder = "False";
	            		// The remember choice travels as the string "True" or "False" and is
	            		// echoed into the result's RememberPass field.
	            		if(mTgRemember.isChecked()) {
	            			strRememder = "True";
	            		}

	    				// Check imei
						String strGetImei = Consts.getUUID(mContext);
						if(strGetImei.equals("")){
							alertMessage(mContext.getString(R.string.alert_read_phone_state_permission).replace("XXXX",Consts.GAME_NAME));
						}else{

		            		// Same title table as registration but with login URLs; an unmatched
		            		// title leaves strURL empty, new URL("") then throws a
		            		// MalformedURLException, which the task catches as an IOException, so
		            		// the response code stays 0 and the game gets a connection failure.
		            		String strURL = "";
		            		String strAccType = "";
		            		if(strTitle.equals(Consts.LOGIN_WINNER_VIP)) {
		            			strURL = Consts.URL_LOGIN_WINNERVIP;
		            			strAccType = Consts.ACCOUNT_TYPE_WINNERVIP;
		            		}else if(strTitle.equals(Consts.LOGIN_WINNERCONNECT)) {
		            			strURL = Consts.URL_LOGIN_WINNER_CONNECT;
		            			strAccType = Consts.ACCOUNT_TYPE_WINNERCONECT;
		            		}else if(strTitle.equals(Consts.LOGIN_ISHOW)) {
		            			strURL = Consts.URL_LOGIN_ISHOW;
		            			strAccType = Consts.ACCOUNT_TYPE_ISHOW;
		            		}else if(strTitle.equals(Consts.LOGIN_ISHOW_STAR)) {
		            			strURL = Consts.URL_LOGIN_ISHOWSTAR;
		            			strAccType = Consts.ACCOUNT_TYPE_ISHOW_STAR;
		            		}else if(strTitle.equals(Consts.LOGIN_ZENTA)) {
		            			strURL = Consts.URL_LOGIN_ZENTA;
		            			strAccType = Consts.ACCOUNT_TYPE_ZENTA;
		            		}else if(strTitle.equals(Consts.LOGIN_SHOWTIME)) {
		            			strURL = Consts.URL_LOGIN_SHOWTIME;
		            			strAccType = Consts.ACCOUNT_TYPE_SHOWTIME;
		            		}else if(strTitle.equals(Consts.LOGIN_ROOMZ)) {
		            			strURL = Consts.URL_LOGIN_ROOMZ;
		            			strAccType = Consts.ACCOUNT_TYPE_ROOMZ;
		            		}else if(strTitle.equals(Consts.LOGIN_THAI_PLAY)) {
		            			strURL = Consts.URL_LOGIN_THAIPLAY;
		            			strAccType = Consts.ACCOUNT_TYPE_THAIPLAY;
		            		}else if(strTitle.equals(Consts.LOGIN_MONSTER_GAME)) {
		            			strURL = Consts.URL_LOGIN_MONSTERGAME;
		            			strAccType = Consts.ACCOUNT_TYPE_MONSTER_GAME;
		            		}else if(strTitle.equals(Consts.LOGIN_INDEPENDENT)) {
		            			strURL = Consts.URL_LOGIN_INDEPENDENT;
		            			strAccType = Consts.ACCOUNT_TYPE_INDEPENDENT;
							}else if(strTitle.equals(Consts.LOGIN_KINGSOFT_POKER)) {
								strURL = Consts.URL_LOGIN_KINGSOFT_POKER;
								strAccType = Consts.ACCOUNT_TYPE_KINGSOFT_POKER;
							}else if(strTitle.equals(Consts.LOGIN_HIRICH)) {
								strURL = Consts.URL_LOGIN_HIRICH;
								strAccType = Consts.ACCOUNT_TYPE_HIRICH;
							}

							// Disabled until the task re-enables it in onCancelled or in its
							// exception path; the other outcomes finish the activity instead.
							mBtLogin.setEnabled(false);

							// CALL API FOR LOGIN
							callWebServerLogin = new CallWebServerLogin(genJsonLoginParams(
		            				mEtUserIdLogin.getText().toString(),
		            				mEtPasswordLogin.getText().toString(),
									strGetImei,
		            				Consts.getPhoneNumber(mContext),
		            				Consts.getDeviceName(),
		            				Consts.getAPIVerison(),
		            				strAccType),
		            				mEtUserIdLogin.getText().toString(),
		            				mEtPasswordLogin.getText().toString(),
		            				strRememder,
		            				strURL,
		            				Consts.FALSE,
		            				strAccType);
		            		// Constructor order for the login task is body, id, password,
		            		// remember, URL, loginByFacebook, loginWith.
		            		callWebServerLogin.execute();

						}
	            		
	            	}
	            }
		});

			// checkFile runs after the watchers are attached and the icons are hidden, so a
			// prefilled id and password make their clear icons appear.
			if (Consts.SHARE_USER_ACCOUNT_STATUS.equals(Consts.SHARE_USER_ACCOUNT_ENABLE)) {
				checkFile();
			}
			
			// Must come last: it styles views found above and fills the notification strings that
			// the click handlers read at click time.
			setLanguage(Consts.LANGUAGE);
 		}
		
		return fragmentLayout;
		
	}
	
	/**
	 * Portrait is taken as display orientation 0; tablets get font-size 28 in both orientations,
	 * phones get 20 in portrait and 16 in landscape, and strData is placed unchanged between the
	 * body tags.
	 */
	private String getHtmlData(Context context, String strData) {
		String head = "";
		if (Consts.getDisplayOrientation(mActivity) == 0) {						// portrait
			if (Consts.isTablet(context)) {										// tablet
				head = "<head><style>@font-face{font-family: 'RSU_light';src: url('file:///android_asset/fonts/RSU_light.ttf');} body {font-family: 'RSU_light'; font-size:28;}</style></head>";
			} else {															// phone
				head = "<head><style>@font-face{font-family: 'RSU_light';src: url('file:///android_asset/fonts/RSU_light.ttf');} body {font-family: 'RSU_light'; font-size:20;}</style></head>";
			}
		} else {																// landscape
			if (Consts.isTablet(context)) {										// tablet
				head = "<head><style>@font-face{font-family: 'RSU_light';src: url('file:///android_asset/fonts/RSU_light.ttf');} body {font-family: 'RSU_light'; font-size:28;}</style></head>";
			} else {															// phone
				head = "<head><style>@font-face{font-family: 'RSU_light';src: url('file:///android_asset/fonts/RSU_light.ttf');} body {font-family: 'RSU_light'; font-size:16;}</style></head>";
			}
		}
		return "<html>" + head + "<body>" + strData + "</body></html>";
	}
	
	
	// CHECK PASSWORD WINNER VIP -> MUST HAVE ENG AND NUMBER
	private boolean checkPasswordWinnerVIP(String strText) {
		// Returns true only when the text holds at least one ASCII letter and at least one digit
		// anywhere: "abc123" gives true, "abcdef" and "123456" give false.
		boolean b = false;
		Pattern patternEng  = Pattern.compile ("[a-zA-Z]");
		Pattern patternNum  = Pattern.compile ("[0-9]");
		Matcher matcherEng = patternEng.matcher (strText);
		Matcher matcherNum  = patternNum.matcher (strText);
		if (matcherEng.find() && matcherNum.find()) b = true;
		return b;
	}
	
	/**
	 * Uses the static mContext, so the toast is shown through the most recently created page's
	 * activity.
	 */
	private void showToast(String strMessage) {
		Toast.makeText(mContext, strMessage, Toast.LENGTH_SHORT).show();
	}
	
	
	// CALL REGISTER
	CallWebServerRegis callWebServerRegis = null;

    /**
     * Non-static inner class so that it can reach this page's mBtRegis and getActivity(); it posts
     * the registration body once and reports the result through the registration listener.
     */
    protected class CallWebServerRegis extends AsyncTask<String, Void, String> {
    	
    	private final String TAG = getClass().getSimpleName();
    	/**
    	 * Cleared on every exit from the request loop; onCancelled clears it too, so a cancelled
    	 * task does not start another attempt.
    	 */
    	boolean bRunning = true; 
      	
    	Dialog loadingDialog;    	
    	String strParams;
        /**
         * Collects the reply lines with their line breaks removed; intResCode stays 0 if the
         * request fails before a status code arrives.
         */
        StringBuffer strResponseResult = null;
		int intResCode = 0;
		String strUserID;
		String strPassword;
		String strLoginByFacebook;
		String strUrl;
    	
        public CallWebServerRegis(String strParams, String strUserID, String strPassword, String strLoginByFacebook, String strUrl) {
        	this.strParams = strParams;
        	this.strUserID = strUserID;
        	this.strPassword = strPassword;
        	this.strLoginByFacebook = strLoginByFacebook;
        	this.strUrl = strUrl;
			strResponseResult = new StringBuffer();
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
			// The registration dialog cannot be cancelled by the user, unlike the login and guest
			// dialogs, so onCancelled only runs when cancel is called from code.
			try {
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogLayout = inflater.inflate(R.layout.custom_process_dialog,null);
				TextView text = (TextView) dialogLayout.findViewById(R.id.text);
				text.setText("Loading...");
				loadingDialog = new Dialog(mContext, R.style.WinnerSDKCustomTheme);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(dialogLayout);
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
        }
        
        @Override
        protected void onCancelled() {
        	// Reports a cancel with empty ids and remember Consts.FALSE, closes the dialog,
        	// re-enables Regis and finishes the host activity.
        	bRunning = false;

    		// RETURN TO GAME - CANCEL
    		WinnerLoginSDKListener.mWinnerSDKStateRegisListener.onWinnerSDKStateRegisCancelListener(
					GenJsonResultToGame(
							Consts.CANCEL,
							"",
							"",
							"",
							"",
							Consts.FALSE,
							strLoginByFacebook,
							"",
							"",
							"",
							"").toString());

			// CLOSE DIALOG
        	if (loadingDialog.isShowing()) loadingDialog.cancel();
        	
        	mBtRegis.setEnabled(true);
			getActivity().finish();
			
        }
        
		@Override
        protected String doInBackground(String... params) {
			try {
    	        // The body runs at most once: a complete read clears bRunning and breaks, and an
    	        // IOException clears bRunning as well, so there is no retry.
    	        while (bRunning && !isCancelled()) {
	    	      	try {
	    				// POSTs the JSON body as UTF-8 with a JSON content type, using the connect
	    				// and read timeouts from Consts.
	    				URL url = new URL(strUrl);
	    				HttpURLConnection con = (HttpURLConnection) url.openConnection();
	    				con.setRequestMethod("POST");
						con.setReadTimeout(Consts.READ_TIME_OUT);
						con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
	    		        con.setRequestProperty("Content-Type", "application/json");
	    		      
	    		        con.setDoOutput(true);
	    		        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
	    		        wr.write(strParams.getBytes("UTF-8"));
	    	 	        wr.flush();
	    	 	        wr.close();
	    	 	       
	    	 	        // The status is read before the body; for error statuses,
	    	 	        // HttpURLConnection's getInputStream throws, the IOException catch ends
	    	 	        // the loop, and intResCode keeps that status, which onPostExecute treats
	    	 	        // as a failure.
	    	 	        intResCode = con.getResponseCode();
	    	 	        Consts.Log("Sending 'POST' request to URL : " + strUrl);
	    			    Consts.Log("Post parameters : " + strParams);
	    			    Consts.Log("Response Code : " + intResCode);
	                    
	    			    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
	    			    String strResponse = null;
	    			    while ((strResponse = in.readLine()) != null) {
	    			    	strResponseResult.append(strResponse);
	    				}
		                in.close();
		                
		                Consts.Log(strResponseResult.toString());
		               
		                bRunning = false;
		                
		                break;
						
	    			} catch(IOException e) {
	    				e.printStackTrace();
						bRunning = false;
	    			}
    	        } 
				
			} catch (Exception ex) {
			  	ex.printStackTrace();
				bRunning = false;
			}
			
			// Returns an empty string when nothing was read, and onPostExecute only parses it when
			// the status was 200.
			return strResponseResult.toString();
        }
        
		@Override
        protected void onPostExecute(String result) {
			try {
				if(intResCode==200){
					Consts.Log("RESULT: " + result);
					// A reply that is not a JSON object makes this constructor throw, which lands
					// in the catch at the end and is reported as a connection failure.
					JSONObject jResult = new JSONObject(result);
					// SUCCESS
					if(jResult.getString("code").equals("1101")) {

						// CHECK SECRET KEY
						boolean bHaveTimeline = false;
						// CHECK WHETHER JSON OBJECT HAVE TIMELINE
						Iterator itCheckTimeLine = jResult.keys();
						// Walks all keys rather than looking one up, and marks a timeline as
						// present only when its value is non-blank; for example {"timeline":"  "}
						// counts as absent and falls to the check that uses the user id alone.
						while (itCheckTimeLine.hasNext()) {
							String key = itCheckTimeLine.next().toString();
							Consts.Log("key --> " + key + " | value --> " + jResult.get(key));
							if (key.trim().equals("timeline")) {
								if (!jResult.get(key).toString().trim().equals("")) {
									bHaveTimeline = true;
								}
							}
						}

						// CHECK SECRET KEY
						if (bHaveTimeline) {
						    // CHECK SECRET KEY
							Consts.Log("TIMELINE MD5 1: " + MD5.CMD5(Consts.SECRET_KEY +
									"|" + jResult.getString("userid").toString() +
									"|" + jResult.getString("timeline").toString()));
							Consts.Log("TIMELINE MD5 2: " + MD5.CMD5(MD5.CMD5(Consts.SECRET_KEY +
									"|" + jResult.getString("userid").toString() +
									"|" + jResult.getString("timeline").toString())));
							// The expected key is MD5.CMD5 applied twice to Consts.SECRET_KEY, the
							// user id and the timeline joined by "|"; for user id 1001 and
							// timeline T, the inner input is the secret key followed by "|1001|T".
							String strCheckSKey = MD5.CMD5(MD5.CMD5(Consts.SECRET_KEY + "|" + jResult.getString("userid").toString()
									+ "|" + jResult.getString("timeline").toString()));
							// The server SKey is trimmed here but not in the user-id-only branch,
							// so surrounding spaces are tolerated only when a timeline is present.
							if (!strCheckSKey.equals(jResult.getString("SKey").toString().trim())) {
								WinnerLoginSDKListener.mWinnerSDKStateRegisListener.onWinnerSDKStateRegisFailedListener(
										GenJsonResultToGame(
												Consts.FAILED,
												Consts.RETURN_SECRET_KEY_ERROR,
												"",
												"",
												"",
												Consts.FALSE,
												strLoginByFacebook,
												"",
												"",
												"",
												"").toString());

						    	// Finishing and returning skips the dialog close and the Regis
						    	// re-enable at the end of the try; the activity is closing anyway.
						    	getActivity().finish();

						    	return;
							}

							// SAVE THE ACCOUNT -> AUTO LOGIN
							appPrefs.saveUserID(jResult.getString("userid"));

							// Set on every successful registration and login path before the
							// success callback; the user id is also saved to the preferences
							// first.
							WinnerLoginSDKPager.bClickMoreButton = true;
							
							// RETURN TO GAME
							WinnerLoginSDKListener.mWinnerSDKStateRegisListener.onWinnerSDKStateRegisSuccessListener(
									GenJsonResultToGame(
											jResult.getString("message"),
											jResult.getString("code"),
											jResult.getString("userid"),
											strUserID,
											MD5.CMD5(strPassword),
											Consts.FALSE,
											strLoginByFacebook,
											"",
											"",
											jResult.getString("SKey"),	// RETURN SKEY
											jResult.getString("timeline")).toString());// RETURN TIMELINE

							// The success result carries MD5.CMD5 of the password, but
							// GenJsonResultToGame writes ID and Password only when
							// Consts.bReturnUsernamePassword is set.
							getActivity().finish();
							return;
						}  else {
							Consts.Log("MD5 1: " + MD5.CMD5(Consts.SECRET_KEY + "|" + jResult.getString("userid").toString()));
							Consts.Log("MD5 2: " + MD5.CMD5(MD5.CMD5(Consts.SECRET_KEY + "|" + jResult.getString("userid").toString())));
							// CHECK SECRET KEY
							String strCheckIt = MD5.CMD5(MD5.CMD5(Consts.SECRET_KEY + "|" + jResult.getString("userid").toString()));
							// The check without a timeline uses two MD5.CMD5 passes over the
							// secret key and user id joined by "|", and the success result then
							// carries an empty timeline, so the result JSON has no timeline key.
							if(strCheckIt.equals(jResult.getString("SKey").toString())) {

								// SAVE THE ACCOUNT -> AUTO LOGIN
								appPrefs.saveUserID(jResult.getString("userid"));

								WinnerLoginSDKPager.bClickMoreButton = true;

								// RETURN TO GAME
								WinnerLoginSDKListener.mWinnerSDKStateRegisListener.onWinnerSDKStateRegisSuccessListener(
										GenJsonResultToGame(
												jResult.getString("message"),
												jResult.getString("code"),
												jResult.getString("userid"),
												strUserID,
												MD5.CMD5(strPassword),
												Consts.FALSE,
												strLoginByFacebook,
												"",
												"",
												jResult.getString("SKey"),
												"").toString());

								getActivity().finish();
							} else {
								WinnerLoginSDKListener.mWinnerSDKStateRegisListener.onWinnerSDKStateRegisFailedListener(
										GenJsonResultToGame(
												Consts.FAILED,
												Consts.RETURN_SECRET_KEY_ERROR,
												"",
												"",
												"",
												Consts.FALSE,
												strLoginByFacebook,
												"",
												"",
												"",
												"").toString());

								getActivity().finish();
							}
						}

					} else {
						// Any code other than 1101 passes the server's own message and code to the
						// game and finishes the activity.
						WinnerLoginSDKListener.mWinnerSDKStateRegisListener.onWinnerSDKStateRegisFailedListener(
								GenJsonResultToGame(
										jResult.getString("message"),
										jResult.getString("code"),
										"",
										"",
										"",
										Consts.FALSE,
										strLoginByFacebook,
										"",
										"",
										"",
										"").toString());
						
						getActivity().finish();

					}
				} else { // TIME OUT | ERROR
					// A non-200 status or a failed request reports the connection-error text but
					// does not finish; the lines after this close the dialog and re-enable Regis
					// so the user can try again.
					WinnerLoginSDKListener.mWinnerSDKStateRegisListener.onWinnerSDKStateRegisFailedListener(
							GenJsonResultToGame(
									strNotificationCannotConnectInternet,
									"",
									"",
									"",
									"",
									Consts.FALSE,
									strLoginByFacebook,
									"",
									"",
									"",
									"").toString());
				}

		    	if(loadingDialog.isShowing()) loadingDialog.cancel();
		    	mBtRegis.setEnabled(true);
				
			} catch(Exception e) {
				// Parsing or key lookup failures, such as a missing "userid" or "SKey", report a
				// connection failure and finish the activity.
				e.printStackTrace();

				WinnerLoginSDKListener.mWinnerSDKStateRegisListener.onWinnerSDKStateRegisFailedListener(
						GenJsonResultToGame(
								strNotificationCannotConnectInternet,
								"",
								"",
								"",
								"",
								Consts.FALSE,
								strLoginByFacebook,
								"",
								"",
								"",
								"").toString());
            	
            	if(loadingDialog.isShowing()) loadingDialog.cancel();
            	mBtRegis.setEnabled(true);
				getActivity().finish();
			}
				
        }
       
    }
    
	// GENJSON RESULT TO GAME
    private static JSONObject GenJsonResultToGame(
			// MSG
			String strStatus,
			// MESSAGE CODE
			String strMessageCode,
			// WINNER ID
			String strWinnerConnectID,
			String strUserID,
			String strPassword,
			// IS CLICK REMEMBER -> TRUE | FALSE
			String strRemember,
			// LOGIN WITH ID OR FACEBOOK
			String strLoginByFacebook,
			// ACCOUNT TYPE OF THE LOGIN
			String strLoginWith,
			// RETURN TOKEN FACEBOOK -> IF USE LOGIN FACEBOOK
			String strFacebookToken,
			// RETURN SKEY TO GAME
			String strSKey,
			// RETURN TIMELINE
			String strTimeLine
			) {
		
		// Builds the JSON handed to the game; any exception inside is caught and the JSON built so
		// far is returned, so callers always receive an object.
		JSONObject json = new JSONObject();

		try {

			json.put("Status", strStatus);
			json.put("MsgCode", strMessageCode);
			json.put("WinnerID", strWinnerConnectID);
			// The user id and password are included only when Consts.bReturnUsernamePassword is
			// set; otherwise the ID and Password keys are absent from the result.
			if (Consts.bReturnUsernamePassword) {
				json.put("ID", strUserID);
				json.put("Password", strPassword);
			}
			json.put("RememberPass", strRemember);
			json.put("LoginByFacebook", strLoginByFacebook);
			json.put("LoginWith", strLoginWith);
			json.put("token", strFacebookToken);
			json.put("ShareUserAccount", Consts.getShareUserAccountStatus());
			
			// CHECK SECRET KEY 1
			json.put("SKey", strSKey);

			// A timeline key is added only for a non-empty value, so results from the user-id-only
			// check and from failures carry no timeline.
			if ( ! strTimeLine.equals("")) {
				// CHECK SECRET KEY 2
				json.put("timeline", strTimeLine);
			}

			Consts.Log("GenJsonRegis: " + json.toString());
           
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return json;
		
	}
    
	// GENJSON REGIS
    private String genJsonRegisParams(
    		String strAccountName,
    		String strPassword,
    		String strConfirmPass,
    		String strImei,
    		String strPhoneNumber,
    		String strModel,
    		String strOsVersion,
    		String strAccountType,
    		String strEmail
    		
    		) {
        // Returns an empty string if building fails; on success the body holds a lowercased
        // account name, MD5.CMD5 of the password and of the confirm value, the email,
        // Consts.KEY_REGIS and the device details.
        JSONObject json = new JSONObject();
        String strJson = "";

        try {

        	// Lowercase account name
            json.put("acc_name", strAccountName.toLowerCase());
            
            json.put("password", MD5.CMD5(strPassword));
            json.put("confirmpassword", MD5.CMD5(strConfirmPass));
            
            json.put("email", strEmail);
        	json.put("Key", Consts.KEY_REGIS);
            
            // WINNERVIP registrations add an RC4Password field made by AES256Cipher.AES_Encode
            // from the password with every space removed, for example "ab c123" becomes "abc123"
            // before encoding; other whitespace is kept.
            if(strAccountType.equals(Consts.ACCOUNT_TYPE_WINNERVIP)) {

				// Remove whitespace
				String strFinalPassword =  strPassword.replaceAll(" ","");

				String strEncodeMasterKey = AES256Cipher.AES_Encode(strFinalPassword, Consts.deB64(Consts.MASTER_KEY_SDK));
    			json.put("RC4Password", strEncodeMasterKey);
				Consts.Log("GenJsonRegis: GEN AES " + AES256Cipher.AES_Encode(strFinalPassword, Consts.deB64(Consts.MASTER_KEY_SDK)));
    		}
    		
    		// Device fields from Consts; platform is always the literal "Android".
    		json.put("imei", strImei);
    		json.put("platform", "Android");
    		json.put("phonenumber", strPhoneNumber);
    		json.put("model", strModel);
    		json.put("os", strOsVersion);
    		json.put("account_type", strAccountType);
    		
    		Consts.Log("GenJsonRegis: " + json.toString());
    		
    		strJson = json.toString();

        } catch(Exception ex) {
				ex.printStackTrace();
		}

        return strJson;
    }
    
	// GENJSON LOGIN 
    private String genJsonLoginParams(
    		String strAccountName,
    		String strPassword,
    		String strImei,
    		String strPhoneNumber,
    		String strModel,
    		String strOsVersion,
    		String strAccountType
    		) {
        // Same shape as the registration body without email, Key or confirm; the account name is
        // lowercased, so "Player01" is sent as "player01".
        JSONObject json = new JSONObject();
        String strJson = "";
        
        try {
        	
        	// Lowercase account name
            json.put("acc_name", strAccountName.toLowerCase());
            
            json.put("password", MD5.CMD5(strPassword));
        	
            json.put("imei", strImei);
            json.put("platform", "Android");
            json.put("phonenumber", strPhoneNumber);
            json.put("model", strModel);
            json.put("os", strOsVersion);
        	json.put("account_type", strAccountType);
        	
        	Consts.Log("genJsonLoginParams: " + json.toString());
    		
    		strJson = json.toString();

        } catch(Exception ex) {
	   ex.printStackTrace();
	 }

        return strJson;
    }
    
	// GEN JSON LOGIN FACEBOOK
    protected static String genJsonLoginFacebookParams(
    		String strAccountName,
    		String strToken,
    		String strImei,
    		String strPhoneNumber,
    		String strModel,
    		String strOsVersion,
    		String strAccountType
    		) {
        // The Facebook token is sent as given under "token", with no password field; the account
        // name is still lowercased.
        JSONObject json = new JSONObject();
        String strJson = "";
        
        try {

        	// Lowercase account name
            json.put("acc_name", strAccountName.toLowerCase());
        	
            json.put("token", strToken);
            
            json.put("imei", strImei);
            json.put("platform", "Android");
            json.put("phonenumber", strPhoneNumber);
            json.put("model", strModel);
            json.put("os", strOsVersion);
        	json.put("account_type", strAccountType);
        	
        	Consts.Log("GenJsonLoginFacebook: " + json.toString());
    		
    		strJson = json.toString();

        } catch(Exception ex) {
				ex.printStackTrace();
		}

        return strJson;
    }
    
	/**
	 * Static entry that uses the static mContext, so some page must have run onCreate first; the
	 * token travels in the task's password slot, with remember Consts.FALSE and loginByFacebook
	 * Consts.TRUE.
	 */
	protected static void LoginFacebook(String strAccountName, String strToken) {

		// Check imei
		String strGetImei = Consts.getUUID(mContext);
		// An empty device id shows the same permission alert as the buttons and starts no request.
		if(strGetImei.equals("")){
			alertMessage(mContext.getString(R.string.alert_read_phone_state_permission).replace("XXXX",Consts.GAME_NAME));
		}else {

			callWebServerLogin = new CallWebServerLogin(genJsonLoginFacebookParams(
							strAccountName,
							strToken,
							strGetImei,
							Consts.getPhoneNumber(mContext),
							Consts.getDeviceName(),
							Consts.getAPIVerison(),
							Consts.ACCOUNT_TYPE_FACEBOOK),
					strAccountName,
					strToken,
					Consts.FALSE,
					Consts.URL_LOGIN_FACEBOOK,
					Consts.TRUE,
					Consts.ACCOUNT_TYPE_FACEBOOK);
			callWebServerLogin.execute();

		}

	}
    
    /**
     * Static so that the static LoginFacebook can assign it; each new login replaces the reference
     * without touching a task that is still running.
     */
    static CallWebServerLogin callWebServerLogin = null;

	/**
	 * Static nested task, so it reaches only the static fields: mContext, mActivity, appPrefs,
	 * mBtLogin and the connection-error text.
	 */
	protected static class CallWebServerLogin extends AsyncTask<String, Void, String> {
    	
    	// URL
    	private final String TAG = getClass().getSimpleName();
    	boolean bRunning = true; 
    	Dialog loadingDialog;    	
    	
		// RESPONSE
		int intResponseCode = 0;
        StringBuffer strResponseResult = null;
        
		// PARAMS
    	String strParams;
    	String strUserID;
    	String strPassword;
		String strRememder;
        String strUrl;
        String strLoginWith;
        String strLoginByFacebook;
    	
    	/**
    	 * The URL comes before loginByFacebook and loginWith, an order that differs from the
    	 * registration task; callers must match it exactly.
    	 */
    	public CallWebServerLogin(String strParams, String strUserID, String strPassword, String strRememder, String strUrl,
									String strLoginByFacebook, String strLoginWith) {
    		this.strParams = strParams;
    		this.strUserID = strUserID;
    		this.strPassword = strPassword;
    		this.strRememder = strRememder;
    		this.strUrl = strUrl;
    		this.strLoginWith = strLoginWith;
			this.strLoginByFacebook = strLoginByFacebook;

    		// RETURN RESULT INSTANCE
    		strResponseResult = new StringBuffer();
    	}
	   	 
	     @Override
	     protected void onPreExecute() {
	    	 	super.onPreExecute();
	    	 	try {
					// SHOW CUSTOM DIALOG
					LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dialogLayout = inflater.inflate(R.layout.custom_process_dialog,null);
					TextView text = (TextView) dialogLayout.findViewById(R.id.text);
					text.setText("Loading...");
					loadingDialog = new Dialog(mContext, R.style.WinnerSDKCustomTheme);
					loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					loadingDialog.setContentView(dialogLayout);
					// Cancelling the dialog calls cancel(true), so a cancelled task runs
					// onCancelled instead of onPostExecute.
					loadingDialog.setCancelable(true);
					loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});
					loadingDialog.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}		       	    	    	  
	     }
	   	 
	     @Override 
	     protected void onCancelled() {
	     	// Reports a cancel that carries the remember, loginByFacebook and loginWith values,
	     	// closes the dialog, re-enables the static login button and finishes the host
	     	// activity.
	     	bRunning = false;
    	
    		WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginCancelListener(
					GenJsonResultToGame(
							Consts.CANCEL,
							"",
							"",
							"",
							"",
							strRememder,
							strLoginByFacebook,
							strLoginWith,
							"",
							"",
							"").toString());

    		if (loadingDialog.isShowing()) loadingDialog.cancel();

    		mBtLogin.setEnabled(true);

			mActivity.finish();
	     }
	   	 
    	@Override
        protected String doInBackground(String... params) {

			try {
    	        // As in registration, the body runs at most once: success breaks and any
    	        // IOException ends the loop.
    	        while (bRunning && !isCancelled()) {
	    	      	try {
						URL url = new URL(strUrl);
						HttpURLConnection con = (HttpURLConnection) url.openConnection();
						con.setRequestMethod("POST");
						con.setReadTimeout(Consts.READ_TIME_OUT);
						con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
	    		        con.setRequestProperty("Content-Type", "application/json");
	    		      
	    		        con.setDoOutput(true);
	    		        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
	    		        wr.write(strParams.getBytes("UTF-8"));
	    	 	        wr.flush();
	    	 	        wr.close();
	    	 	       
	    	 	        intResponseCode = con.getResponseCode();
	    	 	        Consts.Log("Sending 'POST' request to URL : " + strUrl);
	    			    Consts.Log("Post parameters : " + strParams);
	    			    Consts.Log("Response Code : " + intResponseCode);
	                    
	    			    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
	    			    String inputLine;
	    			    while ((inputLine = in.readLine()) != null) {
	    			    	strResponseResult.append(inputLine);
	    				}
		                in.close();
		                
		                Consts.Log(strResponseResult.toString());
		               
		                bRunning = false;
		                
		                break;

	    			} catch(IOException e) {
						e.printStackTrace();
						bRunning = false;
	    			}
    	        } 
			} catch (Exception ex) {
				ex.printStackTrace();
				bRunning = false;
			}

			return strResponseResult.toString();
        }
        
	   	@Override
        protected void onPostExecute(String result) {

			// Captures the static connection-error text when the reply is handled, so it reflects
			// the language the latest page set.
			String strErrorMessage = strNotificationCannotConnectInternet;

			try {
				// Only status 200 is parsed; any other status, including 0 when no connection was
				// made, goes to the failure branch and then finishes.
				if(intResponseCode==200){
					Consts.Log("RESULT: " + result);
					JSONObject jResult = new JSONObject(result);

					// SUCCESS
					if(jResult.getString("code").equals("1101")) {

						// CHECK SECRET KEY
						boolean bHaveTimeline = false;
						// CHECK WHETHER JSON OBJECT HAVE TIMELINE
						Iterator itCheckTimeLine = jResult.keys();
						while (itCheckTimeLine.hasNext()) {
							String key = itCheckTimeLine.next().toString();
							Consts.Log("key --> " + key + " | value --> " + jResult.get(key));
							if (key.trim().equals("timeline")) {
								if (!jResult.get(key).toString().trim().equals("")) {
									bHaveTimeline = true;
								}
							}
						}

						// CHECK SECRET KEY
						if (bHaveTimeline) {
							// CHECK SECRET KEY
							Consts.Log("TIMELINE MD5 1: " + MD5.CMD5(Consts.SECRET_KEY +
									"|" + jResult.getString("userid").toString() +
									"|" + jResult.getString("timeline").toString()));
							Consts.Log("TIMELINE MD5 2: " + MD5.CMD5(MD5.CMD5(Consts.SECRET_KEY +
									"|" + jResult.getString("userid").toString() +
									"|" + jResult.getString("timeline").toString())));
							// Same double MD5.CMD5 digest over the secret key, user id and
							// timeline as in registration, compared against the trimmed SKey.
							String strCheckSKey = MD5.CMD5(MD5.CMD5(Consts.SECRET_KEY + "|" + jResult.getString("userid").toString()
									+ "|" + jResult.getString("timeline").toString()));
							if (!strCheckSKey.equals(jResult.getString("SKey").toString().trim())) {
								// A key mismatch clears the saved login status, user id and
								// password before reporting the failure, so no partial login
								// remains stored.
								appPrefs.saveLoginStatus(false);
								appPrefs.saveUserID("");
								appPrefs.saveUserPassword("");

								WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginFailedListener(
										GenJsonResultToGame(
												Consts.FAILED,
												Consts.RETURN_SECRET_KEY_ERROR,
												"",
												"",
												"",
												strRememder,
												strLoginByFacebook,
												strLoginWith,
												"",
												"",
												"").toString());


								// CLOSE DIALOG
								if(loadingDialog.isShowing()) loadingDialog.cancel();
								mActivity.finish();
								return;
							}

							// Account and Facebook logins both save the login status, user id and
							// account type; they differ in what they remember and in what goes
							// into the password and token fields.
							WinnerLoginSDKPager.bClickMoreButton = true;

							// BY ACCOUNT OR FACEBOOK
							if(strLoginByFacebook.equals(Consts.FALSE)) {
								// BY ACCOUNT
								appPrefs.saveLoginStatus(true);
								appPrefs.saveUserID(jResult.getString("userid"));
								appPrefs.saveUserType(strLoginWith, jResult.getString("userid"));
								// The remember choice arrives as "True" or "False" and is compared
								// with Consts.TRUE; on a match the raw id and password are saved
								// to the preferences and, with sharing enabled, also to the shared
								// file.
								if(strRememder.equals(Consts.TRUE)) {
									appPrefs.saveRememberPasswordStatus(Consts.TRUE);
									appPrefs.saveRememberID(strUserID);
									appPrefs.saveRememberPassword(strPassword);

									// SAVE TEXT
									if (Consts.SHARE_USER_ACCOUNT_STATUS.equals(Consts.SHARE_USER_ACCOUNT_ENABLE)) {
										// Writes the raw id and password together with a checksum
										// of both, which checkFile recomputes before it trusts the
										// file.
										writeTextFile(strUserID, strPassword, getCheckSumFile(strUserID,  strPassword));
									}

								} else {
									// Without remember, the id is still kept but the password is
									// blanked, and with sharing enabled the shared file is
									// removed.
									appPrefs.saveRememberPasswordStatus(Consts.FALSE);
									appPrefs.saveRememberID(strUserID);
									appPrefs.saveRememberPassword("");

									// DELETE FILE
									if (Consts.SHARE_USER_ACCOUNT_STATUS.equals(Consts.SHARE_USER_ACCOUNT_ENABLE)) {
										deleteFile();
									}
								}

								// When the flag is set, the stored and returned password is
								// MD5.CMD5 of the raw password; otherwise an empty password is
								// stored and returned.
								if (Consts.bReturnUsernamePassword) {
									appPrefs.saveUserPassword(MD5.CMD5(strPassword));
									// 1. RETURN TO GAME
									WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginSuccessListener(
											// GENJSON LOGIN
											GenJsonResultToGame(
													// MSG
													jResult.getString("message"),
													// MESSAGE CODE
													jResult.getString("code"),
													// WINNER ID
													jResult.getString("userid"),
													strUserID,
													MD5.CMD5(strPassword),
													strRememder,
													strLoginByFacebook,
													strLoginWith,
													"",
													jResult.getString("SKey"),
													jResult.getString("timeline")
											).toString());

									// A notices screen opens after a successful login only when
									// Consts.NOTICES_STATUS is the string "true".
									if(Consts.NOTICES_STATUS.equals("true")){
										Intent goNotices = new Intent(mContext, NoticesActivity.class);
										goNotices.putExtra("url", Consts.URL_NOTICES);
										mContext.startActivity(goNotices);
								    }

								} else {
									appPrefs.saveUserPassword("");
									// 1. RETURN TO GAME
									WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginSuccessListener(
											// GENJSON LOGIN
											GenJsonResultToGame(
													// MSG
													jResult.getString("message"),
													// MESSAGE CODE
													jResult.getString("code"),
													// WINNER ID
													jResult.getString("userid"),
													strUserID,
													"",
													strRememder,
													strLoginByFacebook,
													strLoginWith,
													// FACEBOOK TOKEN
													"",
													jResult.getString("SKey"),
													jResult.getString("timeline")
											).toString());

									if(Consts.NOTICES_STATUS.equals("true")){
										Intent goNotices = new Intent(mContext, NoticesActivity.class);
										goNotices.putExtra("url", Consts.URL_NOTICES);
										mContext.startActivity(goNotices);
								    }
								}

							} else {
								// For Facebook, strPassword holds the token; it is returned in the
								// token slot and saved as the user password only when
								// Consts.bReturnUsernamePassword is set, and both are empty
								// otherwise.
								appPrefs.saveLoginStatus(true);
								appPrefs.saveUserID(jResult.getString("userid"));
								appPrefs.saveUserType(strLoginWith, jResult.getString("userid"));

								if (Consts.bReturnUsernamePassword) {
									// 1. RETURN TO GAME
									WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginSuccessListener(
											// GENJSON LOGIN
											GenJsonResultToGame(
													// MSG
													jResult.getString("message"),
													// MESSAGE CODE
													jResult.getString("code"),
													// WINNER ID
													jResult.getString("userid"),
													strUserID,
													"",
													strRememder,
													strLoginByFacebook,
													strLoginWith,
													// FACEBOOK TOKEN
													strPassword,
													jResult.getString("SKey"),
													jResult.getString("timeline")
											).toString());

									appPrefs.saveUserPassword(strPassword);

									if(Consts.NOTICES_STATUS.equals("true")){
										Intent goNotices = new Intent(mContext, NoticesActivity.class);
										goNotices.putExtra("url", Consts.URL_NOTICES);
										mContext.startActivity(goNotices);
								    }

								} else {
									// 1. RETURN TO GAME
									WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginSuccessListener(
											// GENJSON LOGIN
											GenJsonResultToGame(
													// MSG
													jResult.getString("message"),
													// MESSAGE CODE
													jResult.getString("code"),
													// WINNER ID
													jResult.getString("userid"),
													strUserID,
													"",
													strRememder,
													strLoginByFacebook,
													strLoginWith,
													// FACEBOOK TOKEN
													"",
													jResult.getString("SKey"),
													jResult.getString("timeline")
											).toString());
									appPrefs.saveUserPassword("");

									if(Consts.NOTICES_STATUS.equals("true")){
										Intent goNotices = new Intent(mContext, NoticesActivity.class);
										goNotices.putExtra("url", Consts.URL_NOTICES);
										mContext.startActivity(goNotices);
								    }

								}

							}

							// CLOSE DIALOG
							if (loadingDialog.isShowing()) loadingDialog.cancel();
							// The timeline path closes and finishes here and returns, so it skips
							// the shared close and finish at the end of the try.
							mActivity.finish();
							return;

						} else {
							Consts.Log("MD5 1: " + MD5.CMD5(Consts.SECRET_KEY + "|" + jResult.getString("userid").toString()));
							Consts.Log("MD5 2: " + MD5.CMD5(MD5.CMD5(Consts.SECRET_KEY + "|" + jResult.getString("userid").toString())));
							// CHECK SECRET KEY
							String strCheckIt = MD5.CMD5(MD5.CMD5(Consts.SECRET_KEY + "|" + jResult.getString("userid").toString()));
							// The user-id-only check compares against the untrimmed SKey; its
							// success paths mirror the timeline paths but pass an empty timeline.
							if(strCheckIt.equals(jResult.getString("SKey").toString())) {
								WinnerLoginSDKPager.bClickMoreButton = true;
								
								// BY ACCOUNT OR FACEBOOK
								if(strLoginByFacebook.equals(Consts.FALSE)) {
									// BY ACCOUNT
									appPrefs.saveLoginStatus(true);
									appPrefs.saveUserID(jResult.getString("userid"));
									appPrefs.saveUserType(strLoginWith, jResult.getString("userid"));
									if(strRememder.equals(Consts.TRUE)) {
										appPrefs.saveRememberPasswordStatus(Consts.TRUE);
										appPrefs.saveRememberID(strUserID);
										appPrefs.saveRememberPassword(strPassword);

										// SAVE TEXT
										if (Consts.SHARE_USER_ACCOUNT_STATUS.equals(Consts.SHARE_USER_ACCOUNT_ENABLE)) {
											writeTextFile(strUserID, strPassword, getCheckSumFile(strUserID,  strPassword));
										}

									} else {
										appPrefs.saveRememberPasswordStatus(Consts.FALSE);
										appPrefs.saveRememberID(strUserID);
										appPrefs.saveRememberPassword("");

										// DELETE FILE
										if (Consts.SHARE_USER_ACCOUNT_STATUS.equals(Consts.SHARE_USER_ACCOUNT_ENABLE)) {
											deleteFile();
										}
									}

									if (Consts.bReturnUsernamePassword) {
										appPrefs.saveUserPassword(MD5.CMD5(strPassword));
										// 1. RETURN TO GAME
										WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginSuccessListener(
												// GENJSON LOGIN
												GenJsonResultToGame(
														// MSG
														jResult.getString("message"),
														// MESSAGE CODE
														jResult.getString("code"),
														// WINNER ID
														jResult.getString("userid"),
														strUserID,
														MD5.CMD5(strPassword),
														strRememder,
														strLoginByFacebook,
														strLoginWith,
														"",
														jResult.getString("SKey"),
														""
												).toString());

										if(Consts.NOTICES_STATUS.equals("true")){
											Intent goNotices = new Intent(mContext, NoticesActivity.class);
											goNotices.putExtra("url", Consts.URL_NOTICES);
											mContext.startActivity(goNotices);
										}

									} else {
										appPrefs.saveUserPassword("");
										// 1. RETURN TO GAME
										WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginSuccessListener(
												// GENJSON LOGIN
												GenJsonResultToGame(
														// MSG
														jResult.getString("message"),
														// MESSAGE CODE
														jResult.getString("code"),
														// WINNER ID
														jResult.getString("userid"),
														strUserID,
														"",
														strRememder,
														strLoginByFacebook,
														strLoginWith,
														// FACEBOOK TOKEN
														"",
														jResult.getString("SKey"),
														""
												).toString());

										if(Consts.NOTICES_STATUS.equals("true")){
											Intent goNotices = new Intent(mContext, NoticesActivity.class);
											goNotices.putExtra("url", Consts.URL_NOTICES);
											mContext.startActivity(goNotices);
										}
									}

								} else {
									appPrefs.saveLoginStatus(true);
									appPrefs.saveUserID(jResult.getString("userid"));
									appPrefs.saveUserType(strLoginWith, jResult.getString("userid"));

									if (Consts.bReturnUsernamePassword) {
										// 1. RETURN TO GAME
										WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginSuccessListener(
												// GENJSON LOGIN
												GenJsonResultToGame(
														// MSG
														jResult.getString("message"),
														// MESSAGE CODE
														jResult.getString("code"),
														// WINNER ID
														jResult.getString("userid"),
														strUserID,
														"",
														strRememder,
														strLoginByFacebook,
														strLoginWith,
														// FACEBOOK TOKEN
														strPassword,
														jResult.getString("SKey"),
														""
												).toString());

										appPrefs.saveUserPassword(strPassword);

										if(Consts.NOTICES_STATUS.equals("true")){
											Intent goNotices = new Intent(mContext, NoticesActivity.class);
											goNotices.putExtra("url", Consts.URL_NOTICES);
											mContext.startActivity(goNotices);
										}
									} else {
										// 1. RETURN TO GAME
										WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginSuccessListener(
												// GENJSON LOGIN
												GenJsonResultToGame(
														// MSG
														jResult.getString("message"),
														// MESSAGE CODE
														jResult.getString("code"),
														// WINNER ID
														jResult.getString("userid"),
														strUserID,
														"",
														strRememder,
														strLoginByFacebook,
														strLoginWith,
														// FACEBOOK TOKEN
														"",
														jResult.getString("SKey"),
														""
												).toString());
										appPrefs.saveUserPassword("");

										if(Consts.NOTICES_STATUS.equals("true")){
											Intent goNotices = new Intent(mContext, NoticesActivity.class);
											goNotices.putExtra("url", Consts.URL_NOTICES);
											mContext.startActivity(goNotices);
								    	}
									}
								}

							} else {
								// A key mismatch here falls through to the shared close and finish
								// after the if chain.
								appPrefs.saveLoginStatus(false);
								appPrefs.saveUserID("");
								appPrefs.saveUserPassword("");
								WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginFailedListener(
										GenJsonResultToGame(
												Consts.FAILED,
												Consts.RETURN_SECRET_KEY_ERROR,
												"",
												"",
												"",
												strRememder,
												strLoginByFacebook,
												strLoginWith,
												"",
												"",
												"").toString());
							}
						}


					} else {
						// Any code other than 1101 clears the saved login and forwards the
						// server's message and code.
						appPrefs.saveLoginStatus(false);
						appPrefs.saveUserID("");
						appPrefs.saveUserPassword("");

						WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginFailedListener(
								GenJsonResultToGame(
										jResult.getString("message"),
										jResult.getString("code"),
										"",
										"",
										"",
										strRememder,
										strLoginByFacebook,
										strLoginWith,
										"",
										"",
										"").toString());
					}

				} else { // TIME OUT | ERROR
					// Covers non-200 statuses and requests that never connected, with the captured
					// connection-error text as the status.
					WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginFailedListener(
							// GENJSON LOGIN
							GenJsonResultToGame(
									strErrorMessage,
									"",
									"",
									"",
									"",
									strRememder,
									strLoginByFacebook,
									strLoginWith,
									"",
									"",
									"").toString()
					);
				}

				// Reached by every path that did not return early, so each handled reply ends with
				// the activity finishing.
				if(loadingDialog.isShowing()) loadingDialog.cancel();
				mActivity.finish();
				
			} catch(Exception e) {
				e.printStackTrace();

				// An exception while handling the reply re-enables the login button, clears the
				// saved login and reports failure, but does not finish, so the page stays open for
				// another try.
				mBtLogin.setEnabled(true);

				// FAIL
				appPrefs.saveLoginStatus(false);
				appPrefs.saveUserID("");
				appPrefs.saveUserPassword("");

				WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginFailedListener(
						GenJsonResultToGame(
								strErrorMessage,
								"",
								"",
								"",
								"",
								strRememder,
								strLoginByFacebook,
								strLoginWith,
								"",
								"",
								"").toString());

            	if(loadingDialog.isShowing()) loadingDialog.cancel();
			}
				
        }
       
    }

    // TXT ----------------------------------------------->

	// GEN TXT FILE
	static String strFileNameATP = "/" + MD5.CMD5("usernamepasswordrememder") + ".atp";
	/**
	 * Both file names share one stem, MD5.CMD5 of a fixed literal, and differ only by extension;
	 * the .atp name is static because the static write and delete helpers need it.
	 */
	String strFileNameTXT = "/" + MD5.CMD5("usernamepasswordrememder") + ".txt";

	// TO CHECK SUM
	private static String getCheckSumFile(String strUsername,  String strPassword) {
		// The checksum is MD5.CMD5 of the username and password joined with no separator, for
		// example "player01" and "abc123" give the input "player01abc123".
		return MD5.CMD5(strUsername + strPassword);
	}

	// WRITE TEXT FILE
	private static void writeTextFile(String strUsername,  String strPassword, String strCheckSum) {
		// The password is encoded on its own inside the JSON, and then the whole JSON text is
		// encoded again before writing, so checkFile must decode twice to get the password back.
		try {

			Consts.Log("Master Key: " + AES256Cipher.AES_Encode(strPassword, Consts.deB64(Consts.MASTER_KEY_SDK)));

			JSONObject json = new JSONObject();

			json.put("Check", "WLoginSDK");
			json.put("Username", strUsername);

			String strEncodePassword = AES256Cipher.AES_Encode(strPassword, Consts.deB64(Consts.MASTER_KEY_SDK));
			Consts.Log("strEncodePassword: " + strEncodePassword);


			json.put("Password", strEncodePassword);

			json.put("CheckSum", strCheckSum);

			// The directory is not created here; if Consts.CATCH_DIR is missing, createNewFile
			// throws, the catch logs it, and nothing is written. An existing file is overwritten
			// from the start.
			File myFile = new File(Consts.CATCH_DIR + strFileNameATP);
			myFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

			// Write the encrypted json
			myOutWriter.append(AES256Cipher.AES_Encode(json.toString(), Consts.deB64(Consts.MASTER_KEY_SDK)));

			myOutWriter.close();
			fOut.close();

			Consts.Log("writeTextFile json: " + json.toString());
			Consts.Log("writeTextFile encode: " + AES256Cipher.AES_Encode(json.toString(), Consts.deB64(Consts.MASTER_KEY_SDK)));


		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// RENAME FILE
	private void renameTextFile(String strFromFileName, String strToFileName) {
		// Renames only when both the directory and the source file exist; the result of renameTo
		// is not checked.
		try {

			File extStore = new File(Consts.CATCH_DIR);
			if (extStore.exists()) {
				File from = new File(extStore, strFromFileName);
				File to = new File(extStore, strToFileName);
				if (from.exists()) {
					from.renameTo(to);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// DELETE FILE
	private static void deleteFile() {
		// Removes the .atp file only; a copy left under the .txt name by checkFile is not touched.
		File extStore = new File(Consts.CATCH_DIR + strFileNameATP);
		if (extStore.exists()) {
			Consts.Log("DELETE FILE");
			extStore.delete();
		}
	}

	// CHECK FILE
	private void checkFile() {
		// Reads the shared file into the login form: it renames .atp to .txt, reads and decodes
		// it, checks it, fills the fields and renames it back. Any exception stops the sequence at
		// that point and is only logged.
		try {

			Consts.Log("CHECK FILE");

			// CHECK DIR
			File extStore = new File(Consts.CATCH_DIR);
			if (extStore.exists()) { // CHECK DIR CATCH

				Consts.Log("CHECK FILE ATP");

				File extStoreATP = new File(Consts.CATCH_DIR + strFileNameATP);
				if (extStoreATP.exists()) { // CHECK FILE -> ATP

					Consts.Log("CHECK FILE RENAME");

					// ATP TO TXT
					renameTextFile(strFileNameATP, strFileNameTXT);
					// The existence test after the rename is what confirms the rename worked
					// before reading.
					File extStoreTXT = new File(Consts.CATCH_DIR + strFileNameTXT);

					if (extStoreTXT.exists()) { // CHECK TXT

						Consts.Log("CHECK FILE TXT");


						// READ
						BufferedReader br = new BufferedReader(new FileReader(extStoreTXT));
						String strLine = "";
						StringBuffer output = new StringBuffer();

						// Lines are joined without line breaks, matching the single-line encoded
						// text written by writeTextFile.
						while ((strLine = br.readLine()) != null) {
							output.append(strLine);
						}

						br.close();

						String strOutput = output.toString();

						Consts.Log("CHECK FILE TEXT ENCODE: " + strOutput);
						// First decode pass, for the whole file; the password inside the JSON is
						// decoded separately below.
						strOutput = AES256Cipher.AES_Decode(strOutput, Consts.deB64(Consts.MASTER_KEY_SDK));


						// GET JSON
						JSONObject json = new JSONObject(strOutput);

						Consts.Log("CHECK FILE JSON: " + json.toString());
						// The file is used only when its Check value is "WLoginSDK" and the stored
						// checksum equals one recomputed from the username and the decoded
						// password; otherwise the fields stay as they are, but the file is still
						// renamed back.
						if (json.getString("Check").equals("WLoginSDK")
								&& (json.getString("CheckSum").equals(getCheckSumFile(json.getString("Username"), AES256Cipher.AES_Decode(json.getString("Password"), Consts.deB64(Consts.MASTER_KEY_SDK)))))
								) {
							// Setting these fields fires their watchers, which makes the clear
							// icons visible; Remember is also checked, so the next login keeps the
							// file.
							mEtUserIdLogin.setText(json.getString("Username"));
							mEtPasswordLogin.setText(AES256Cipher.AES_Decode(json.getString("Password"), Consts.deB64(Consts.MASTER_KEY_SDK)));
							mTgRemember.setChecked(true);
						}

						// RENAME BACK TO ATP
						renameTextFile(strFileNameTXT, strFileNameATP);

					}

				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    // TO CALL -> CALL WEB SERVICE GUEST
    static CallWebServerGuest callWebServerGuest = null;

    // GENJSON RESULT TO GAME FOR GUEST
    private static JSONObject GenJsonResultToGameGuest(
			// MSG
			String strStatus,
			// MESSAGE CODE
			String strMessageCode,
			// WINNER ID
			String strWinnerConnectID,
			String strUserID,
			String strPassword,
			// IS CLICK REMEMBER -> TRUE | FALSE
			String strRemember,
			// LOGIN WITH ID OR FACEBOOK
			String strLoginByFacebook,
			// ACCOUNT TYPE OF THE LOGIN
			String strLoginWith,
			// RETURN SKEY TO GAME
			String strSKey,
			// RETURN TIMELINE
			String strTimeline) {

		// Guest result: like GenJsonResultToGame but with no ID, Password or token keys, so the
		// user id and password parameters are accepted but never written.
		JSONObject json = new JSONObject();

		try {

			json.put("Status", strStatus);
			json.put("MsgCode", strMessageCode);
			json.put("WinnerID", strWinnerConnectID);
			json.put("RememberPass", strRemember);
			json.put("LoginByFacebook", strLoginByFacebook);
			json.put("LoginWith", strLoginWith);
			json.put("ShareUserAccount", Consts.getShareUserAccountStatus());

			// RETURN SKEY TO GAME
			json.put("SKey", strSKey);

			if ( ! strTimeline.equals("")) {
				// CHECK SECRET KEY 2
				json.put("timeline", strTimeline);
			}

			Consts.Log("GenJsonRegis: " + json.toString());

		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return json;

	}

    // CALL GUEST LOGIN
    protected static class CallWebServerGuest extends AsyncTask<String, Void, String> {

    	// URL
    	private final String TAG = getClass().getSimpleName();
    	boolean bRunning = true;
    	Dialog loadingDialog;

		// RESPONSE
		int intResponseCode = 0;
        StringBuffer strResponseResult = null;

		// PARAMS
    	String strParams;
		String strRememder;
        String strUrl;
        String strLoginByFacebook;
        String strLoginWith;

    	/**
    	 * The body, remember value, URL, loginByFacebook and loginWith are fixed when the task is
    	 * built and are echoed into every result it reports.
    	 */
    	public CallWebServerGuest(String strParams, String strRememder, String strUrl, String strLoginByFacebook,
									String strLoginWith) {
    		this.strParams = strParams;
    		this.strRememder = strRememder;
    		this.strUrl = strUrl;
			this.strLoginByFacebook = strLoginByFacebook;
    		this.strLoginWith = strLoginWith;

    		// RETURN RESULT INSTANCE
    		strResponseResult = new StringBuffer();
    	}

    	@SuppressLint("InflateParams")
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
	    	try {

				// SHOW CUSTOM DIALOG
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogLayout = inflater.inflate(R.layout.custom_process_dialog,null);
				TextView text = (TextView) dialogLayout.findViewById(R.id.text);
				String strLoading = "Loading...";
				text.setText(strLoading);
				loadingDialog = new Dialog(mContext, R.style.WinnerSDKCustomTheme);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(dialogLayout);
				loadingDialog.setCancelable(true);
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// CANCEL THE TASK: ON CANCEL METHOD RUNS INSTEAD OF ON POST EXECUTE
						cancel(true);
					}
				});
				loadingDialog.show();

			} catch (Exception ex) {
				ex.printStackTrace();
			}

        }

        @Override
        protected void onCancelled() {
        	// A user cancel reports through the login listener's cancel callback, closes the
        	// dialog, re-enables the static login button and finishes the activity.
        	bRunning = false;

    		WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginCancelListener(
					GenJsonResultToGameGuest(
							Consts.CANCEL,
							"",
							"",
							"",
							"",
							strRememder,
							strLoginByFacebook,
							strLoginWith,
							"",
							"")
								.toString());

    		if(loadingDialog.isShowing()) loadingDialog.cancel();
    		mBtLogin.setEnabled(true);

			mActivity.finish();
        }

		@Override
        protected String doInBackground(String... params) {
			try {
    	        // Same single-attempt request as the other tasks: success breaks and any
    	        // IOException ends the loop.
    	        while (bRunning && !isCancelled()) {
	    	      	try {
	    				URL url = new URL(strUrl);
	    				HttpURLConnection con = (HttpURLConnection) url.openConnection();
	    				con.setRequestMethod("POST");
						con.setReadTimeout(Consts.READ_TIME_OUT);
						con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
	    		        con.setRequestProperty("Content-Type", "application/json");
	    		        con.setDoOutput(true);
	    		        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
	    		        wr.write(strParams.getBytes("UTF-8"));
	    	 	        wr.flush();
	    	 	        wr.close();

	    	 	        intResponseCode = con.getResponseCode();
	    	 	        Consts.Log("Sending 'POST' request to URL : " + strUrl);
	    			    Consts.Log("Post parameters : " + strParams);
	    			    Consts.Log("Response Code : " + intResponseCode);

	    			    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
	    			    String inputLine;
	    			    while ((inputLine = in.readLine()) != null) {
	    			    	strResponseResult.append(inputLine);
	    				}
		                in.close();

		                Consts.Log(strResponseResult.toString());

		                bRunning = false;

		                break;

	    			} catch(IOException e) {
						e.printStackTrace();
						bRunning = false;
	    			}
    	        }

			} catch (Exception ex) {
				ex.printStackTrace();
				bRunning = false;
			}

			return strResponseResult.toString();
        }

	   	@Override
        protected void onPostExecute(String result) {
			try {
				// Same 200 and 1101 gates as login; the guest results never carry user id,
				// password or token.
				if(intResponseCode==200){

					Consts.Log("RESULT: " + result);

					JSONObject jResult = new JSONObject(result);

					// LOGIN SUCCESS
					if(jResult.getString("code").equals("1101")) {

						// CHECK SECRET KEY
						boolean bHaveTimeline = false;
						// CHECK WHETHER JSON OBJECT HAVE TIMELINE
						Iterator itCheckTimeLine = jResult.keys();
						while (itCheckTimeLine.hasNext()) {
							String key = itCheckTimeLine.next().toString();
							Consts.Log("key --> " + key + " | value --> " + jResult.get(key));
							if (key.trim().equals("timeline")) {
								if (!jResult.get(key).toString().trim().equals("")) {
									bHaveTimeline = true;
								}
							}
						}

						// CHECK SECRET KEY
						if (bHaveTimeline) {
						    // CHECK SECRET KEY
							Consts.Log("TIMELINE MD5 1: " + MD5.CMD5(Consts.SECRET_KEY +
									"|" + jResult.getString("userid").toString() +
									"|" + jResult.getString("timeline").toString()));
							Consts.Log("TIMELINE MD5 2: " + MD5.CMD5(MD5.CMD5(Consts.SECRET_KEY +
									"|" + jResult.getString("userid").toString() +
									"|" + jResult.getString("timeline").toString())));
							String strCheckSKey = MD5.CMD5(MD5.CMD5(Consts.SECRET_KEY + "|" + jResult.getString("userid").toString()
									+ "|" + jResult.getString("timeline").toString()));
							// Same timeline-based double digest check as login; a mismatch reports
							// Consts.RETURN_SECRET_KEY_ERROR and finishes, without changing the
							// preferences.
							if (!strCheckSKey.equals(jResult.getString("SKey").toString().trim())) {
								// RETURN TO GAME
								WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginFailedListener(
										// GENJSON LOGIN
										GenJsonResultToGameGuest(
												// MSG
												Consts.FAILED,
												// MESSAGE CODE
												Consts.RETURN_SECRET_KEY_ERROR,
												// WINNER ID
												"",
												"",
												"",
												strRememder,
												strLoginByFacebook,
												strLoginWith,
												"",
												"")
														.toString());

								// CLOSE DIALOG
								if(loadingDialog.isShowing()) loadingDialog.cancel();
								mActivity.finish();
								return;
							}

							// SAVE THE ACCOUNT -> AUTO LOGIN
							appPrefs.saveUserID(jResult.getString("userid"));
							appPrefs.saveGuestID(jResult.getString("userid"));

							WinnerLoginSDKPager.bClickMoreButton = true;

							// SAVE REMEMBER
							appPrefs.saveRememberPasswordStatus(Consts.FALSE);
							appPrefs.saveRememberID("");
							appPrefs.saveRememberPassword("");

							// RETURN TO GAME
							WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginSuccessListener(
									GenJsonResultToGameGuest(
											jResult.getString("message"),
											jResult.getString("code"),
											jResult.getString("userid"),
											"",
											"",
											strRememder,
											strLoginByFacebook,
											strLoginWith,
											jResult.getString("SKey"),
											jResult.getString("timeline")
									).toString()
							);

							if(Consts.NOTICES_STATUS.equals("true")){
								Intent goNotices = new Intent(mContext, NoticesActivity.class);
								goNotices.putExtra("url", Consts.URL_NOTICES);
								mContext.startActivity(goNotices);
						    }

							// CLOSE DIALOG
							if(loadingDialog.isShowing()) loadingDialog.cancel();
							mActivity.finish();
							return;

						} else {

							// CHECK SECRET KEY
							String strCheckIt = MD5.CMD5(MD5.CMD5(Consts.SECRET_KEY + "|" + jResult.getString("userid").toString()));

							// The check without a timeline compares against the untrimmed SKey,
							// and a match falls through to the shared close and finish.
							if(strCheckIt.equals(jResult.getString("SKey").toString())) {

								// SAVE THE ACCOUNT -> AUTO LOGIN
								appPrefs.saveUserID(jResult.getString("userid"));
								appPrefs.saveGuestID(jResult.getString("userid"));

								WinnerLoginSDKPager.bClickMoreButton = true;

								// SAVE REMEMBER
								appPrefs.saveRememberPasswordStatus(Consts.FALSE);
								appPrefs.saveRememberID("");
								appPrefs.saveRememberPassword("");

								// RETURN TO GAME
								WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginSuccessListener(
										GenJsonResultToGameGuest(
												jResult.getString("message"),
												jResult.getString("code"),
												jResult.getString("userid"),
												"",
												"",
												strRememder,
												strLoginByFacebook,
												strLoginWith,
												jResult.getString("SKey"),
												""
										).toString()
								);

								if(Consts.NOTICES_STATUS.equals("true")){
									Intent goNotices = new Intent(mContext, NoticesActivity.class);
									goNotices.putExtra("url", Consts.URL_NOTICES);
									mContext.startActivity(goNotices);
								}

							} else {
								WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginFailedListener(
										GenJsonResultToGameGuest(
												Consts.FAILED,
												Consts.RETURN_SECRET_KEY_ERROR,
												"",
												"",
												"",
												strRememder,
												strLoginByFacebook,
												strLoginWith,
												"",
												"")
														.toString());
							}
						}

					} else {
						// A non-1101 code forwards the server's message and code and then reaches
						// the shared close and finish.
						WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginFailedListener(
								GenJsonResultToGameGuest(
										jResult.getString("message"),
										jResult.getString("code"),
										"",
										"",
										"",
										strRememder,
										strLoginByFacebook,
										strLoginWith,
										"",
										"")
												.toString());
					}

				} else { // TIME OUT | ERROR
					// A non-200 status or a failed request uses the static connection-error text
					// as the status.
					WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginFailedListener(
							// GENJSON LOGIN
							GenJsonResultToGameGuest(
									strNotificationCannotConnectInternet,
									"",
									"",
									"",
									"",
									strRememder,
									strLoginByFacebook,
									strLoginWith,
									"",
									""
							).toString()
					);
				}

				// Every path that did not return early closes the dialog and finishes the activity
				// here.
				if(loadingDialog.isShowing()) loadingDialog.cancel();
				mActivity.finish();

			} catch(Exception ex) {
				// Unlike the login task, the guest task finishes the activity on exceptions too,
				// so the guest flow always ends the screen.
				ex.printStackTrace();

				WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginFailedListener(
						GenJsonResultToGameGuest(
								strNotificationCannotConnectInternet,
								"",
								"",
								"",
								"",
								strRememder,
								strLoginByFacebook,
								strLoginWith,
								"",
								"")
										.toString());

				if(loadingDialog.isShowing()) loadingDialog.cancel();
				mActivity.finish();
			}
        }
    }

    // GENJSON GUEST
    private String genJsonGuest(
    		String strImei,
    		String strModel,
    		String strOsVersion,
    		String strPhoneNumber
    		) {
        // Field names differ from the login body: "os" carries the literal "Android" and the OS
        // version goes under "version", with the phone number under "phone".
        JSONObject json = new JSONObject();
        String strJson = "";

        try {

            json.put("imei", strImei);
            json.put("os", "Android");
            json.put("model", strModel);
            json.put("version", strOsVersion);
            json.put("phone", strPhoneNumber);
            // skey is MD5.CMD5 of a fixed literal, so every guest request carries the same value
            // regardless of device.
            json.put("skey", MD5.CMD5("GUEST_SKEY_PLACEHOLDER"));
        	json.put("account_type", Consts.ACCOUNT_TYPE_GUEST);

			Consts.Log("GenJsonGuest: " + json.toString());

        	strJson = json.toString();

        } catch(Exception e) {
			e.printStackTrace();
		}

        return strJson;
    }



	// SET TYPE FACE AND TEXTS
	private void setLanguage(String strLG) {

		// Applies the page font to every form view; this only runs on form pages, because it
		// dereferences views that the Facebook and guest layouts do not have.
		mTgLogin.setTypeface(typeFaceFont);
		mTgRegis.setTypeface(typeFaceFont);
		mTvForgotPassword.setTypeface(typeFaceFont);
		mBtRegis.setTypeface(typeFaceFont);
		mBtLogin.setTypeface(typeFaceFont);
		mTvRemember.setTypeface(typeFaceFont);
		mEtUserIdRegis.setTypeface(typeFaceFont);
		mEtUserIdLogin.setTypeface(typeFaceFont);
		mEtPasswordRegis.setTypeface(typeFaceFont);
		mEtConfirmPasswordRegis.setTypeface(typeFaceFont);
		mEtPasswordLogin.setTypeface(typeFaceFont);
		mEtEmailRegis.setTypeface(typeFaceFont);
		mTgLogin.setTypeface(typeFaceFont);

		// User id hints are chosen by title, and the same string is used for login and
		// registration; an unmatched title keeps the layout's own hints.
		if(strTitle.equals(Consts.LOGIN_WINNERCONNECT)) {
			mEtUserIdRegis.setHint(mContext.getString(R.string.text_winner_connect_id));
			mEtUserIdLogin.setHint(mContext.getString(R.string.text_winner_connect_id));
		} else if(strTitle.equals(Consts.LOGIN_WINNER_VIP)) {
			mEtUserIdRegis.setHint(mContext.getString(R.string.text_winner_online_id));
			mEtUserIdLogin.setHint(mContext.getString(R.string.text_winner_online_id));
		} else if(strTitle.equals(Consts.LOGIN_ISHOW)) {
			mEtUserIdRegis.setHint(mContext.getString(R.string.text_ishow_id));
			mEtUserIdLogin.setHint(mContext.getString(R.string.text_ishow_id));
		} else if(strTitle.equals(Consts.LOGIN_ZENTA)) {
			mEtUserIdRegis.setHint(mContext.getString(R.string.text_zenta_id));
			mEtUserIdLogin.setHint(mContext.getString(R.string.text_zenta_id));
		} else if(strTitle.equals(Consts.LOGIN_SHOWTIME)) {
			mEtUserIdRegis.setHint(mContext.getString(R.string.text_showtime_id));
			mEtUserIdLogin.setHint(mContext.getString(R.string.text_showtime_id));
		} else if(strTitle.equals(Consts.LOGIN_ISHOW_STAR)) {
			mEtUserIdRegis.setHint(mContext.getString(R.string.text_ishow_star_id));
			mEtUserIdLogin.setHint(mContext.getString(R.string.text_ishow_star_id));
		} else if(strTitle.equals(Consts.LOGIN_ROOMZ)) {
			mEtUserIdRegis.setHint(mContext.getString(R.string.text_roomz_id));
			mEtUserIdLogin.setHint(mContext.getString(R.string.text_roomz_id));
		} else if(strTitle.equals(Consts.LOGIN_THAI_PLAY)) {
			mEtUserIdRegis.setHint(mContext.getString(R.string.text_thai_play_id));
			mEtUserIdLogin.setHint(mContext.getString(R.string.text_thai_play_id));
		} else if(strTitle.equals(Consts.LOGIN_MONSTER_GAME)) {
			mEtUserIdRegis.setHint(mContext.getString(R.string.text_monster_game_id));
			mEtUserIdLogin.setHint(mContext.getString(R.string.text_monster_game_id));
		} else if(strTitle.equals(Consts.LOGIN_INDEPENDENT)) {
			mEtUserIdRegis.setHint(mContext.getString(R.string.text_independent_id));
			mEtUserIdLogin.setHint(mContext.getString(R.string.text_independent_id));
		} else if(strTitle.equals(Consts.LOGIN_KINGSOFT_POKER)) {
			mEtUserIdRegis.setHint(mContext.getString(R.string.text_kingsoft_poker_id));
			mEtUserIdLogin.setHint(mContext.getString(R.string.text_kingsoft_poker_id));
		} else if(strTitle.equals(Consts.LOGIN_HIRICH)) {
			mEtUserIdRegis.setHint(mContext.getString(R.string.text_hirich_id));
			mEtUserIdLogin.setHint(mContext.getString(R.string.text_hirich_id));
		}
		
		
		// Labels and notification texts are chosen by language code; an unknown code leaves the
		// notification strings empty, so the validation toasts would show no text.
		if(strLG.equals(Consts.TH)) {
			//THAI 
			mTgLogin.setText(mContext.getString(R.string.back_to_home_th));
			mTgLogin.setTextOn(mContext.getString(R.string.back_to_home_th));
			mTgLogin.setTextOff(mContext.getString(R.string.back_to_home_th));
			// ToggleButton shows textOn or textOff according to its checked state, so all three
			// are set to the same underlined text to keep the label fixed when the state changes.
			mTgRegis.setText(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis_th) + "</u>"));
			mTgRegis.setTextOn(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis_th) + "</u>"));
			mTgRegis.setTextOff(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis_th) + "</u>"));
			mBtRegis.setText(mContext.getString(R.string.text_regis_th));
			mBtLogin.setText(mContext.getString(R.string.text_login_th));
			mTvForgotPassword.setText(Html.fromHtml("<u>" + mContext.getString(R.string.text_forgot_password_th) + "</u>"));
			mTvRemember.setText(Html.fromHtml("<u>" + mContext.getString(R.string.text_remember_th) + "</u>"));
			mEtPasswordRegis.setHint(mContext.getString(R.string.text_password_th));
			mEtConfirmPasswordRegis.setHint(mContext.getString(R.string.text_confirm_password_th));
			mEtPasswordLogin.setHint(mContext.getString(R.string.text_password_th));
			
			strNotificationUserIdDifferentPassword = mContext.getString(R.string.userid_different_password_th);
			strNotificationEnterUserId = mContext.getString(R.string.please_enter_id_th);
			strNotificationEnterPassword = mContext.getString(R.string.please_enter_pass_th);
			// Every "XXX" in the id length message becomes the page limit, for example "12" on the
			// eight short-limit titles and "40" elsewhere.
			strNotificationLengthUserId = mContext.getString(R.string.id_length_th).replace("XXX", String.valueOf(intUserNameLenght));
			strNotificationLengthPassword = mContext.getString(R.string.pass_length_th);
			strNotificationPasswordExiteConfirmPassword = mContext.getString(R.string.password_exite_confirm_password_th);
			strNotificationWinnerVipPassword = mContext.getString(R.string.password_winner_vip_th);
			strNotificationRegisEmail = mContext.getString(R.string.please_enter_email_th);
			// This static text is also what the static login and guest tasks report on connection
			// failure, so the last page to run setLanguage decides its language.
			strNotificationCannotConnectInternet = mContext.getString(R.string.text_alert_th);
			
		} else if(strLG.equals(Consts.EN)) {
			//ENGLISH 
			mTgLogin.setText(mContext.getString(R.string.back_to_home));
			mTgLogin.setTextOn(mContext.getString(R.string.back_to_home));
			mTgLogin.setTextOff(mContext.getString(R.string.back_to_home));
			mTgRegis.setText(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis) + "</u>"));
			mTgRegis.setTextOn(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis) + "</u>"));
			mTgRegis.setTextOff(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis) + "</u>"));
			mBtRegis.setText(mContext.getString(R.string.text_regis));
			mBtLogin.setText(mContext.getString(R.string.text_login));
			mTvForgotPassword.setText(Html.fromHtml("<u>" + mContext.getString(R.string.text_forgot_password) + "</u>"));
			mTvRemember.setText(Html.fromHtml("<u>" + mContext.getString(R.string.text_remember) + "</u>"));
			mEtPasswordRegis.setHint(mContext.getString(R.string.text_password));
			mEtConfirmPasswordRegis.setHint(mContext.getString(R.string.text_confirm_password));
			mEtPasswordLogin.setHint(mContext.getString(R.string.text_password));
			
			strNotificationUserIdDifferentPassword = mContext.getString(R.string.userid_different_password);
			strNotificationEnterUserId = mContext.getString(R.string.please_enter_id);
			strNotificationEnterPassword = mContext.getString(R.string.please_enter_pass);
			strNotificationLengthUserId = mContext.getString(R.string.id_length).replace("XXX", String.valueOf(intUserNameLenght));
			strNotificationLengthPassword = mContext.getString(R.string.pass_length);
			strNotificationPasswordExiteConfirmPassword = mContext.getString(R.string.password_exite_confirm_password);
			strNotificationWinnerVipPassword = mContext.getString(R.string.password_winner_vip);
			strNotificationRegisEmail = mContext.getString(R.string.please_enter_email);
			strNotificationCannotConnectInternet = mContext.getString(R.string.text_alert_en);
			
		} else if(strLG.equals(Consts.ID)) {
			//INDONESIAN 
			mTgLogin.setText(mContext.getString(R.string.back_to_home_id));
			mTgLogin.setTextOn(mContext.getString(R.string.back_to_home_id));
			mTgLogin.setTextOff(mContext.getString(R.string.back_to_home_id));
			mTgRegis.setText(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis_id) + "</u>"));
			mTgRegis.setTextOn(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis_id) + "</u>"));
			mTgRegis.setTextOff(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis_id) + "</u>"));
			mBtRegis.setText(mContext.getString(R.string.text_regis_in));
			mBtLogin.setText(mContext.getString(R.string.text_login_in));
			mTvForgotPassword.setText(Html.fromHtml("<u>" + mContext.getString(R.string.text_forgot_password_in) + "</u>"));
			mTvRemember.setText(Html.fromHtml("<u>" + mContext.getString(R.string.text_remember_in) + "</u>"));
			mEtPasswordRegis.setHint(mContext.getString(R.string.text_password_in));
			mEtConfirmPasswordRegis.setHint(mContext.getString(R.string.text_confirm_password_in));
			mEtPasswordLogin.setHint(mContext.getString(R.string.text_password_in));
			
			strNotificationUserIdDifferentPassword = mContext.getString(R.string.userid_different_password_in);
			strNotificationEnterUserId = mContext.getString(R.string.please_enter_id_in);
			strNotificationEnterPassword = mContext.getString(R.string.please_enter_pass_in);
			strNotificationLengthUserId = mContext.getString(R.string.id_length_in).replace("XXX", String.valueOf(intUserNameLenght));
			strNotificationLengthPassword = mContext.getString(R.string.pass_length_in);
			strNotificationPasswordExiteConfirmPassword = mContext.getString(R.string.password_exite_confirm_password_in);
			strNotificationWinnerVipPassword = mContext.getString(R.string.password_winner_vip_in);
			strNotificationRegisEmail = mContext.getString(R.string.please_enter_email_in);
			strNotificationCannotConnectInternet = mContext.getString(R.string.text_alert_in);
		} else if(strLG.equals(Consts.TC)) {
			// TRADITIONAL CHINESE
			mTgLogin.setText(mContext.getString(R.string.back_to_home_tc));
			mTgLogin.setTextOn(mContext.getString(R.string.back_to_home_tc));
			mTgLogin.setTextOff(mContext.getString(R.string.back_to_home_tc));
			mTgRegis.setText(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis_tc) + "</u>"));
			mTgRegis.setTextOn(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis_tc) + "</u>"));
			mTgRegis.setTextOff(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis_tc) + "</u>"));
			mBtRegis.setText(mContext.getString(R.string.text_regis_tc));
			mBtLogin.setText(mContext.getString(R.string.text_login_tc));
			mTvForgotPassword.setText(Html.fromHtml("<u>" + mContext.getString(R.string.text_forgot_password_tc) + "</u>"));
			mTvRemember.setText(Html.fromHtml("<u>" + mContext.getString(R.string.text_remember_tc) + "</u>"));
			mEtPasswordRegis.setHint(mContext.getString(R.string.text_password_tc));
			mEtConfirmPasswordRegis.setHint(mContext.getString(R.string.text_confirm_password_tc));
			mEtPasswordLogin.setHint(mContext.getString(R.string.text_password_tc));
			
			strNotificationUserIdDifferentPassword = mContext.getString(R.string.userid_different_password_tc);
			strNotificationEnterUserId = mContext.getString(R.string.please_enter_id_tc);
			strNotificationEnterPassword = mContext.getString(R.string.please_enter_pass_tc);
			strNotificationLengthUserId = mContext.getString(R.string.id_length_tc).replace("XXX", String.valueOf(intUserNameLenght));
			strNotificationLengthPassword = mContext.getString(R.string.pass_length_tc);
			strNotificationPasswordExiteConfirmPassword = mContext.getString(R.string.password_exite_confirm_password_tc);
			strNotificationWinnerVipPassword = mContext.getString(R.string.password_winner_vip_tc);
			strNotificationRegisEmail = mContext.getString(R.string.please_enter_email_tc);
			strNotificationCannotConnectInternet = mContext.getString(R.string.text_alert_tc);
			
		} else if(strLG.equals(Consts.SC)) {
			//SIMPLIFIED CHINESE 
			mTgLogin.setText(mContext.getString(R.string.back_to_home_sc));
			mTgLogin.setTextOn(mContext.getString(R.string.back_to_home_sc));
			mTgLogin.setTextOff(mContext.getString(R.string.back_to_home_sc));
			mTgRegis.setText(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis_sc) + "</u>"));
			mTgRegis.setTextOn(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis_sc) + "</u>"));
			mTgRegis.setTextOff(Html.fromHtml("<u>" + mContext.getString(R.string.not_have_id_regis_sc) + "</u>"));
			mBtRegis.setText(mContext.getString(R.string.text_regis_sc));
			mBtLogin.setText(mContext.getString(R.string.text_login_sc));
			mTvForgotPassword.setText(Html.fromHtml("<u>" + mContext.getString(R.string.text_forgot_password_sc) + "</u>"));
			mTvRemember.setText(Html.fromHtml("<u>" + mContext.getString(R.string.text_remember_sc) + "</u>"));
			mEtPasswordRegis.setHint(mContext.getString(R.string.text_password_sc));
			mEtConfirmPasswordRegis.setHint(mContext.getString(R.string.text_confirm_password_sc));
			mEtPasswordLogin.setHint(mContext.getString(R.string.text_password_sc));
			
			strNotificationUserIdDifferentPassword = mContext.getString(R.string.userid_different_password_sc);
			strNotificationEnterUserId = mContext.getString(R.string.please_enter_id_sc);
			strNotificationEnterPassword = mContext.getString(R.string.please_enter_pass_sc);
			strNotificationLengthUserId = mContext.getString(R.string.id_length_sc).replace("XXX", String.valueOf(intUserNameLenght));
			strNotificationLengthPassword = mContext.getString(R.string.pass_length_sc);
			strNotificationPasswordExiteConfirmPassword = mContext.getString(R.string.password_exite_confirm_password_sc);
			strNotificationWinnerVipPassword = mContext.getString(R.string.password_winner_vip_sc);
			strNotificationRegisEmail = mContext.getString(R.string.please_enter_email_sc);
			strNotificationCannotConnectInternet = mContext.getString(R.string.text_alert_sc);
		}
		
	}
	
	// APPSETTINGS
	static void goToSettings() {
		// Opens the system app-details settings for the package of the static mContext.
		Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
		mContext.startActivity(myAppSettings);
	}
	
	// ALERT MESSAGE
	static void alertMessage(String strMessage) {
				
		// The dialog is created from the builder first, and its message and button are then set on
		// the dialog itself; OK only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomDialogTheme);
		AlertDialog alertDialog = builder.create();
		alertDialog.setMessage(strMessage);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();
		
	}
	
	// ALERT MESSAGE
	static void alertMessageRemember(String strMessage, final ToggleButton mTgRemember) {
				
		// Used by remember handling outside this file: No unchecks the given toggle (ignored when
		// null) and Setting opens the app settings; both then dismiss the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomDialogTheme);
		AlertDialog alertDialog = builder.create();
		alertDialog.setMessage(strMessage);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mTgRemember != null) mTgRemember.setChecked(false);
				dialog.cancel();
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Setting", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				goToSettings();
				dialog.cancel();
			}
		});

		alertDialog.show();
		
	}
	
}
