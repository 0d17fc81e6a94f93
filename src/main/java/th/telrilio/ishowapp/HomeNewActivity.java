/*
 * Hosts the app's main screen: a four-tab bar that swaps fragments inside one content frame, plus
 * two overlay fragments that slide in from the top above a shared cover view. onCreate starts
 * several network fetches at once; these fill static caches on Utility and the local tables, and
 * one of them checks for a newer app build. DownloadManager fetches that build, and the broadcast
 * receiver installs it once its package name and signatures match the installed app. Push intents,
 * handled in onCreate and onNewIntent, open a room or a web page. channelList and channel carry
 * the channel selection between the pager fragment and the more-channels panel.
 */
package th.telrilio.ishowapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvivex.sdk.AttOnlineFragment;
import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.common.ImRoomInterface;
import com.telvivex.sdk.common.MoreChannelInterface;
import com.telvivex.sdk.common.SysMessInterface;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.AdsItem;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.Channel;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.Task;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.gaoqingenum.UserKindEnum;
import com.telvivex.sdk.handler.RoomChannelHandler;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sharedpref.HomeDataKeeper;
import com.telvivex.sdk.sqllite.ActiveFlagTableManager;
import com.telvivex.sdk.sqllite.CarTableManager;
import com.telvivex.sdk.sqllite.TelvivexDbManager;
import com.telvivex.sdk.sqllite.Gift51TableManager;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.sqllite.Gift98TableManager;
import com.telvivex.sdk.sqllite.GroupIm;
import com.telvivex.sdk.sqllite.HostStarTableManager;
import com.telvivex.sdk.sqllite.TaskTableManager;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.LoginTaskDialog;
import com.telvivex.sdk.views.ShareOrRoomDialog;
import com.telvivex.sdk.views.ShareTaskDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import th.telrilio.ishowapp.util.IShowUtil;
import th.telrilio.ishowapp.util.MyDialogFactory;

public class HomeNewActivity extends HomeBaseActivity implements View.OnClickListener, AttOnlineInterface, SysMessInterface, ImRoomInterface, MoreChannelInterface {
  // 双击退出时间
  private long waitTime = 2000;
  private long touchTime = 0;

  // 四个Tab选项卡
  private static final int TAB_FLAG_LIVE = 1;
  private static final int TAB_FLAG_RANK = 2;
  private static final int TAB_FLAG_FIND = 3;
  private static final int TAB_FLAG_ME = 4;

  // 四个Tab布局
  private RelativeLayout tabLive;
  private RelativeLayout tabRank;
  private RelativeLayout tabFind;
  private RelativeLayout tabMe;

  /**
   * Set to this in onCreate. Callbacks and inner classes use it as their Context.
   */
  private HomeNewActivity instance;
  /**
   * The car, gift, host-star and active tables are assigned in InitTask and InitGiftInfo on
   * background threads. The network callbacks that fill them read these fields after that
   * assignment.
   */
  private CarTableManager carDb;
  private Gift55TableManager giftDb;
  private Gift51TableManager giftDb51;
  private Gift98TableManager giftDb98;
  private HostStarTableManager hostStarDb;
  private ActiveFlagTableManager activeDb;
  private TaskTableManager taskDb;

  /**
   * Each tab fragment is created the first time its tab is chosen and is then only hidden or
   * shown, so it keeps its state across tab switches.
   */
  private HomeRankFragment homeRankFragment;
  private HomeFind2Fragment homeFindFragment;
  private HomeMeFragment homeMeFragment;
  private HomePagerFragment zhiboFragment;
  private AttOnlineFragment attOnlineFragment;
  private MoreChannelFragment moreChannelFragment;

  // 欢迎Iamge
  private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
  // 本地数据表
  private TelvivexDbManager telvivexDbManager;
  // 接受广播通知
  private ReceiveBroadCast receiveBroadCast;
  private ImageView sysNoticeImg;

  /**
   * downloadID holds the id returned by DownloadManager.enqueue. The receiver compares completion
   * broadcasts against it, and download_fileName is reused to rebuild the saved file's path.
   */
  private long downloadID;
  private String download_fileName;
  private final String DOWNLOAD_FOLDER = Environment.DIRECTORY_DOWNLOADS;

  /**
   * Visible while either overlay fragment is open. A tap on it closes whichever overlay is
   * showing.
   */
  private View coverView;
  private RoomChannelHandler roomChannelHandler;

