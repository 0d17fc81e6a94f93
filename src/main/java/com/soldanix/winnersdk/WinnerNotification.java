/*
 * Sets up push notifications for one app in three stages. A background task gets a GCM
 * registration id, and a second task posts that id with a device id to a registration URL. When
 * the server accepts, the registered flag and the token are saved to AppPreferences and a third
 * task fetches a schedule of local pushes, which become AlarmManager alarms broadcast to
 * LocalPushReceiver. Each alarm's request-code id is stored by index so that a later refresh or
 * deactivation can cancel it. Separate calls post an on or off setting to a settings URL, and
 * another shows a dialog listing the device's ringtones.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-instance state is the activity, the preferences wrapper and the task handles, while the
 * context and both listeners are static and so are shared by every instance.
 */
public class WinnerNotification {
    final String TAG = "WinnerNotification";

    Activity mActivity;
    /**
     * Static and overwritten by each constructor, so the static alertMessage and every task use
     * the context of the most recently built instance.
     */
    static Context mContext;

    AppPreferences appPrefs;
    GoogleCloudMessaging gcm;
    /**
     * The handle fields below hold only the last task started; starting a new one replaces the
     * reference without touching the previous task.
     */
    CallGetRegisNotificationId callGetRegisNotificationId = null;
    CallWebServerRegisPush callWebServerRegisPush = null;
    /**
     * These two strings are both compared with the stored setting and sent as the "active" field,
     * so they must match what the server returns and stores.
     */
    final String ACTIVE_PUSH_NOTIFICATION = "1";
    final String DEACTIVE_PUSH_NOTIFICATION = "0";
    CallWebServerSettingPush callWebServerSettingPush = null;
    CallWebServerGetLocalPush callWebServerGetLocalPush = null;
    ArrayList<NotificationSoundInfo> listNotification;
    SettingNotificationAdapter settingNotificationAdapter;

    public static int intTestFlags = 0;
    public static void setIntent(int intIntent) {
        intTestFlags = intIntent;
    }

    /**
     * The context must be an Activity, because the cast below throws ClassCastException for any
     * other context. Steps run in order: reset the image cache directory, run Consts setup, save
     * the game name, then reapply the stored push setting.
     */
    public WinnerNotification(Context mContext) {
        WinnerNotification.mContext = mContext;
        mActivity = (Activity) mContext;
        appPrefs = new AppPreferences(mContext);

        // The directory is recreated only when clearDirImage reports true; on false nothing is
        // created here.
        if (Consts.clearDirImage(new File(Consts.CATCH_DIR_IMAGE))) Consts.createDir(new File(Consts.CATCH_DIR_IMAGE));

        Consts.setUpSystem(mContext);

        appPrefs.saveNotificationName(Consts.GAME_NAME);

        // Only devices already marked as registered are touched. A stored setting of "1" refetches
        // the alarm schedule from the server, and any other value cancels the alarms whose ids
        // were stored earlier.
        if(appPrefs.getNotificationRegisStatus()) {
            if(appPrefs.getSettingNotification().equals(ACTIVE_PUSH_NOTIFICATION)) activeLocalPush();
            else deactiveLocalPush();
        }
    }

    // **********************************************************************************************
    // *** REGIS PUSH NOTIFICATION ID ***************************************************************
    // **********************************************************************************************
    private static RegisNotificationListener mRegisNotificationListener = null;
    /**
     * The field is static, so one listener serves all instances; a later call replaces it, and
     * null turns the callbacks off.
     */
    public void setRegisNotificationListener(RegisNotificationListener listener) {
        mRegisNotificationListener = listener;
    }

    public boolean getRegisNotificationStatus() {
        return appPrefs.getNotificationRegisStatus();
    }

    public String getNotificationId() {
        return appPrefs.getNotificationTokenId();
    }

    public String getSettingNotification() {
        return appPrefs.getSettingNotification();
    }

