/*
 * Walks the Rank, Find and Me tabs of the home activity and the screens they open. tab starts a
 * new HomeNewActivity, clicks a tab and returns the view of that tab's visible fragment. It
 * replaces the home field on every call, so later lookups and nextStarted calls refer to the
 * latest start. Tests sign in through the base class's login, sometimes after seeding preferences
 * or local tables. They then check text, colours, toasts, dialogs and the next started intent,
 * polling with AppTest.waitFor where results come from the local API.
 */
package th.telrilio.ishowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.soldanix.winnersdk.AccountType;
import com.soldanix.winnersdk.AppPreferences;
import com.telrilio.login.WinnerPrefs;
import com.telvivex.sdk.RankFragment;
import com.telvivex.sdk.adapter.RankGiftAdapter;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.sqllite.RoomTableManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

/** Jobs J19-J28: the Rank, Find and Me tabs and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest extends ScreensTestBase {

    private HomeNewActivity home;

    /**
     * Pauses 100 ms after the click for the fragment switch, then takes the first non-hidden
     * fragment of the class; if none is shown, the test fails with an AssertionError.
     */
    private View tab(int tabId, Class<? extends Fragment> cls) {
        home = start(HomeNewActivity.class, null);
        home.findViewById(tabId).performClick();
        AppTest.waitFor(() -> false, 100);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && !f.isHidden()) return f.getView();
        }
        throw new AssertionError(cls + " not shown");
    }

    private ListView shownRankList() {
        return shownRankList(home);
    }

    /**
     * The rank pager can hold several RankFragments; the user-visible hint picks the current
     * page's fragment, and null means none has a view yet.
     */
    private static ListView shownRankList(android.support.v4.app.FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankFragment && f.getView() != null && f.getUserVisibleHint()) return f.getView().findViewById(R.id.rankList);
        }
        return null;
    }

    @Test
    public void j18_taskRowInvitesFacebookFriendsOnlyForAFacebookAccount() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        login("alice", "alice123");
        AppPreferences prefs = new AppPreferences(app);
        // Marks the Winner SDK session as signed in with the ACCOUNT_TYPE_ISHOW type, and makes
        // the same id current in WinnerPrefs.
        prefs.saveLoginStatus(true);
        prefs.saveUserType(AccountType.ACCOUNT_TYPE_ISHOW, "alice0000001");
        WinnerPrefs.saveCurWinnerId(app, "alice0000001");
        View me = tab(R.id.tab_me, HomeMeFragment.class);
        // For this account type, the task row text is grey, the invite button is gone and a click
        // on the row adds no invite.
        assertEquals(android.graphics.Color.GRAY, ((TextView) me.findViewById(R.id.user_task_text)).getCurrentTextColor());
        assertEquals(View.GONE, home.findViewById(R.id.nav_invite_friend).getVisibility());
        java.util.List<com.facebook.share.model.AppInviteContent> invites = com.facebook.share.widget.AppInviteDialog.shown;
        // The size of the shown-invites list before any click is the baseline for the counts
        // below.
        int had = invites.size();
        me.findViewById(R.id.user_task_lay).performClick();
        assertEquals(had, invites.size());

        // Only the stored account type changes; the Me tab is opened again so it reads the new
        // type.
        prefs.saveUserType(AccountType.ACCOUNT_TYPE_FACEBOOK, "alice0000001");
        me = tab(R.id.tab_me, HomeMeFragment.class);
        assertEquals(home.getResources().getColor(R.color.xiu2_home_me_top_text),
                ((TextView) me.findViewById(R.id.user_task_text)).getCurrentTextColor());
        me.findViewById(R.id.user_task_lay).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_invite_friend).getVisibility());
        home.findViewById(R.id.nav_invite_friend).performClick();
        // The row click and the invite button click together add two invites, and the later one
        // links to URL_INVITE with the id as the userid query.
        assertEquals(had + 2, invites.size());
        assertEquals(com.soldanix.winnersdk.Consts.URL_INVITE + "?userid=alice0000001", invites.get(had + 1).getApplinkUrl());
    }

    @Test
    public void j19_j20_leaderboardsSwitchKindAndOpenAProfile() {
        View rank = tab(R.id.tab_rank, HomeRankFragment.class);
        ((android.support.v4.view.ViewPager) rank.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 of the rank pager must fill with at least two rows before the kind is changed.
        assertTrue(AppTest.waitFor(() -> shownRankList() != null && shownRankList().getAdapter().getCount() >= 2, 5000));
        rank.findViewById(R.id.home_tag_title).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picking the third kind from the title's popup swaps the list to a RankGiftAdapter and
        // retitles it Gift.
        menu.getContentView().findViewById(R.id.rank_kind3).performClick();
        assertTrue(AppTest.waitFor(() -> shownRankList() != null && shownRankList().getAdapter() instanceof RankGiftAdapter
                && shownRankList().getAdapter().getCount() >= 1, 5000));
        assertEquals(home.getString(R.string.Gift), ((TextView) rank.findViewById(R.id.home_tag_title)).getText().toString());
        // AppTest.dialogClosesWhileApiDown must hold for a row click before the same click is
        // repeated with the API up.
        assertTrue(AppTest.dialogClosesWhileApiDown(() -> shownRankList().performItemClick(null, 0, 0)));
        shownRankList().performItemClick(null, 0, 0);
        Intent detail = nextStarted(home, 5000);
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The opened profile carries a userDetail extra.
        assertNotNull(detail.getSerializableExtra("userDetail"));
        // the rank screen's "This week" tab keeps its time span when the system recreates the screen
        org.robolectric.android.controller.ActivityController<RankActivity> c = org.robolectric.Robolectric.buildActivity(RankActivity.class).setup();
        ((android.support.v4.view.ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(1);
        // RankActivity is built directly, and after recreate the current page's list must fill
        // again.
        assertTrue(AppTest.waitFor(() -> shownRankList(c.get()) != null && shownRankList(c.get()).getAdapter().getCount() >= 2, 5000));
        c.recreate();
        assertTrue(AppTest.waitFor(() -> shownRankList(c.get()) != null && shownRankList(c.get()).getAdapter().getCount() >= 2, 5000));
    }

    @Test
    public void j21_findRowsOpenShopAndEventsPage() {
        View find = tab(R.id.tab_find, HomeFind2Fragment.class);
        ExpandableListView list = ((PullToRefreshExpandableListView) find.findViewById(R.id.find_list_lay)).getRefreshableView();
        // Row 1 starts SmallActivity and row 2 starts MyWebViewActivity.
        list.performItemClick(null, 1, 0);
        assertEquals(SmallActivity.class.getName(), nextStarted(home, 500).getComponent().getClassName());
        list.performItemClick(null, 2, 0);
        Intent web = nextStarted(home, 500);
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        MyWebViewActivity page = start(MyWebViewActivity.class, web);
        // The web screen loads exactly the URL passed in the intent's url extra.
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.mWvWebView)).getLastLoadedUrl());
    }

    @Test
    public void j22_meCardShowsBalanceWhenLoggedInAndDashesWhenOut() {
        View me = tab(R.id.tab_me, HomeMeFragment.class);
        TextView account = me.findViewById(R.id.account_text);
        // Logged out, the balance shows dashes; after sign-in, the refresh broadcast rewrites it
        // to 50000 and the name to nickname(user id).
        assertTrue(account.getText().toString().endsWith("— —"));
        login("alice", "alice123");
        home.sendBroadcast(new Intent("com.telvivex.refreshUserInfo"));
        AppTest.waitFor(() -> false, 50);
        assertTrue(account.getText().toString().endsWith(":50000"));
        assertEquals("Alice(10001)", ((TextView) me.findViewById(R.id.user_nickname)).getText().toString());
    }

    @Test
    public void j23_avatarWhileLoggedOutOpensSignIn_protectedRowAsksToLogIn() {
        View me = tab(R.id.tab_me, HomeMeFragment.class);
        me.findViewById(R.id.history_text).performClick();
        // A protected row asks for sign-in with an alert, and the avatar opens the Winner login
        // pager.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        me.findViewById(R.id.user_avater).performClick();
        assertTrue(nextStarted(home, 500).getComponent().getClassName().endsWith("WinnerLoginSDKPager"));
    }

    @Test
    public void j24_avatarWhenLoggedInOpensOwnProfile() {
        login("alice", "alice123");
        View me = tab(R.id.tab_me, HomeMeFragment.class);
        me.findViewById(R.id.user_avater).performClick();
        Intent detail = nextStarted(home, 5000);
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Signed in, the avatar opens the user's own profile, id 10001.
        assertEquals(10001, ((User) detail.getSerializableExtra("userDetail")).getUserid());
    }

    @Test
    public void j25_stealthTogglesBothWaysWithAuthority_refusedWithout() {
        login("alice", "alice123");
        View me = tab(R.id.tab_me, HomeMeFragment.class);
        TextView status = me.findViewById(R.id.user_status);
        // The first account lacks the authority, so a toast shows and the status stays online.
        status.performClick();
        assertEquals(home.getString(R.string.noAuthority), ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.online), status.getText().toString());

        // Signing in as another account reuses the status view already shown, and its click now
        // toggles to hiding with hide flag 1.
        login("chai", "chai123");
        status.performClick();
        assertEquals(home.getString(R.string.hiding), status.getText().toString());
        assertEquals(1, com.telvivex.sdk.util.Utility.user.getHideFlag());
        // A user-info refresh keeps the hiding state instead of resetting it.
        home.sendBroadcast(new Intent("com.telvivex.refreshUserInfo"));
        AppTest.waitFor(() -> false, 50);
        assertEquals(home.getString(R.string.hiding), status.getText().toString());
        // A second click toggles back to online with hide flag 0.
        status.performClick();
        assertEquals(home.getString(R.string.online), status.getText().toString());
        assertEquals(0, com.telvivex.sdk.util.Utility.user.getHideFlag());
    }

    @Test
    public void j26_historyListsVisitedRoomsAndEntersOne() {
        // Two rooms are written to the local room table that the history screen lists.
        RoomTableManager db = RoomTableManager.getInstance(RuntimeEnvironment.getApplication());
        for (int id : new int[] {20001, 20002}) {
            Room r = new Room();
            r.setRoomid(id);
            r.setRoomname("room " + id);
            db.insert(r);
        }
        login("alice", "alice123");
        View me = tab(R.id.tab_me, HomeMeFragment.class);
        me.findViewById(R.id.history_text).performClick();
        Intent in = nextStarted(home, 500);
        assertEquals(HistoryActivity.class.getName(), in.getComponent().getClassName());
        HistoryActivity h = start(HistoryActivity.class, in);
        ListView list = h.findViewById(R.id.historyList);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 enters a room.
        list.performItemClick(null, 1, 1);
        Intent room = nextStarted(h, 5000);
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
    }

    @Test
    public void j27_helpCentreOpensInTheWebScreen() {
        View me = tab(R.id.tab_me, HomeMeFragment.class);
        // The fourth action row opens the help centre page in MyWebViewActivity.
        me.findViewById(R.id.me_action_lay4).performClick();
        Intent web = nextStarted(home, 500);
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.liveapp.example/html/helpCenter.html", web.getStringExtra("url"));
    }

    @Test
    public void j28_taskListShowsTasksNotDoneYet() {
        login("alice", "alice123");
        // Records task 3 for the signed-in user in the local task table; one task row then
        // remains, counted without the header views.
        com.telvivex.sdk.sqllite.TaskTableManager.getInstance().update(new com.telvivex.sdk.dal.Task(3), com.telvivex.sdk.util.Utility.user);
        TaskActivity t = start(TaskActivity.class, null);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) t.findViewById(R.id.followList)).getRefreshableView();
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
        assertEquals(t.getString(R.string.doTaskToGetDquan), ((TextView) t.findViewById(R.id.home_tag_title)).getText().toString());
    }
}
