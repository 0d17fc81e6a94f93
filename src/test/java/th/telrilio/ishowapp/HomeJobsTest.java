/*
 * Drives start-up and the home shell under Robolectric. Each test first seeds shared state:
 * sign-in keepers, preferences, shadowed system services or static Utility fields. It then starts
 * WelcomeActivity or HomeNewActivity through the base class's start and checks the next started
 * intent, the shown fragments, dialogs and toasts. Local servers answer the app's network calls,
 * and because replies arrive asynchronously, checks on them or on the static Utility fields poll
 * with AppTest.waitFor. The shown helper picks the visible fragment of a class, so tab and panel
 * checks compare what is on screen, not what is merely added to the fragment manager.
 */
package th.telrilio.ishowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.telvivex.sdk.AttOnlineFragment;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sharedpref.IShowUserKeeper;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import testsupport.AppTest;

/** Jobs J1-J11: start-up and the home shell, driven from the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends ScreensTestBase {

    /**
     * Robolectric's application context, used for the keepers, preferences and system services
     * that the app reads at start-up.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the first fragment of the class that is not hidden and has a view, or null. Hidden
     * tabs stay in the fragment manager, so checking isInstance alone would also match tabs that
     * are not on screen.
     */
    private static <T extends Fragment> T shown(HomeNewActivity h, Class<T> cls) {
        for (Fragment f : h.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && !f.isHidden() && f.getView() != null) return cls.cast(f);
        }
        return null;
    }

    @Test
    public void j1_firstRunIntroEntersHomeFromTheLastPageOnly() {
        // A login count of zero makes the welcome screen treat this as a first start, which is
        // what shows the three-page intro.
        AppInfoKeeper.setAppLoginNum(app(), 0);
        WelcomeActivity a = start(WelcomeActivity.class, null);
        ViewPager pager = a.findViewById(R.id.first_page);
        assertEquals(3, pager.getAdapter().getCount());
        // Every enter button in the pager starts gone; only moving to the last page is expected to
        // reveal one.
        for (View b : all(pager, R.id.go_in_app)) assertEquals(View.GONE, b.getVisibility());
        pager.setCurrentItem(2);
        // A condition that never holds makes waitFor run to its timeout, giving the pager 100 ms
        // to settle before the buttons are read again.
        AppTest.waitFor(() -> false, 100);
        View go = null;
        // Keeps the last visible button found; after moving to index 2, the last of the three
        // pages, one must be there.
        for (View b : all(pager, R.id.go_in_app)) if (b.getVisibility() == View.VISIBLE) go = b;
        assertNotNull(go);
        go.performClick();
        AppTest.waitFor(() -> false, 50);
        assertEquals(HomeNewActivity.class.getName(), nextStarted(a, 1000).getComponent().getClassName());
        // The welcome screen finishes itself once home is started.
        assertTrue(a.isFinishing());
    }

    /**
     * Stores a sign-in for WelcomeActivity to replay at launch; user id 0 and kind "51" are used
     * for a password sign-in, unlike the "ishow" kind in the Winner test below.
     */
    private static void keepLogin(String name, String password) {
        User u = new User(0);
        u.setUserKind("51");
        u.setUsername(name);
        u.setPassword(password);
        IShowUserKeeper.keepUserInfo(app(), u);
    }

    @Test
    public void j2_storedLoginSignsInThenOpensHome_badPasswordIsWiped() {
        keepLogin("alice", "alice123");
        WelcomeActivity a = start(WelcomeActivity.class, null);
        // Waits up to 5 s because the stored sign-in goes to the local API before home opens.
        Intent next = nextStarted(a, 5000);
        assertEquals(HomeNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Utility.IS_LOGIN);
        // Balance and nickname come from the sign-in reply, since the stored User held only a name
        // and password.
        assertEquals(50000, Utility.amount);
        assertEquals("Alice", Utility.user.getNickname());
        assertFalse(localserver.ApiServer.addresses.toString().contains("alice123")); // the password goes in the body

        // A second launch with a rejected password still opens the next screen, but both the
        // keeper's stored login and the static sign-in flag end up cleared.
        keepLogin("alice", "wrong");
        WelcomeActivity b = start(WelcomeActivity.class, null);
        assertNotNull(nextStarted(b, 5000));
        assertFalse(IShowUserKeeper.isLogin(app()));
        assertFalse(Utility.IS_LOGIN);
    }

    @Test
    public void j2_storedWinnerLoginSignsInThroughThirdUserLogin() {
        User u = new User(0); // as LoginDialog keeps a Winner sign-in
        u.setUserKind("ishow");
        u.setUsername("winner01");
        u.setPassword("");
        // Level 4 is set so the readLastUserInfo round trip below can show that the keeper
        // preserves the level.
        u.setLevel(4);
        IShowUserKeeper.keepUserInfo(app(), u);
        assertEquals(4, IShowUserKeeper.readLastUserInfo(app()).getLevel());
        com.telrilio.login.WinnerPrefs.saveCurWinnerId(app(), "winner01");
        WelcomeActivity a = start(WelcomeActivity.class, null);
        assertEquals(HomeNewActivity.class.getName(), nextStarted(a, 5000).getComponent().getClassName());
        // User id, nickname and balance come from the third-user sign-in reply, and the stored
        // kind is still "ishow" afterwards.
        assertEquals(30001, Utility.user.getUserid());
        assertEquals("WinnerOne", Utility.user.getNickname());
        assertEquals(2000, Utility.amount);
        assertEquals("ishow", IShowUserKeeper.readUserKind(app()));
    }

    @Test
    public void j3_launchRegistersThePhoneForPush_withoutImeiAnAlertShows() {
        // With no device id, the first launch shows an alert instead of registering the phone.
        start(WelcomeActivity.class, null);
        assertTrue(AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Once the telephony shadow reports a device id, a second launch registers it with the
        // local Winner server, and the poll looks the device up by that same id.
        shadowOf(tm).setDeviceId("356938035643809");
        start(WelcomeActivity.class, null);
        assertTrue(AppTest.waitFor(() -> localserver.WinnerServer.device("356938035643809") != null, 8000));
    }

    @Test
    public void j4_launchIsReportedAsNewOnTheFirstStartOnly() throws Exception {
        java.lang.reflect.Field f = localserver.Store.class.getDeclaredField("feedback"); // the stand-in keeps the reports
        f.setAccessible(true);
        // The list is captured once, and the lambdas below read its size live, so each launch's
        // report is seen as soon as it is appended.
        List<?> reports = (List<?>) f.get(localserver.LocalServers.store());
        // Counting from the current size keeps the check independent of reports left by earlier
        // starts.
        int before = reports.size();
        start(WelcomeActivity.class, null);
        assertTrue(AppTest.waitFor(() -> reports.size() == before + 1, 8000));
        start(WelcomeActivity.class, null);
        assertTrue(AppTest.waitFor(() -> reports.size() == before + 2, 8000));
        // Only the first of the two launches is reported with isNew "1"; the second report also
        // carries productId "11".
        assertEquals("1", ((org.json.JSONObject) reports.get(before)).getString("isNew"));
        assertEquals("0", ((org.json.JSONObject) reports.get(before + 1)).getString("isNew"));
        assertEquals("11", ((org.json.JSONObject) reports.get(before + 1)).getString("productId"));
    }

    @Test
    public void j5_tabsSwitchAndBackTwiceExits() {
        // Home opens on the pager tab, and each tab click hides the previous tab's fragment, which
        // shown then skips.
        HomeNewActivity h = start(HomeNewActivity.class, null);
        assertNotNull(shown(h, HomePagerFragment.class));
        h.findViewById(R.id.tab_rank).performClick();
        AppTest.waitFor(() -> false, 50);
        assertNotNull(shown(h, HomeRankFragment.class));
        assertNull(shown(h, HomePagerFragment.class));
        h.findViewById(R.id.tab_me).performClick();
        AppTest.waitFor(() -> false, 50);
        assertNotNull(shown(h, HomeMeFragment.class));
        // The first back press only shows the press-again toast; the second finishes the activity.
        h.onBackPressed();
        assertFalse(h.isFinishing());
        assertEquals(h.getString(R.string.PressAgainToExit), ShadowToast.getTextOfLatestToast());
        h.onBackPressed();
        assertTrue(h.isFinishing());
    }

    @Test
    public void j6_cataloguesLoadAndBackpackRefetchesOnBroadcast() {
        login("alice", "alice123");
        HomeNewActivity h = start(HomeNewActivity.class, null);
        // Both catalogues are fetched after home starts; at least two entries in each shows that
        // the replies were parsed.
        assertTrue(AppTest.waitFor(() -> Utility.packageBoMap.size() >= 2 && Utility.allCarList.size() >= 2, 8000));
        assertTrue(AppTest.waitFor(() -> Utility.packageBoList.size() >= 1, 5000));
        // Clearing the backpack list first means only a refetch triggered by the broadcast can
        // refill it.
        Utility.packageBoList.clear();
        h.sendBroadcast(new Intent("com.telvivex.user.PACKAGECHANGE"));
        assertTrue(AppTest.waitFor(() -> Utility.packageBoList.size() >= 1, 5000));
    }

    @Test
    public void j7_newerVersionIsOfferedOnceOnWifi_okDownloadsAndInstallsTheSignedApk() throws Exception {
        // The update check runs on a connected network shadowed as Wi-Fi, matching the Wi-Fi-only
        // download checked below.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // One external-storage root, as on a device (Robolectric gives public folders another one).
        ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(null).toPath());
        HomeNewActivity h = start(HomeNewActivity.class, null);
        assertTrue(AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        // The offered version number is kept in preferences under LatestVersion.
        assertEquals(2, PreferencesUtils.getInt("LatestVersion"));
        // OK hands the download to DownloadManager (Robolectric's records it and fetches nothing).
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> false, 50);
        // Robolectric's DownloadManager shadow records requests; index 0 is the request that the
        // OK button queued.
        DownloadManager.Request req = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(AppTest.servers() + "/api/apk/latest.apk", shadowOf(req).getUri().toString());
        // The download may only run over Wi-Fi.
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(req).getAllowedNetworkTypes());
        // The download completes with an APK of this package signed like the installed app: it is installed.
        File apk = new File(shadowOf(req).getDestination().getPath());
        // Writes a few bytes at the request's destination so the file exists when completion is
        // broadcast; what the archive contains is told to the package manager shadow below.
        java.nio.file.Files.write(apk.toPath(), "apk".getBytes());
        PackageManager pm = app().getPackageManager();
        Signature[] sig = {new Signature("0a1b2c")};
        // The installed package and the archive share one signature array and the same package
        // name, which is the case this test expects to be installed.
        shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = sig;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app().getPackageName();
        archive.signatures = sig;
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        // Broadcasting completion for download id 0 reaches the app's receiver, which then starts
        // the installer from home.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Intent installer = nextStarted(h, 1000);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
        // Starting home again must not offer the update a second time: after 1.5 s the latest
        // dialog is still the first offer.
        start(HomeNewActivity.class, null);
        AppTest.waitFor(() -> false, 1500);
        assertTrue(offer == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void j8_pushOpensRoomOrWebPage_emptyMessageIgnored() {
        login("alice", "alice123");
        // A "dj" push carries a room id as its message, and home opens that room directly.
        Intent dj = new Intent(app(), HomeNewActivity.class).putExtra("type", "dj").putExtra("message", "20002");
        HomeNewActivity h = start(HomeNewActivity.class, dj);
        Intent room = nextStarted(h, 5000);
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(20002, ((Room) room.getSerializableExtra("room")).getRoomid());

        Intent web = new Intent(app(), HomeNewActivity.class).putExtra("type", "web").putExtra("message", "http://127.0.0.1/m/page/event");
        HomeNewActivity w = start(HomeNewActivity.class, web);
        Intent page = nextStarted(w, 1000);
        assertEquals(MyPushWebViewActivity.class.getName(), page.getComponent().getClassName());
        // For a "web" push, the page URL gets the signed-in user's sign appended as the usersign
        // query.
        assertEquals("http://127.0.0.1/m/page/event?usersign=" + Utility.user.getSign(), page.getStringExtra("url"));

        // A web push with an empty message must start nothing within 300 ms.
        HomeNewActivity e = start(HomeNewActivity.class, new Intent(app(), HomeNewActivity.class).putExtra("type", "web").putExtra("message", ""));
        assertNull(nextStarted(e, 300));
    }

    @Test
    public void j9_followedHostsPanelNeedsLoginListsHostsAndEntersRoom() {
        HomeNewActivity h = start(HomeNewActivity.class, null);
        // The online button lives in the pager fragment's view, so the same view is clicked before
        // and after signing in.
        View online = shown(h, HomePagerFragment.class).getView().findViewById(R.id.nav_right_btn);
        online.performClick();
        AppTest.waitFor(() -> false, 50);
        // Logged out, no panel appears and an alert is shown instead.
        assertEquals(null, shown(h, AttOnlineFragment.class));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        login("alice", "alice123");
        online.performClick();
        AttOnlineFragment panel = null;
        // After sign-in the panel appears, and its list fills from the API with at least two
        // followed hosts.
        assertTrue(AppTest.waitFor(() -> shown(h, AttOnlineFragment.class) != null, 2000));
        panel = shown(h, AttOnlineFragment.class);
        ListView list = panel.getView().findViewById(R.id.att_online_list);
        assertTrue(AppTest.waitFor(() -> list.getAdapter().getCount() >= 2, 5000));
        // While the panel is open the cover view is visible; clicking the cover later hides the
        // panel.
        assertEquals(View.VISIBLE, h.findViewById(R.id.cover_view).getVisibility());
        list.performItemClick(null, 0, 0);
        Intent room = nextStarted(h, 5000);
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        h.findViewById(R.id.cover_view).performClick();
        AppTest.waitFor(() -> false, 50);
        assertTrue(panel.isHidden());
    }

    @Test
    public void j10_shareChoiceEntersTheLiveRoom_videoChoiceJustCloses() {
        HomeNewActivity h = start(HomeNewActivity.class, null);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The fourth ShareBo argument is 0 here and no dialog follows, so the latest alert is
        // still the one from before.
        h.gotoShareDetailAction(new ShareBo(1, 10002, 20002, 0, 0, 0, 0, "t", "c", 0L, new ShareBo.ShareUser(10002, "Bob", "")));
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
        // The same share with that argument set to 1 shows a choice dialog titled with the
        // sharer's nickname and id 10002.
        ShareBo live = new ShareBo(1, 10002, 20002, 1, 0, 0, 0, "t", "c", 0L, new ShareBo.ShareUser(10002, "Bob", ""));
        h.gotoShareDetailAction(live);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(choice.isShowing());
        assertEquals("Bob(10002)", shadowOf(choice).getTitle().toString());
        assertEquals("直播互动", choice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative choice only closes the dialog and starts nothing.
        choice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTest.waitFor(() -> false, 50);
        assertFalse(choice.isShowing());
        assertNull(nextStarted(h, 300));
        h.gotoShareDetailAction(live);
        // Reopening the dialog and taking the positive choice starts RoomActivity for the shared
        // room 20002.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent room = nextStarted(h, 5000);
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(20002, ((Room) room.getSerializableExtra("room")).getRoomid());
    }

    @Test
    public void j10_loginTaskDialogThenShareTaskDialog_thenBalanceRefetched() {
        login("mint", "mint123");
        Utility.IS_NEED_REFRESH_MENU = false;
        HomeNewActivity h = start(HomeNewActivity.class, null);
        // Set to -1 after home has started, so reaching 1200 below can only come from the refetch
        // that follows the dialogs.
        Utility.amount = -1;
        h.showLoginDialog();
        AlertDialog loginTask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loginTask.isShowing());
        // The login task dialog's message ends with (3); its OK button closes it and opens the
        // share task dialog, whose message ends with (4).
        assertTrue(shadowOf(loginTask).getMessage().toString().endsWith("(3)"));
        loginTask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> false, 50);
        AlertDialog shareTask = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(loginTask.isShowing());
        assertTrue(shareTask.isShowing());
        assertTrue(shadowOf(shareTask).getMessage().toString().endsWith("(4)"));
        assertTrue(AppTest.waitFor(() -> Utility.amount == 1200, 5000));
        shareTask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> false, 50);
        assertFalse(shareTask.isShowing());
        // Closing the share task dialog opens no further dialog.
        assertTrue(shareTask == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void j11_channelTabsAndMoreChannelGridSelectsATab() {
        HomeNewActivity h = start(HomeNewActivity.class, null);
        View pagerFrag = shown(h, HomePagerFragment.class).getView();
        ViewPager pager = pagerFrag.findViewById(R.id.homePager);
        // The channel pager fills from the API with four channels, and the one at index 2 is
        // titled Music.
        assertTrue(AppTest.waitFor(() -> pager.getAdapter().getCount() == 4, 5000));
        assertEquals("Music", pager.getAdapter().getPageTitle(2));
        pagerFrag.findViewById(R.id.more_tab_btn).performClick();
        AppTest.waitFor(() -> false, 50);
        MoreChannelFragment more = shown(h, MoreChannelFragment.class);
        android.widget.GridView grid = more.getView().findViewById(R.id.channel_grid);
        assertEquals(4, grid.getAdapter().getCount());
        // Choosing grid item 2 selects pager page 2, hides the grid and collapses the tab
        // selection bar.
        grid.performItemClick(null, 2, 2);
        AppTest.waitFor(() -> false, 50);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(more.isHidden());
        assertEquals(View.GONE, pagerFrag.findViewById(R.id.tab_select_lay).getVisibility());
        // Opened again, the grid marks the current channel.
        pagerFrag.findViewById(R.id.more_tab_btn).performClick();
        // Reopened, only the current channel's cell at index 2 is activated; the poll also waits
        // for the grid to lay out its four children.
        assertTrue(AppTest.waitFor(() -> grid.getChildCount() == 4 && grid.getChildAt(2).isActivated() && !grid.getChildAt(0).isActivated(), 2000));
    }
}