    /**
     * Starts the registration chain: CallGetRegisNotificationId, then CallWebServerRegisPush, then
     * activeLocalPush on success. Results reach the listener from the UI thread through
     * onPostExecute.
     */
    public void regisNotification() {
        try {
            // When either setting is empty, the method only logs and the listener is not called at
            // all.
            if (Consts.URL_REGIS_PUSH_NOTIFICATION.equals("") || Consts.PUSH_NOTIFICATION_ID.equals("")) {
                Log.e(TAG, "URL REGIS PUSH NOTIFICAION = \'\' || PUSH NOTIFICATION ID = \'\'");
            } else {
                callGetRegisNotificationId = new CallGetRegisNotificationId();
                callGetRegisNotificationId.execute();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Uses the static context, so it needs a valid window-bearing context and must run on the UI
     * thread; every caller here runs there, either from onPostExecute or from the public setters.
     * The OK button only cancels the dialog.
     */
    static void alertMessage(String strMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomDialogTheme);
        AlertDialog alertDialog = builder.create();

        alertDialog.setMessage(strMessage);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Builds the registration body with five fields. The chksum is MD5.CMD5 of imei, token and
     * Consts.SECRET_KEY_PUSH joined with no separator, so imei "A" and token "B" hash the text
     * "AB" followed by the key. Any JSON error yields an empty string, which is then posted as-is.
     */
    private String genJsonRegisPush(String strImei, String strToken) {
        JSONObject json = new JSONObject();
        String strJsonRequest = "";

        try {
            json.put("imei", strImei);
            json.put("token", strToken);
            json.put("game_id", Consts.GAME_ID);
            json.put("os", "android");
            json.put("chksum", MD5.CMD5(strImei + strToken + Consts.SECRET_KEY_PUSH));

            Consts.Log("genJsonRegisPush: " + json.toString());

            strJsonRequest = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            strJsonRequest = "";
        }
        return strJsonRequest;
    }

    /**
     * Runs the blocking gcm.register call off the UI thread. An empty string result is the failure
     * signal that onPostExecute checks.
     */
    protected class CallGetRegisNotificationId extends AsyncTask<String, Void, String> {
        private final String TAG = getClass().getSimpleName();
        String strRegisId = "";
        /**
         * onCancelled clears this flag; the loop below also clears it after one pass.
         */
        boolean bRunning = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            try {
                bRunning = false;
            } catch (Exception e) { e.printStackTrace(); }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The body always ends by clearing bRunning or throwing, so it runs at most once.
                // The isCancelled check skips registration when the task was cancelled before it
                // started.
                while(bRunning) {
                    if (isCancelled()) break;

                    // The GoogleCloudMessaging instance lives on the outer object, so it is
                    // created on first use and reused by later registrations.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }

                    // Blocks until GCM answers. An IOException is caught below and turned into the
                    // empty-string failure result.
                    strRegisId = gcm.register(Consts.PUSH_NOTIFICATION_ID);

                    bRunning = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                strRegisId = "";
                bRunning = false;
            }
            return strRegisId;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Consts.Log(TAG + " RESULT : " + result);
                // An empty result means registration failed, so the listener gets a false status
                // and an empty token.
                if (result.equals("")) {
                    Consts.Log(TAG + " GET RESIG NOTIFICATION ID FAILED");
                    if (mRegisNotificationListener != null)
                        mRegisNotificationListener.onResult(new RegisNotificationResult(false, ""));
                } else {
                    Consts.Log(TAG + " GET RESIG NOTIFICATION ID SUCCESS: " + result);

                    // An empty id from Consts.getUUID leads to an alert in which the game name
                    // replaces the XXXX placeholder. In that branch the listener is not called.
                    String strImei = Consts.getUUID(mContext);
                    if(strImei.equals("")) {
                        alertMessage(mContext.getString(R.string.alert_read_phone_state_permission).replace("XXXX", Consts.GAME_NAME));
                    } else {
                        // Call Web REGIS PUSH id
                        String gen_json = genJsonRegisPush(strImei, result);
                        // The token is passed separately so that the success handler can store it
                        // without parsing the request body again.
                        callWebServerRegisPush = new CallWebServerRegisPush(gen_json, Consts.URL_REGIS_PUSH_NOTIFICATION, result);
                        callWebServerRegisPush.execute();
                    }
                }
            } catch (Exception e) {
                if (mRegisNotificationListener != null)
                    mRegisNotificationListener.onResult(new RegisNotificationResult(false, ""));
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the registration JSON and keeps both the HTTP status and the body. onPostExecute reads
     * them to decide the outcome.
     */
    protected class CallWebServerRegisPush extends AsyncTask<String, Void, String> {
        private final String TAG = getClass().getSimpleName();
        String strParams = "";
        String strUrl = "";
        String strNotificationId = "";
        boolean bRunning = true;
        int intResCode = 0;
        /**
         * Response lines are appended with their line breaks removed, so a multi-line JSON reply
         * is joined into one string before parsing.
         */
        StringBuffer strResponseResult = null;

        public CallWebServerRegisPush(String strParams, String strUrl, String strNotificationId) {
            this.strParams = strParams;
            this.strUrl = strUrl;
            this.strNotificationId = strNotificationId;
            this.strResponseResult = new StringBuffer();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            bRunning = false;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Single-pass loop, as in CallGetRegisNotificationId: bRunning is cleared at the
                // end or in the catch.
                while(bRunning) {
                    if (isCancelled()) break;

                    Consts.Log(TAG + " LOCAL PUSH: " + strUrl);

                    URL url = new URL(strUrl);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();

                    //add request header
                    con.setRequestMethod("POST");
                    con.setReadTimeout(Consts.READ_TIME_OUT);
                    con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
                    con.setRequestProperty("Content-Type", "application/json");

                    // Send post request
                    con.setDoOutput(true);
                    // Flushing and closing the output stream finishes the request body before
                    // getResponseCode sends it and waits.
                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    wr.writeBytes(strParams);
                    wr.flush();
                    wr.close();

                    // Saved in a field because onPostExecute decides success from this code, not
                    // from the returned body.
                    intResCode = con.getResponseCode();
                    Consts.Log(TAG + " Sending 'POST' request to URL : " + strUrl);
                    Consts.Log(TAG + " Post parameters : " + strParams);
                    Consts.Log(TAG + " Response Code : " + intResCode);

                    // HttpURLConnection throws IOException here for error statuses such as 404 or
                    // 500. The catch then returns whatever was appended, normally an empty string,
                    // while intResCode still holds the error status.
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;

                    while ((inputLine = in.readLine()) != null) {
                        strResponseResult.append(inputLine);
                    }
                    in.close();
                    bRunning = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                bRunning = false;
            }
            // On any exception this returns the partial or empty buffer rather than null, so
            // onPostExecute never receives null.
            return strResponseResult.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Consts.Log(TAG + " RESULT: " + result);

                // Only status 200 is parsed; every other status, including other 2xx codes, is
                // reported as a failure.
                if(intResCode == 200) {
                    JSONObject json = new JSONObject(result);

                    // Both "101" and "203" count as acceptance. A missing "code" key makes
                    // getString throw, which the outer catch reports as a failure.
                    if (json.getString("code").equals("101") || json.getString("code").equals("203")) {
                        Consts.Log(TAG + ": " + " REGIS SUCCESS");

                        // Saved Regis Key
                        appPrefs.saveNotificationRegisStatus(true);
                        // The token is stored only after the server accepts it, so
                        // getNotificationId keeps its earlier value on every failure path.
                        appPrefs.saveNotificationTokenId(strNotificationId);

                        // The listener is notified before the alarm schedule is requested, so it
                        // runs while the local-push fetch has not yet started.
                        if (mRegisNotificationListener != null)
                            mRegisNotificationListener.onResult(new RegisNotificationResult(true, strNotificationId));

                        // activeLocalPush checks the registration flag saved above.
                        activeLocalPush();
                    } else {
                        if (mRegisNotificationListener != null)
                            mRegisNotificationListener.onResult(new RegisNotificationResult(false, ""));
                    }
                } else {
                    if (mRegisNotificationListener != null)
                        mRegisNotificationListener.onResult(new RegisNotificationResult(false, ""));
                }
            } catch (Exception e) {
                if (mRegisNotificationListener != null)
                    mRegisNotificationListener.onResult(new RegisNotificationResult(false, ""));
                e.printStackTrace();
            }
        }
    }

    /**
     * onResult is called from onPostExecute, so it runs on the UI thread.
     */
    public interface RegisNotificationListener {
        void onResult(RegisNotificationResult result);
    }

    /**
     * A non-static inner class, so each instance is tied to the WinnerNotification that created
     * it.
     */
    public class RegisNotificationResult {
        boolean bStatus = false;
        String strNotificationToken = "";

        public RegisNotificationResult(boolean bStatus, String strNotificationToken) {
            this.bStatus = bStatus;
            this.strNotificationToken = strNotificationToken;
        }
        public boolean getStatus() { return bStatus; }
        public String getNotificationToken() { return strNotificationToken; }
    }

    // **********************************************************************************************
    // *** SETTING NOTIFICATION **********************************************************************
    // **********************************************************************************************
    private static SettingNotificationListener mSettingNotificationListener = null;
    /**
     * Needs a prior successful registration, because the stored token goes into the request. On
     * success the handler saves "1" but schedules no alarms; scheduling happens when
     * activeLocalPush runs, for example from a later constructor.
     */
    public void setActiveNotification() {
        try {
            // Unregistered devices only get a log line and the setting listener is not called.
            if(appPrefs.getNotificationRegisStatus()) {
                if (Consts.URL_SETTING_PUSH_NOTIFICATION.equals("")) {
                    Log.e(TAG, "URL SETTING PUSH NOTIFICAION = \'\'");
                } else {
                    String strImei = Consts.getUUID(mContext);
                    if(strImei.equals("")) {
                        alertMessage(mContext.getString(R.string.alert_read_phone_state_permission).replace("XXXX", Consts.GAME_NAME));
                    } else {
                        // The request carries the token saved by CallWebServerRegisPush together
                        // with the "1" flag, and the same flag is passed to the task so it can be
                        // saved when the server accepts.
                        String gen_json = genJsonSettingPush(strImei, appPrefs.getNotificationTokenId(), ACTIVE_PUSH_NOTIFICATION);
                        callWebServerSettingPush = new CallWebServerSettingPush(gen_json, Consts.URL_SETTING_PUSH_NOTIFICATION, ACTIVE_PUSH_NOTIFICATION);
                        callWebServerSettingPush.execute();
                    }
                }
            } else {
                Log.e(TAG, "URL SETTING PUSH NOTIFICAION = \'\'");
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Mirrors setActiveNotification with "0". Once the server accepts, the success handler also
     * cancels the stored alarms.
     */
    public void setDeactiveNotification() {
        try {
            if(appPrefs.getNotificationRegisStatus()) {
                if (Consts.URL_SETTING_PUSH_NOTIFICATION.equals("")) {
                    Log.e(TAG, "URL SETTING PUSH NOTIFICAION = \'\'");
                } else {
                    String strImei = Consts.getUUID(mContext);
                    if(strImei.equals("")) {
                        alertMessage(mContext.getString(R.string.alert_read_phone_state_permission).replace("XXXX", Consts.GAME_NAME));
                    } else {
                        // The "0" flag is sent in the body and also kept by the task, whose
                        // success handler compares it with DEACTIVE_PUSH_NOTIFICATION before
                        // cancelling alarms.
                        String gen_json = genJsonSettingPush(strImei, appPrefs.getNotificationTokenId(), DEACTIVE_PUSH_NOTIFICATION);
                        callWebServerSettingPush = new CallWebServerSettingPush(gen_json, Consts.URL_SETTING_PUSH_NOTIFICATION, DEACTIVE_PUSH_NOTIFICATION);
                        callWebServerSettingPush.execute();
                    }
                }
            } else {
                Log.e(TAG, "URL SETTING PUSH NOTIFICAION = \'\'");
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The chksum covers imei, token, setting flag and key in that order, so the flag "0" sits
     * between the token and the key in the hashed text. An empty string is returned if building
     * fails.
     */
    private String genJsonSettingPush(String strImei, String strToken, String strNotificationSetting) {
        JSONObject json = new JSONObject();
        String strJsonRequest = "";

        try {
            Consts.Log("genJsonSettingPush imei: " + strImei);
            Consts.Log("genJsonSettingPush token: " + strToken);
            Consts.Log("genJsonSettingPush active: " + strNotificationSetting);
            Consts.Log("genJsonSettingPush chksum: " + MD5.CMD5(strImei + strToken + strNotificationSetting + Consts.SECRET_KEY_PUSH));

            json.put("imei", strImei);
            json.put("token", strToken);
            json.put("game_id", Consts.GAME_ID);
            json.put("active", strNotificationSetting);
            json.put("chksum", MD5.CMD5(strImei + strToken + strNotificationSetting + Consts.SECRET_KEY_PUSH));

            Consts.Log("genJsonSettingPush: " + json.toString());

            strJsonRequest = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            strJsonRequest = "";
        }
        return strJsonRequest;
    }

    /**
     * Same POST pattern as CallWebServerRegisPush, plus a modal loading dialog that stays up for
     * the whole request.
     */
    protected class CallWebServerSettingPush extends AsyncTask<String, Void, String> {
        private final String TAG = getClass().getSimpleName();
        String strParams = "";
        String strUrl = "";
        String strNotificationSetting = "";
        boolean bRunning = true;
        int intResCode = 0;
        StringBuffer strResponseResult = null;
        /**
         * Created in onPreExecute and closed in onPostExecute or onCancelled.
         */
        Dialog loadingDialog;

        public CallWebServerSettingPush(String strParams, String strUrl, String strNotificationSetting) {
            this.strParams = strParams;
            this.strUrl = strUrl;
            this.strNotificationSetting = strNotificationSetting;

            this.strResponseResult = new StringBuffer();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Inflates the dialog layout from the shared static context, so the dialog belongs
                // to the most recently constructed instance's window.
                LayoutInflater inflater = (LayoutInflater) mContext.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.custom_process_dialog, null);

                TextView text = (TextView) dialogLayout.findViewById(R.id.text);
                text.setText("Loading...");

                loadingDialog = new Dialog(mContext, R.style.WinnerSDKCustomTheme);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(dialogLayout);
                // Made non-cancelable so the user cannot dismiss it while the request is running;
                // only the task closes it.
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            bRunning = false;
            if (loadingDialog.isShowing()) loadingDialog.cancel();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Single pass, as in the other tasks; isCancelled skips the request if the task
                // was cancelled before it started.
                while(bRunning) {
                    if (isCancelled()) break;

                    Consts.Log(TAG + " LOCAL PUSH: " + strUrl);

                    URL url = new URL(strUrl);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();

                    //add request header
                    con.setRequestMethod("POST");
                    con.setReadTimeout(Consts.READ_TIME_OUT);
                    con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
                    con.setRequestProperty("Content-Type", "application/json");

                    // Send post request
                    con.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    wr.writeBytes(strParams);
                    wr.flush();
                    wr.close();

                    // Saved for onPostExecute, which treats only 200 as a response worth parsing.
                    intResCode = con.getResponseCode();
                    Consts.Log(TAG + " Sending 'POST' request to URL : " + strUrl);
                    Consts.Log(TAG + " Post parameters : " + strParams);
                    Consts.Log(TAG + " Response Code : " + intResCode);

                    // On an error status this throws, and the catch leaves the buffer empty while
                    // keeping the status code.
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;

                    while ((inputLine = in.readLine()) != null) {
                        strResponseResult.append(inputLine);
                    }
                    in.close();

                    Consts.Log(strResponseResult.toString());
                    bRunning = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                bRunning = false;
            }
            return strResponseResult.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Consts.Log("CallWebServerSettingPush: " + result);
                // The dialog is closed first so that it disappears whatever the outcome turns out
                // to be.
                if(loadingDialog.isShowing()) loadingDialog.cancel();

                if(intResCode == 200) {
                    JSONObject json = new JSONObject(result);

                    // Only "101" is accepted here, unlike registration and the local-push fetch,
                    // which also accept "203".
                    if (json.getString("code").equals("101")) {
                        // Saved before the listener runs, so a listener that calls
                        // getSettingNotification already sees the new value.
                        appPrefs.saveSettingNotification(strNotificationSetting);

                        if (mSettingNotificationListener != null)
                            mSettingNotificationListener.onResult(new SettingNotificationResult(true, json.getString("code"), json.getString("msg"), strNotificationSetting));

                        // Cancel local push
                        if(strNotificationSetting.equals(DEACTIVE_PUSH_NOTIFICATION)) deactiveLocalPush();
                    } else {
                        // When the server rejects the request, its code and message are passed on;
                        // a non-200 status or an exception gives empty strings instead.
                        if(mSettingNotificationListener != null)
                            mSettingNotificationListener.onResult(new SettingNotificationResult(false, json.getString("code"), json.getString("msg"), strNotificationSetting));
                    }
                } else {
                    if(mSettingNotificationListener != null)
                        mSettingNotificationListener.onResult(new SettingNotificationResult(false, "", "", ""));
                }
            } catch (Exception e) {
                if(mSettingNotificationListener != null)
                    mSettingNotificationListener.onResult(new SettingNotificationResult(false, "", "", ""));
                e.printStackTrace();
            }
        }
    }

    /**
     * Static like the registration listener, so the last listener set on any instance receives
     * every setting result.
     */
    public void setSettingNotificationListener(SettingNotificationListener listener) {
        mSettingNotificationListener = listener;
    }

    public interface SettingNotificationListener {
        void onResult(SettingNotificationResult result);
    }

    /**
     * The setting field echoes the flag that was requested, not a value read back from the server.
     */
    public class SettingNotificationResult {
        boolean bStatus = false;
        String strServerCode = "";
        String strServerMessage = "";
        String strNotificationSetting = "";

        public SettingNotificationResult(boolean bStatus, String strServerCode, String strServerMessage, String strNotificationSetting) {
            this.bStatus = bStatus;
            this.strServerCode = strServerCode;
            this.strServerMessage = strServerMessage;
            this.strNotificationSetting = strNotificationSetting;
        }
        public boolean getStatus() { return bStatus; }
        public String getSettingNotification() { return strNotificationSetting; }
        public String getServerCode() { return strServerCode; }
        public String getServerMessage() { return strServerMessage; }
    }

    // **********************************************************************************************
    // *** LOCAL PUSH NOTIFICATION *******************************************************************
    // **********************************************************************************************
    public void activeLocalPush() {
        try {
            // Runs only on registered devices. The request identifies just the OS and the game, so
            // every device of a game gets the same schedule.
            if(appPrefs.getNotificationRegisStatus()) {
                if (Consts.URL_LOCAL_PUSH_NOTIFICATION.equals("")) {
                    Log.e(TAG, "URL GET LOCAL PUSH NOTIFICAION = \'\'");
                } else {
                    String gen_json = genJsonGetLocalPush();
                    callWebServerGetLocalPush = new CallWebServerGetLocalPush(gen_json, Consts.URL_LOCAL_PUSH_NOTIFICATION);
                    callWebServerGetLocalPush.execute();
                }
            } else {
                Log.e(TAG, "DEVICE IS NOT REGIS");
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The checksum is MD5 of "android", the game id and the key joined together, so a game id of
     * 42 makes the hashed text begin with "android42".
     */
    private String genJsonGetLocalPush() {
        JSONObject json = new JSONObject();
        String strJsonRequest = "";

        try {
            json.put("os", "android");
            json.put("game_id", Consts.GAME_ID);
            json.put("chksum", MD5.CMD5("android" + Consts.GAME_ID + Consts.SECRET_KEY_PUSH));

            Consts.Log("genJsonGetLocalPush: " + json.toString());

            strJsonRequest = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            strJsonRequest = "";
        }
        return strJsonRequest;
    }

    /**
     * Fetches the schedule and turns each returned row into an alarm. Its result handler also
     * cancels and resets the stored alarms on a failed status or a rejecting code.
     */
    protected class CallWebServerGetLocalPush extends AsyncTask<String, Void, String> {
        private final String TAG = getClass().getSimpleName();
        String strParams = "";
        String strUrl = "";
        boolean bRunning = true;
        int intResCode = 0;
        StringBuffer strResponseResult = null;

        public CallWebServerGetLocalPush(String strParams, String strUrl) {
            this.strParams = strParams;
            this.strUrl = strUrl;
            this.strResponseResult = new StringBuffer();
        }

        @Override
        protected void onCancelled() {
            bRunning = false;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Single pass; the body and status are kept the same way as in the other two
                // posting tasks.
                while(bRunning) {
                    if (isCancelled()) break;

                    Consts.Log("LOCAL PUSH: " + strUrl);

                    URL url = new URL(strUrl);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();

                    //add request header
                    con.setRequestMethod("POST");
                    con.setReadTimeout(Consts.READ_TIME_OUT);
                    con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
                    con.setRequestProperty("Content-Type", "application/json");

                    // Send post request
                    con.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    wr.writeBytes(strParams);
                    wr.flush();
                    wr.close();

                    intResCode = con.getResponseCode();
                    Consts.Log(TAG + " Sending 'POST' request to URL : " + strUrl);
                    Consts.Log(TAG + " Post parameters : " + strParams);
                    Consts.Log(TAG + " Response Code : " + intResCode);

                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;

                    while ((inputLine = in.readLine()) != null) {
                        strResponseResult.append(inputLine);
                    }
                    in.close();

                    Consts.Log(strResponseResult.toString());
                    bRunning = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                bRunning = false;
            }
            return strResponseResult.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A non-200 status cancels the stored alarms and resets the preferences. A 200
                // status with an empty body only logs and leaves the existing alarms in place.
                if(intResCode == 200) {
                    if (!result.equals("")) {
                        Consts.Log(TAG + " RESULT : " + result);

                        ArrayList<LocalPushInfo> listLocalPush = new ArrayList<>();

                        JSONObject json = new JSONObject(result);

                        // Response Code
                        if (json.getString("code").equals("101") || json.getString("code").equals("203")) {
                            Consts.Log(TAG + " GET LOCAL PUSH SUCCESS");

                            // Clear Old Local Push
                            if (appPrefs.getSetupLocalNotificationStatus()) {
                                for (int i = 0; i < appPrefs.getLocalNotificationSize(); i++) {
                                    cancelLocalPush(appPrefs.getLocalNotificationItem(String.valueOf(i)));
                                }
                            }

                            // The code expects "datetime" laid out as yyyy-MM-dd HH:mm, with the
                            // date in characters 0 to 9, the hour in 11 and 12 and the minute in
                            // 14 and 15. Dashes become slashes to fit the yyyy/MM/dd parser.
                            String strServerDate = json.getString("datetime").substring(0, 10);
                            strServerDate = strServerDate.replace("-", "/");

                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                            Calendar calendar = Calendar.getInstance();

                            JSONArray jsonArray = json.getJSONArray("datarow");

                            // Save Local Notification && Server Data
                            appPrefs.saveSetupLocalNotificationStatus(true);
                            // The saved size equals the row count, which is the bound that later
                            // cancellation loops use when they read item ids 0 to size minus 1.
                            appPrefs.saveLocalNotification(result);
                            appPrefs.saveLocalNotificationSize(jsonArray.length());
                            appPrefs.saveSetupLocalNotificationDate(json.getString("datetime"));

                            // Gap in days between alarms; a non-numeric value throws and the outer
                            // catch stops scheduling.
                            int intTimeWait = Integer.parseInt(json.getString("time_wait"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonRow = jsonArray.getJSONObject(i);

                                listLocalPush.add(new LocalPushInfo(jsonRow.getString("title"), jsonRow.getString("message")));

                                // Save Local Notification Details
                                String strNotificationId = Consts.getRandomString(8, "1234567890");
                                appPrefs.saveLocalNotificationItem(String.valueOf(i), strNotificationId);

                                // The calendar is reset to the server date on every row, so each
                                // offset is counted from that date rather than added to the
                                // previous row's date.
                                try {
                                    calendar.setTime(dateFormat.parse(strServerDate));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // With time_wait 3, rows 0, 1 and 2 get offsets of 3, 6 and 9 days
                                // from the server date.
                                int intTime = intTimeWait * (i + 1);
                                Consts.Log(TAG + " time wait --> " + intTime);

                                // Calendar.add carries day overflow into the month and year, so an
                                // offset past the end of the month lands in the next month.
                                calendar.add(Calendar.DATE, intTime);

                                String strOutputDate = dateFormat.format(calendar.getTime());
                                Consts.Log(TAG + " out put date --> " + strOutputDate);
                                Consts.Log(TAG + " substring day   --> " + strOutputDate.substring(8, 10));
                                Consts.Log(TAG + " substring month --> " + strOutputDate.substring(5, 7));
                                Consts.Log(TAG + " substring year  --> " + strOutputDate.substring(0, 4));

                                // Year, month and day are cut from the yyyy/MM/dd output at
                                // positions 0 to 4, 5 to 7 and 8 to 10. Hour and minute come from
                                // the server datetime, so every alarm fires at the server's time
                                // of day. The month is passed counting from 1.
                                setLocalNotification(mContext, jsonRow.getString("title"), jsonRow.getString("message"), strNotificationId,
                                        Integer.parseInt(strOutputDate.substring(8, 10)), // Day
                                        Integer.parseInt(strOutputDate.substring(5, 7)), // Month
                                        Integer.parseInt(strOutputDate.substring(0, 4)), // Year
                                        Integer.parseInt(json.getString("datetime").substring(11, 13)), // Hour
                                        Integer.parseInt(json.getString("datetime").substring(14, 16))); // Minute
                            }
                            Consts.Log("LOCAL PUSH SIZE: " + listLocalPush.size());

                        } else {
                            // With status false and size 0, deactiveLocalPush and the next refresh
                            // look up no stored ids, so the stored alarms are cancelled first.
                            deactiveLocalPush();
                            appPrefs.saveSetupLocalNotificationStatus(false);
                            appPrefs.saveLocalNotification(result);
                            appPrefs.saveLocalNotificationSize(0);
                        }
                    } else {
                        Consts.Log(TAG + " : FAILED");
                    }
                } else {
                    // Same reset as a rejecting code: the alarms are cancelled while the old ids
                    // are still stored, then the status is turned off and the size set to 0.
                    deactiveLocalPush();
                    appPrefs.saveSetupLocalNotificationStatus(false);
                    appPrefs.saveLocalNotification(result);
                    appPrefs.saveLocalNotificationSize(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Schedules one alarm for the given local date and time under request code strId. The id must
     * be numeric text, because parseInt failures are caught here and the alarm is then not
     * scheduled.
     */
    public void setLocalNotification(Context mContext, String strTitle, String strMessage, String strId, int intDay, int intMonth, int intYear, int intHour, int intMinute) {
        try {
            Consts.Log("WinnerNotification title \t --> " + strTitle);
            Consts.Log("WinnerNotification message --> " + strMessage);
            Consts.Log("WinnerNotification id \t --> " + strId);
            Consts.Log("WinnerNotification day     --> " + intDay);
            // Logs the month minus 1, which is the zero-based value handed to Calendar.
            Consts.Log("WinnerNotification month \t --> " + (intMonth - 1));
            Consts.Log("WinnerNotification year \t --> " + intYear);
            Consts.Log("WinnerNotification hour \t --> " + intHour);
            Consts.Log("WinnerNotification minute  --> " + intMinute);

            // Starts from the current time and overwrites the date and time fields down to
            // seconds; milliseconds keep their current value.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, intDay);
            // Calendar months count from 0, while intMonth arrives counting from 1.
            calendar.set(Calendar.MONTH, intMonth - 1);
            calendar.set(Calendar.YEAR, intYear);
            calendar.set(Calendar.HOUR_OF_DAY, intHour);
            calendar.set(Calendar.MINUTE, intMinute);
            calendar.set(Calendar.SECOND, 0);

            Consts.Log("WinnerNotification CALENDAR DAY: " + calendar.get(Calendar.DAY_OF_MONTH));
            Consts.Log("WinnerNotification CALENDAR MONTH: " + calendar.get(Calendar.MONTH));
            Consts.Log("WinnerNotification CALENDAR YEAR: " + calendar.get(Calendar.YEAR));
            Consts.Log("WinnerNotification CALENDAR HOUR_OF_DAY: " + calendar.get(Calendar.HOUR_OF_DAY));
            Consts.Log("WinnerNotification CALENDAR MINUTE: " + calendar.get(Calendar.MINUTE));
            Consts.Log("WinnerNotification CALENDAR SECOND: " + calendar.get(Calendar.SECOND));

            // Notification Intent
            Intent intent = new Intent(mContext, LocalPushReceiver.class);
            // Title and message ride on the broadcast intent that the alarm delivers to
            // LocalPushReceiver.
            intent.putExtra("title", strTitle);
            intent.putExtra("message", strMessage);

            // PendingIntent matching ignores extras, so the same receiver and request code let
            // cancelLocalPush rebuild an equal PendingIntent without the title and message.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(strId), intent, 0);

            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time without waking the device, and a time already in the past
            // fires right away. One alarm exists per request code, because setting it again
            // replaces the earlier one.
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Cancels only when the setup flag is true, and only the ids at indexes below the stored size.
     * Neither the flag nor the size is changed here.
     */
    public void deactiveLocalPush() {
        if(appPrefs.getSetupLocalNotificationStatus()) {
            for (int i = 0; i < appPrefs.getLocalNotificationSize(); i++) {
                cancelLocalPush(appPrefs.getLocalNotificationItem(String.valueOf(i)));
            }
        }
    }

    /**
     * The id must be numeric text; parseInt throws otherwise and this method does not catch it. A
     * request code with no alarm behind it leaves cancel with nothing to remove.
     */
    public void cancelLocalPush(String strId) {
        Consts.Log("WinnerNotification cancelLocalPush id --> " + strId);
        // Notification Intent
        Intent intent = new Intent(mContext, LocalPushReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                Integer.parseInt(strId), intent, 0);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    // **********************************************************************************************
    // ** SETTING NOTIFICATION SOUND ****************************************************************
    // **********************************************************************************************
    public void settingNotificationSound(Context mContext) {
        // Queries ringtone-type sounds through RingtoneManager's cursor and shows them in a list
        // dialog.
        RingtoneManager manager = new RingtoneManager(mContext);
        manager.setType(RingtoneManager.TYPE_RINGTONE);

        Cursor cursor = manager.getCursor();

        listNotification = new ArrayList<>();
        // Column 0 is read as the sound's id, next to RingtoneManager's title and URI columns.
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Log.e(TAG, "ID: " + cursor.getString(0));
                Log.e(TAG, "TITLE: " + cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                Log.e(TAG, "URI: " + cursor.getString(RingtoneManager.URI_COLUMN_INDEX));

                // Every entry starts with its flag set to false, so nothing is marked when the
                // list first appears.
                listNotification.add(new NotificationSoundInfo(
                        cursor.getString(0),
                        cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                        cursor.getString(RingtoneManager.URI_COLUMN_INDEX),
                        false
                ));
            }
        }

        // The adapter receives both the context passed in and the activity saved by the
        // constructor.
        settingNotificationAdapter = new SettingNotificationAdapter(mContext, mActivity, listNotification);

        Consts.Log("WinnerNotification settingNotificationSound: " + listNotification.size());

        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_setting_notification_dialog, null);

        // Casting Layout
        ListView mListView = (ListView) view.findViewById(R.id.mListView);
        mListView.setAdapter(settingNotificationAdapter);

        // Custom Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog));
        builder.setView(view);
        // Done only closes the dialog, and nothing in this method reads a choice from the list
        // afterwards.
        builder.setNegativeButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }
}