  @Override
  public void onBackPressed() {
    // Closes the followed-online overlay first, if it is visible. Otherwise two presses within
    // waitTime exit. Example: a press at t=10000 shows the toast and stores 10000; a press at
    // 11500 gives 1500 < 2000, so initBeforeClose runs and the activity finishes. A press at 12500
    // instead would show the toast again and reset touchTime.
    if (attOnlineFragment != null && !attOnlineFragment.isHidden()) {
      closeAttOnlineFragment();
    } else {
      long currentTime = System.currentTimeMillis();
      if (currentTime - touchTime >= waitTime) {
        Toast.makeText(this, R.string.PressAgainToExit, Toast.LENGTH_SHORT).show();
        touchTime = currentTime;
      } else {
        Utility.initBeforeClose();
        finish();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;

    // Push extras are read first, so a notification that launched the activity is routed at once.
    // Later pushes arrive through onNewIntent.
    doPush(this.getIntent());
    setContentView(R.layout.activity_home_new);

    int netKind = Utility.getNetWorkKind(instance);
    // The update check runs only when getNetWorkKind returns 1.
    if (netKind == 1) {
      checkUpdateVersion();
    }

    getWindow().setFormat(PixelFormat.TRANSLUCENT);

    // 初始化各种数据，并负责监测更新
    TelvivexDbManager.getInstance(instance.getApplicationContext());
    taskDb = TaskTableManager.getInstance();
    // Fills the Utility screen-size globals before any tab fragment is created.
    getScreenWidth();

    telvivexDbManager = TelvivexDbManager.getInstance(instance.getApplicationContext());
    // These fetches run at the same time: app base info, which then starts InitGiftInfo; InitTask
    // for the car, host-star and active tables; and the package catalogue. The user's own packages
    // are fetched only when logged in.
    doGetAppBase();
    new InitTask().execute();
    doGetPackageList();

    if (Utility.IS_LOGIN) {
      doGetPackageInfo();
    }

    // One receiver handles two actions: a package-change action, which refetches the user's
    // packages, and DownloadManager completion, which installs the update. It is unregistered in
    // onDestroy.
    receiveBroadCast = new ReceiveBroadCast();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.telvivex.user.PACKAGECHANGE");
    filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    instance.registerReceiver(receiveBroadCast, filter);

    // 初始化四个Tab布局并设置Tab的点击事件
    tabLive = (RelativeLayout) findViewById(R.id.tab_live);
    tabRank = (RelativeLayout) findViewById(R.id.tab_rank);
    tabFind = (RelativeLayout) findViewById(R.id.tab_find);
    tabMe = (RelativeLayout) findViewById(R.id.tab_me);
    tabLive.setOnClickListener(this);
    tabRank.setOnClickListener(this);
    tabFind.setOnClickListener(this);
    tabMe.setOnClickListener(this);

    // The Live tab is selected by default, which creates the pager fragment. The four tab views
    // must be bound first, because clearSelection touches all of them.
    setTabSelection(TAB_FLAG_LIVE);
    sysNoticeImg = (ImageView) findViewById(R.id.sys_notice_have);

    // Stores a login number of 1 through AppInfoKeeper every time the activity is created.
    AppInfoKeeper.setAppLoginNum(instance, 1);
    coverView = findViewById(R.id.cover_view);
    coverView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The two checks are independent, so one tap closes every overlay that is showing.
        if (attOnlineFragment != null && !attOnlineFragment.isHidden()) {
          closeAttOnlineFragment();
        }
        if (moreChannelFragment != null && !moreChannelFragment.isHidden()) {
          closeMoreChannelFragment();
        }
      }
    });
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    doPush(intent);
  }

  /**
   * A "dj" type with a non-empty message treats the message as a room id and enters that room. A
   * "web" type opens MyPushWebViewActivity with the message as the URL, adding ?usersign=s when
   * the user has a non-empty sign s. A missing type, an empty message or any other type does
   * nothing.
   */
  private void doPush(Intent intent) {
    String type = intent.getStringExtra("type");
    if (type != null) {
      String message = intent.getStringExtra("message");

      if (type.equals("dj") && message != null && message.length() > 0) {
        doInRoomById(message);
      } else if (type.equals("web") && message != null && message.length() > 0) {
        Intent in = new Intent(this, MyPushWebViewActivity.class);
        String url = message;
        String sign = Utility.user.getSign();
        if (sign != null && sign.length() > 0) {
          url += "?usersign=" + sign;
        }
        in.putExtra("url", url);
        startActivity(in);
      }
    }
  }

  /**
   * 监测应用更新
   */
  private void checkUpdateVersion() {
    // On success, compares the installed versionCode with info.version, but only when the
    // response's code is 0.
    ApiClient.getInstance().getAppLatestVersion(new ApiHandler() {
      public void onSuccess(String response) {
        Log.i("CheckUpdate", "getAppLatestVersion=" + response);
        // 当前安装APP的版本号
        int curVersion = 0;
        int latestVersion = 0;
        String newVersionIntroduce = getString(R.string.soft_update_info);
        try {
          PackageInfo pi = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
          curVersion = pi.versionCode;

          JSONObject jsonObj = new JSONObject(response);
          if (jsonObj.getInt("code") == 0) {
            latestVersion = jsonObj.getJSONObject("info").getInt("version");
            newVersionIntroduce = jsonObj.getString("message");
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }

        String keyNameLatestVersion = "LatestVersion";
        // Prompts only when the server version is above both the installed version and the last
        // version prompted. Example: installed 20, server 22, saved 21 gives a prompt and saves
        // 22. On a later launch with server 22, 22 > 22 is false, so there is no prompt even if
        // the user cancelled.
        if (latestVersion > curVersion && latestVersion > PreferencesUtils.getInt(keyNameLatestVersion)) {
          AlertDialog.Builder builder = new AlertDialog.Builder(instance);
          builder.setTitle(R.string.soft_update_title);
          builder.setMessage(newVersionIntroduce);

          builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // 点击确定 执行此方法内容
              dialog.dismiss();
              downloadApk();
            }
          });
          // Cancel just closes the dialog. The version is still saved below, so the same version
          // is not offered again.
          builder.setNegativeButton(R.string.cancel, null);
          Dialog noticeDialog = builder.create();
          noticeDialog.show();
          // 保存提示过的版本号，避免再次提示同一个版本号
          PreferencesUtils.save(keyNameLatestVersion, latestVersion);
        }
      }
    });
  }

  /**
   * 使用DownloadManager进行下载apk
   */
  @SuppressLint("NewApi")
  private void downloadApk() {
    // Always fetches the fixed path /apk/latest.apk under BASE_URL. The request is limited to
    // Wi-Fi, so DownloadManager holds it until a Wi-Fi network is available.
    Uri resource = Uri.parse(ApiClient.BASE_URL + "/apk/latest.apk");
    DownloadManager.Request request = new DownloadManager.Request(resource);
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
    // The MIME type comes from the URL's extension, apk, so the system labels the file as a
    // package archive.
    String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(resource.toString()));
    request.setMimeType(mimeString);
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setVisibleInDownloadsUi(true);

    // 文件名加上日期后缀
    SimpleDateFormat f = new SimpleDateFormat("_yyyy_MM_dd", Locale.getDefault());
    Date date = new Date();
    String result = f.format(date);
    download_fileName = "iShowLastestVersion" + result + ".apk";
    File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER);
    // Makes sure the public Downloads directory exists before it is set as the destination.
    if (!folder.exists() || !folder.isDirectory()) {
      folder.mkdirs();
    }
    request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER, download_fileName);
    request.setTitle("iShow");
    String serviceString = Context.DOWNLOAD_SERVICE;
    DownloadManager downloadManager = (DownloadManager) getSystemService(serviceString);
    // Downloading runs asynchronously. The returned id is kept so the completion broadcast can be
    // matched.
    downloadID = downloadManager.enqueue(request);
  }

  /**
   * Starts the package installer only when the path is a non-empty regular file that passes
   * isSignedLikeThisApp. Returns whether the installer intent was sent.
   */
  private boolean install(Context context, String filePath) {
    boolean isSucceed = false;
    Intent i = new Intent(Intent.ACTION_VIEW);
    File file = new File(filePath);
    if ((null != file) && file.length() > 0 && file.exists() && file.isFile() && isSignedLikeThisApp(context, filePath)) {
      i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(i);
      isSucceed = true;
    }
    return isSucceed;
  }

  /**
   * 检查下载的apk与当前安装的应用包名和签名是否一致
   */
  private boolean isSignedLikeThisApp(Context context, String filePath) {
    PackageManager pm = context.getPackageManager();
    // Rejects the file if its archive cannot be read, if it has no signatures, or if its package
    // name differs from this app's.
    PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
    if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !context.getPackageName().equals(archive.packageName)) {
      return false;
    }
    try {
      PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
      // Arrays.equals compares the signatures element by element and in order, so the archive must
      // carry the same signatures in the same order as the installed app.
      return Arrays.equals(archive.signatures, installed.signatures);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * 根据传入的index参数来设置选中的tab页。
   * 
   * @param index
   *          每个tab页对应的下标。1表示直播，2表示排行，3表示发现，4表示我的。
   */
  private void setTabSelection(int index) {
    // Deselects all tab views and hides every fragment created so far, then adds the chosen
    // fragment on first use or shows it. One commit applies the hide and the show together, so two
    // fragments are never visible at once.
    clearSelection();
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    hideFragments(transaction);
    switch (index) {
    case TAB_FLAG_LIVE:
      tabLive.setSelected(true);
      if (zhiboFragment == null) {
        zhiboFragment = new HomePagerFragment();
        transaction.add(R.id.content_frame, zhiboFragment);
      } else {
        transaction.show(zhiboFragment);
      }
      break;
    case TAB_FLAG_RANK:
      tabRank.setSelected(true);
      if (homeRankFragment == null) {
        homeRankFragment = new HomeRankFragment();
        transaction.add(R.id.content_frame, homeRankFragment);
      } else {
        transaction.show(homeRankFragment);
      }
      break;
    case TAB_FLAG_FIND:
      tabFind.setSelected(true);
      if (homeFindFragment == null) {
        homeFindFragment = new HomeFind2Fragment();
        transaction.add(R.id.content_frame, homeFindFragment);
      } else {
        transaction.show(homeFindFragment);
      }
      break;
    case TAB_FLAG_ME:
      tabMe.setSelected(true);
      if (homeMeFragment == null) {
        homeMeFragment = new HomeMeFragment();
        transaction.add(R.id.content_frame, homeMeFragment);
      } else {
        transaction.show(homeMeFragment);
      }
      break;
    }
    transaction.commit();
  }

  @Override
  public void onClick(View v) {
    // Maps the four tab view ids to their tab flags. Clicks from any other view are ignored.
    int viewId = v.getId();
    switch (viewId) {
    case R.id.tab_live:
      setTabSelection(TAB_FLAG_LIVE);
      break;
    case R.id.tab_rank:
      setTabSelection(TAB_FLAG_RANK);
      break;
    case R.id.tab_find:
      setTabSelection(TAB_FLAG_FIND);
      break;
    case R.id.tab_me:
      setTabSelection(TAB_FLAG_ME);
      break;
    default:
      break;
    }
  }

  private void hideFragments(FragmentTransaction transaction) {
    // Fragments for tabs never opened are still null and are skipped.
    if (zhiboFragment != null) {
      transaction.hide(zhiboFragment);
    }
    if (homeRankFragment != null) {
      transaction.hide(homeRankFragment);
    }
    if (homeFindFragment != null) {
      transaction.hide(homeFindFragment);
    }
    if (homeMeFragment != null) {
      transaction.hide(homeMeFragment);
    }
  }

  private void clearSelection() {
    tabLive.setSelected(false);
    tabRank.setSelected(false);
    tabFind.setSelected(false);
    tabMe.setSelected(false);
  }

  @Override
  protected void onDestroy() {
    // Unregisters the receiver registered in onCreate and closes the shared database. Any
    // exception is caught and its message logged, so teardown does not crash.
    super.onDestroy();
    try {
      unregisterReceiver(receiveBroadCast);
      if (telvivexDbManager != null) {
        telvivexDbManager.closeDB();
      }
    } catch (Exception e) {
      if (e.getMessage() != null) {
        Log.e("onDestroy error", e.getMessage());
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs once per request: for users whose kind is the clientId kind it refreshes the balance,
    // it refreshes packages if the user is logged in, and then it clears the flag.
    if (Utility.IS_NEED_REFRESH_MENU) {
      if (Utility.user.getUserKind().equals(UserKindEnum.clientId.getKindStr())) {
        doGetUserAccount();
      }
      Utility.IS_NEED_REFRESH_MENU = false;
      if (Utility.IS_LOGIN) {
        doGetPackageInfo();
      }
    }
    // Connectivity is checked again only if it was last known to be down. If it is still down, the
    // Wi-Fi dialog is shown on every resume.
    if (!Utility.netWorkOk) {
      if (Utility.getNetWorkStatus(instance)) {
        Utility.netWorkOk = true;
      } else {
        Utility.netWorkOk = false;
        Utility.showWifiDialog(instance);
      }
    }
    // Passes the resume on to the Me fragment, if it exists, so its onResume logic runs here as
    // well.
    if (homeMeFragment != null) {
      homeMeFragment.onResume();
    }
  }

  /**
   * 获取屏幕的宽高和密度
   */
  private void getScreenWidth() {
    // Reads the window's width and height in pixels and the density scale into the Utility
    // globals.
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    instance.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    int width = localDisplayMetrics.widthPixels;
    int height = localDisplayMetrics.heightPixels;
    Utility.scale = instance.getResources().getDisplayMetrics().density;
    Utility.screenHeight = height;
    Utility.screenWidth = width;
  }

  public void onRoomPressed(Room room) {
    // The Room is passed whole as an extra to RoomActivity.
    Intent intent = new Intent(HomeNewActivity.this, RoomActivity.class);
    intent.putExtra("room", room);
    startActivity(intent);
  }

  public void showLoginDialog() {
    // 登录后分享前的提示任务
    Task task = taskDb.getFirstUnfinishTask(Utility.user);
    if (task != null) {
      if (task.getTaskId() == 3) {
        LoginTaskDialog.Builder builder = new LoginTaskDialog.Builder(instance);
        builder.setInfo(task);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Calling this method again goes on to the next unfinished task. update has already
            // run by the time OK is tapped, so the next lookup sees the updated table.
            showLoginDialog();
            doGetUserAccount();
          }
        });
        builder.show();
      } else if (task.getTaskId() == 4) {
        ShareTaskDialog.Builder builder = new ShareTaskDialog.Builder(instance);
        builder.setInfo(task);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            showLoginDialog();
            dialog.dismiss();
            doGetUserAccount();
          }
        });
        builder.show();
      }
      // Runs right after the dialog is shown, not when it is dismissed.
      taskDb.update(task, Utility.user);
    }
  }

  @Override
  public void onClickAds(AdsItem ad) {
    // An ad with kind 1 enters the room found through the ad's user id. Any other kind opens
    // MyWebViewActivity with the user's sign appended as usersign.
    if (ad.getAdsKind() == 1) {
      doInRoomById(ad.getUser_id() + "");
    } else {
      Intent intent = new Intent(HomeNewActivity.this, MyWebViewActivity.class);
      intent.putExtra("url", ad.getUrl() + "?usersign=" + Utility.user.getSign());
      startActivity(intent);
    }
  }

  /**
   * For each of the car, host-star and active tables: if a refresh is needed, it fetches from the
   * server, and the callback inserts the rows and rebuilds the Utility map. Otherwise it loads the
   * stored rows into the map. An exception stops the remaining tables and is dropped.
   */
  private class InitTask extends AsyncTask<Void, Void, Object> {
    @Override
    protected Object doInBackground(Void... params) {
      try {
        carDb = CarTableManager.getInstance(instance.getApplicationContext());
        if (carDb.isNeedRefresh()) {
          doGetCarList();
        } else {
          carDb.setUtilityMap();
        }
        hostStarDb = HostStarTableManager.getInstance(instance.getApplicationContext());
        if (hostStarDb.isNeedRefresh()) {
          doGetHostStar();
        } else {
          hostStarDb.setUtilityMap();
        }
        activeDb = ActiveFlagTableManager.getInstance(instance.getApplicationContext());
        if (activeDb.isNeedRefresh()) {
          ApiClient.getInstance().getActiveList(new ApiHandler() {
            public void onSuccess(String response) {
              List<ActiveEvent> activeList = ApiData.getInstance().getActiveList(response);
              activeDb.insert(activeList);
              activeDb.setUtilityMap();
            }
          });
        } else {
          activeDb.setUtilityMap();
        }
      } catch (Exception e) {
      }
      return null;
    }

    @Override
    protected void onPostExecute(Object obj) {
    }
  }

  /**
   * Does the same for gift kinds 55, 51 and 98. It is started only from the doGetAppBase callback,
   * so it runs after base info has loaded.
   */
  private class InitGiftInfo extends AsyncTask<Void, Void, Object> {
    @Override
    protected Object doInBackground(Void... params) {
      try {
        giftDb = Gift55TableManager.getInstance();
        if (giftDb.isNeedRefresh()) {
          doGetGiftList(55);
        } else {
          giftDb.setUtilityMap();
        }
        giftDb51 = Gift51TableManager.getInstance();
        if (giftDb51.isNeedRefresh()) {
          doGetGiftList(51);
        } else {
          giftDb51.setUtilityMap();
        }
        giftDb98 = Gift98TableManager.getInstance();
        if (giftDb98.isNeedRefresh()) {
          doGetGiftList(98);
        } else {
          giftDb98.setUtilityMap();
        }
      } catch (Exception e) {
      }
      return null;
    }

    @Override
    protected void onPostExecute(Object obj) {
    }
  }

  /**
   * Requests gifts with parterId set to giftKind. A null or empty result leaves the table
   * unchanged.
   */
  private void doGetGiftList(final int giftKind) {
    Map<String, String> pas = new HashMap<String, String>();
    pas.put("parterId", String.valueOf(giftKind));
    ApiClient.getInstance().getGiftListByParter(new ApiHandler() {
      public void onSuccess(String response) {
        final List<Gift> giftList = ApiData.getInstance().doParseGift(response);
        if (giftList == null || giftList.size() == 0) {
          return;
        }
        // The insert and map rebuild run on a new thread, off the callback thread. Only kind 55
        // broadcasts a finish action, so that listeners know those gifts are ready.
        new Thread() {
          @Override
          public void run() {
            if (giftKind == 51) {
              Gift51TableManager.getInstance().insert(giftList);
              Gift51TableManager.getInstance().setUtilityMap();
            } else if (giftKind == 55) {
              Gift55TableManager.getInstance().insert(giftList);
              Gift55TableManager.getInstance().setUtilityMap();
              try {
                Intent intent = new Intent("com.telvivex.GIFT_55_LOAD_FINISH");
                instance.sendBroadcast(intent);
              } catch (Exception e) {
              }
            } else if (giftKind == 98) {
              Gift98TableManager.getInstance().insert(giftList);
              Gift98TableManager.getInstance().setUtilityMap();
            }
          }
        }.start();
      }
    }, pas);
  }

  /**
   * Stores the parsed base info in Utility.baseInfo. A non-empty welcome image URL is saved and
   * prefetched. Gift loading then starts. When isShowFan is not 1, the find tab's margins are set
   * to zero.
   */
  private void doGetAppBase() {
    ApiClient.getInstance().getAppBaseInfo(new ApiHandler() {
      public void onSuccess(String response) {
        Utility.baseInfo = ApiData.getInstance().getAppBaseInfo(response);
        if (Utility.baseInfo.getWelcomeImgage() == null || Utility.baseInfo.getWelcomeImgage().equals("")) {
        } else {
          AppInfoKeeper.setWelcomeImage(instance, Utility.baseInfo.getWelcomeImgage());
          ImageLoader.getInstance().loadImage(Utility.baseInfo.getWelcomeImgage(), options, null);
        }
        new InitGiftInfo().execute();
        if (Utility.baseInfo.getIsShowFan() != 1) {
          LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) tabFind.getLayoutParams();
          lp4.setMargins(0, 0, 0, 0);
          tabFind.setLayoutParams(lp4);
        }
      }
    });
  }

  private void doGetHostStar() {
    // hostStarDb was assigned in InitTask before this call, so the callback can use it.
    ApiClient.getInstance().getHostStarList(new ApiHandler() {
      public void onSuccess(String response) {
        List<HostStarInfo> hostStarList = ApiData.getInstance().getHostStarList(response);
        hostStarDb.insert(hostStarList);
        hostStarDb.setUtilityMap();
      }
    });
  }

  private void doGetUserAccount() {
    Map<String, String> pas = new HashMap<String, String>();
    pas.put("userId", String.valueOf(Utility.user.getUserid()));
    ApiClient.getInstance().getUserAccount(new ApiHandler() {
      public void onSuccess(String response) {
        // A negative amount counts as a failed parse, and the previous Utility.amount is kept.
        int amount = ApiData.getInstance().getUserAccount(response);
        if (amount >= 0) {
          Utility.amount = amount;
        }
      }
    }, pas);
  }

  private void doGetCarList() {
    // carDb was assigned in InitTask before this call, so the callback can use it.
    ApiClient.getInstance().getAllCarList(new ApiHandler() {
      public void onSuccess(String response) {
        List<Car> carList = ApiData.getInstance().getAllCarList(response);
        carDb.insert(carList);
        carDb.setUtilityMap();
      }
    });
  }

  /**
   * Merges the server's package catalogue into Utility.packageBoMap keyed by package id. Existing
   * ids are overwritten, no entry is removed, and an empty or null result changes nothing.
   */
  private void doGetPackageList() {
    Map<String, String> params = new HashMap<String, String>();
    ApiClient.getInstance().doPackageAllAction(new ApiHandler() {
      public void onSuccess(String response) {
        MyLog.i("package", "all=" + response);
        List<PackageBo> packageBoList = ApiData.getInstance().doParsePackageBoList(response);
        if (packageBoList == null || packageBoList.size() <= 0) {
          return;
        }
        for (PackageBo bo : packageBoList) {
          Utility.packageBoMap.put(bo.getPackageId(), bo);
        }
      }
    }, params);
  }

  /**
   * Replaces Utility.packageBoList as a whole. A null or empty result gives an empty list, so an
   * old list is never left in place.
   */
  private void doGetPackageInfo() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("userId", String.valueOf(Utility.user.getUserid()));
    ApiClient.getInstance().doPackageGetAction(new ApiHandler() {
      public void onSuccess(String response) {
        MyLog.i("package", "user:get=" + response);
        List<PackageBo> packageBoList = ApiData.getInstance().doParsePackageBoList(response);
        if (packageBoList != null && packageBoList.size() > 0) {
          Utility.packageBoList = packageBoList;
        } else {
          Utility.packageBoList = new ArrayList<PackageBo>();
        }
      }
    }, params);
  }

  private class ReceiveBroadCast extends BroadcastReceiver {
    @SuppressLint("InlinedApi")
    @Override
    public void onReceive(Context context, Intent intent) {
      Log.e("home USER_PACKAGE_CHANGE", "onReceive");
      String action = intent.getAction();
      if (action.equals("com.telvivex.user.PACKAGECHANGE")) {
        doGetPackageInfo();
      } else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
        // Only the id stored from this activity's enqueue starts an install. Other downloads
        // finishing on the device are ignored.
        long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        /**
         * 如果下载的apk和当前下载完成的apk的downloadID相同，进行安装
         */
        if (completeDownloadId == downloadID) {
          // Rebuilds the destination as external storage root / Downloads / download_fileName,
          // matching the directory and name given to setDestinationInExternalPublicDir.
          String apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append(DOWNLOAD_FOLDER).append(File.separator).append(download_fileName).toString();
          install(context, apkFilePath);
        }
      }
    }
  }

  @Override
  public void doRoomInAction(Room room) {
    // A room with hasDetail 0 goes straight to doVipRoomInAction. Any other room is fetched again
    // by id first.
    if (room.getHasDetail() == 0) {
      IShowUtil.doVipRoomInAction(instance, room);
    } else {
      doInRoomById(String.valueOf(room.getRoomid()));
    }
  }

  @Override
  public void doGoUserDetail(String userId) {
    // The progress dialog is closed in the success callback, before UserDetailActivity opens with
    // the parsed user.
    Utility.showProgressDialog(instance, getString(R.string.loading), getString(R.string.loading));
    Map<String, String> params = new HashMap<String, String>();
    params.put("userId", userId);
    params.put("myUserId", String.valueOf(Utility.user.getUserid()));
    ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
      @Override
      public void onSuccess(String response) {
        User user = ApiData.getInstance().doGetUserDetailAction(response);
        Utility.closeProgressDialog();

        Intent intent = new Intent(instance, UserDetailActivity.class);
        intent.putExtra("userDetail", user);
        startActivity(intent);
      }
    }, params);
  }

  /**
   * Searches by roomId and enters the first room returned. If none is found, a toast is shown.
   */
  private void doInRoomById(String roomId) {
    Utility.showProgressDialog(instance, getString(R.string.loading), getString(R.string.loading));
    Map<String, String> params = new HashMap<String, String>();
    params.put("roomId", roomId);
    ApiClient.getInstance().searchRoomList(new ApiHandler() {
      @Override
      public void onSuccess(String response) {
        Utility.closeProgressDialog();
        List<Room> roomList = ApiData.getInstance().doParseRoomList(response);
        if (roomList != null && roomList.size() > 0) {
          Room room = roomList.get(0);
          IShowUtil.doVipRoomInAction(instance, room);
        } else {
          Utility.showToast(instance, "Failed to find the room!");
        }
      }
    }, params);
  }

  @Override
  public void doImInAction(GroupIm groupIm) {
  }

  @Override
  public void doSearchImAction() {
  }

  @Override
  public void doRoomInRandomAction() {
    // Closes the overlay, then picks a room from the cached home data. pos = floor(random * 1000)
    // % size: for example 0.4567 gives 456, and with 10 rooms that is 6. Indices above 999 can
    // never be picked. With no cached rooms nothing happens.
    closeAttOnlineFragment();
    List<Room> rooms = ApiData.getInstance().doParseRoomList(HomeDataKeeper.getHomeData(instance));
    if (rooms.size() > 0) {
      int pos = (int) (Math.random() * 1000) % rooms.size();
      Room room = rooms.get(pos);
      doRoomInAction(room);
    }
  }

  @Override
  public void popAttOnlineFragment() {
    // Logged-out users get the login prompt. Otherwise the cover is shown and the overlay slides
    // in from the top; it is created once and then only shown.
    if (!Utility.IS_LOGIN) {
      showLoginAlert();
    } else {
      showCoverView();
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_top, R.anim.xiu_gift_slide_out_to_top);
      if (attOnlineFragment == null) {
        attOnlineFragment = new AttOnlineFragment();
        transaction.add(R.id.att_online_frame, attOnlineFragment);
      } else {
        transaction.show(attOnlineFragment);
      }
      transaction.commit();
    }
  }

  @Override
  public void closeAttOnlineFragment() {
    // Always hides the cover. If the overlay was never created, the transaction commits with
    // nothing to hide.
    hideCoverView();
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_top, R.anim.xiu_gift_slide_out_to_top);
    if (attOnlineFragment != null) {
      transaction.hide(attOnlineFragment);
    }
    transaction.commit();
  }

  @Override
  public void showSysMessageTips() {
    // The tab-bar badge is mirrored to the Me fragment when that fragment exists.
    sysNoticeImg.setVisibility(View.VISIBLE);
    if (homeMeFragment != null) {
      homeMeFragment.showSysMessageTips();
    }
  }

  @Override
  public void hideSysMessageTips() {
    sysNoticeImg.setVisibility(View.GONE);
    if (homeMeFragment != null) {
      homeMeFragment.hideSysMessageTips();
    }
  }

  @Override
  public void showLoginAlert() {
    MyDialogFactory.showDefaultLoginDialog(instance);
  }

  @Override
  public void gotoShareDetailAction(final ShareBo bo) {
    // Only shares whose user is online open the choice dialog. Other shares are ignored.
    if (bo.getIsOnline() == 1) {
      showInRoomOrVedioDialog(bo);
    }
  }

  // 用户进直播或者精选(视频)的弹出选择dialog
  public void showInRoomOrVedioDialog(final ShareBo bo) {
    // Title and message both read nickname(id), or the unknown-user text when there is no user.
    ShareOrRoomDialog.Builder builder = new ShareOrRoomDialog.Builder(instance);
    if (bo.getUser() != null) {
      builder.setTitle(bo.getUser().getNickName() + "(" + bo.getUser().getUserId() + ")");
      builder.setMessage(bo.getUser().getNickName() + "(" + bo.getUser().getUserId() + ")");
    } else {
      builder.setTitle("未知用户");
      builder.setMessage("未知用户");
    }
    builder.setPositiveButton("直播互动", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Builds a Room with hasDetail 1, so doRoomInAction fetches it by roomId before entering.
        Room room = new Room();
        room.setHasDetail(1);
        room.setRoomid(bo.getRoomId());
        instance.doRoomInAction(room);
      }
    });

    builder.setNegativeButton("精选视频", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // The video choice only dismisses the dialog.
        dialog.dismiss();
      }
    });
    builder.show();
  }

  @Override
  public void setRoomChannelHandler(RoomChannelHandler handler) {
    // closeMoreChannelFragment calls hideFragment on this handler, if one has been set.
    roomChannelHandler = handler;
  }

  public void doChannelAction(Channel channel) {
    selectChannelWithChannel(channel);
  }

  /**
   * The channel list shared with the pager and the more-channels panel. setChannelList and
   * popMoreChannelFragment replace it, and channel holds the last selection.
   */
  private List<Channel> channelList = new ArrayList<Channel>();
  private Channel channel;

  public void setChannelList(List<Channel> list) {
    channelList = list;
  }

  @Override
  public void selectChannelWithChannel(Channel chann) {
    // Closes the panel if it is open, then passes the selection to the panel and refreshes it.
    // Next it finds the channel's index by chnlid and tells the pager. Example: ids [7, 3, 9] with
    // 9 selected give pos 2. An id that is not found gives 0.
    channel = chann;
    if (moreChannelFragment != null) {
      if (!moreChannelFragment.isHidden()) {
        closeMoreChannelFragment();
      }
      moreChannelFragment.setChannel(channel);
      moreChannelFragment.refresh();
    }
    int pos = 0;
    for (int i = 0; i < channelList.size(); i++) {
      if (channelList.get(i).getChnlid() == channel.getChnlid()) {
        pos = i;
        break;
      }
    }
    zhiboFragment.setSelection(pos);
  }

  @Override
  public void popMoreChannelFragment(List<Channel> channels) {
    // The panel gets the list and channel only when it is first created. Later calls update
    // channelList here but do not call setChannelList on the panel that already exists.
    channelList = channels;
    showCoverView();
    FragmentManager fm = instance.getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_top_30, R.anim.xiu_gift_slide_out_to_top);
    if (moreChannelFragment == null) {
      moreChannelFragment = new MoreChannelFragment();
      moreChannelFragment.setChannelList(channelList);
      moreChannelFragment.setChannel(channel);
      transaction.add(R.id.channel_more_frame, moreChannelFragment);
    } else {
      transaction.show(moreChannelFragment);
    }
    transaction.commit();
  }

  @Override
  public void closeMoreChannelFragment() {
    // The handler is told before the panel is hidden and the cover removed.
    if (roomChannelHandler != null) {
      roomChannelHandler.hideFragment();
    }
    hideCoverView();
    FragmentManager fm = instance.getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_top_30, R.anim.xiu_gift_slide_out_to_top);
    if (moreChannelFragment != null) {
      transaction.hide(moreChannelFragment);
    }
    transaction.commit();
  }

  private void showCoverView() {
    // Shared by both overlays. Whichever overlay closes hides the cover.
    coverView.setVisibility(View.VISIBLE);
  }

  private void hideCoverView() {
    coverView.setVisibility(View.GONE);
  }
}
