/*
 * Drives the app's profile, follow-list, saved-account, shop, garage, backpack, settings and share
 * screens under Robolectric against local test servers, checking both the views and the
 * server-side Store. Each test signs in through AppTest, builds a screen with open(), acts on it
 * as a user would, then polls with AppTest.waitFor until the Store or the views show the result,
 * because replies come back asynchronously. Static state in Utility (the signed-in user, IS_LOGIN,
 * loaded lists, amount) is shared by the screens and the helpers, so sign-in has to come before
 * any screen or helper that reads it. Several tests put Store records back at the end so later
 * tests find the seeded data.
 */
package th.telrilio.ishowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.ShareDetailFragment;
import com.telvivex.sdk.ShareDetailFragment3;
import com.telvivex.sdk.UserEditActivity;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.sharedpref.UserListKeeper;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.ApiServer;
import localserver.LocalServers;
import localserver.Store;
import testsupport.AppTest;

/** Profile, lists, accounts, shop, settings and share jobs (J47, J60-J87, J100-J101), against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Upper limit passed to every AppTest.waitFor poll in this class; the two short fixed pauses
     * further down pass their own smaller limits instead.
     */
    private static final long W = 30000;
    /**
     * Handle on the Store behind the local servers, fetched again before every test; assertions
     * read balances, follows, cars and packages from it rather than trusting what the screens
     * show.
     */
    private Store store;

    @Before
    public void setUp() {
        // Must run before LocalServers.store() is read and before any request is made, so that the
        // servers and their Store exist.
        AppTest.servers();
        store = LocalServers.store();
        // the JVM's first screen takes long to build; build one before signing in, so the stand-in
        // does not drop the idle keep-alive connection of the sign-in while the screen under test starts
        Robolectric.buildActivity(AboutUsActivity.class).setup();
    }

    // ---- helpers ----

    private static void login(String name, String pass) {
        // Fails at once unless sign-in returns code 0, so that a failed sign-in cannot surface
        // later as a puzzling screen failure; card() and most screens then read the signed-in
        // account from Utility.user.
        assertEquals(0, AppTest.login(name, pass).getReturnCode());
    }

    /** The "userDetail" extra as the list screens build it from /user/usercardInfo. */
    private static Intent card(int userId) {
        // Runs the card request through AppTest.reply, which hands the request a handler and
        // returns the raw reply body; the current user's id goes along as myUserId, so this works
        // only after login.
        String body = AppTest.reply(h -> ApiClient.getInstance().doGetUserDetailAction(h,
                AppTest.params("userId", "" + userId, "myUserId", "" + Utility.user.getUserid())));
        // The parsed card is put in the extra as it is; fansListOpensFanProfile later reads this
        // same extra back as a User.
        return new Intent().putExtra("userDetail", ApiData.getInstance().doGetUserDetailAction(body));
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume, so onResume work such as
        // list fetches has already been started when the test gets the activity.
        T a = Robolectric.buildActivity(c, i).setup().get();
        // Running queued main-looper work here lets anything the screen posted during startup,
        // such as adapter updates, happen before the test reads views.
        idle();
        return a;
    }

    private static void idle() {
        // Runs the tasks currently queued on the main looper; replies that arrive later still need
        // waitFor polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View v) {
        // Forces a measure at a fixed 480 by 800 pixels so AdapterView children exist and have
        // positions before getChildAt or touch coordinates are used.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Layout must follow the measure: without it the children keep zero bounds and the swipe
        // coordinates in swipeDeleteUnfollows would miss the row.
        v.layout(0, 0, 480, 800);
    }

    private static String next(Activity a) {
        // Pops the intent, so two calls in a row see two different launches; a test that checks
        // two launches relies on this order.
        Intent i = shadowOf(a).getNextStartedActivity();
        // Yields null when nothing was started, so an assertEquals against a class name fails
        // cleanly instead of throwing.
        return i == null ? null : i.getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        // Casts whatever view has the id to TextView; a wrong id throws ClassCastException or
        // NullPointerException rather than returning an empty string.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean toast(String text) {
        // Only the most recent toast is compared, so an earlier toast with the same text does not
        // count; calling equals on the expected text keeps a missing toast from throwing.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static void confirm() {
        // The first idle lets the dialog that the preceding click posted become the latest dialog
        // before its positive button is looked up.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second idle runs whatever the button posted, such as the request that renews or
        // buys.
        idle();
    }

    private static void clickRow(ListView list, int position) {
        // The list is laid out first so the wanted row exists as a child.
        layout(list);
        // getChildAt counts visible children only, so the adapter position is shifted by the first
        // visible one; for example position 5 with first visible 3 clicks child 2. The position is
        // also passed as the row id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }

    /** Clicks the row that shows text in its R.id.name, as a user would. */
    private static void clickRowShowing(ListView list, String text) {
        // Only rows laid out on the 480 by 800 area are searched, so a name further down the list
        // is not found.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            // A prefix match is used, so a row whose name carries more text after the nickname
            // still matches; the first matching row wins.
            if (name != null && name.getText().toString().startsWith(text)) {
                clickRow(list, list.getFirstVisiblePosition() + i);
                return;
            }
        }
        // Reaching here means no visible row matched, and the test fails with the text that was
        // sought.
        throw new AssertionError("no row shows " + text);
    }

    private long balance(int userId) {
        // Reads the balance straight from the Store, so it reflects the server's value even before
        // any screen refreshes.
        return store.balance(userId);
    }

    // ---- I. profile ----

    @Test
    public void followThenUnfollowHostFromProfile() {
        login("bob", "bob123");
        // followIds(id, 1) is compared with the fans label below and followIds(id, 0) with the
        // att_text label, so the second argument picks the direction; the fans count is taken
        // before any click.
        int fans = store.followIds(20002, 1).size();
        UserDetailActivity a = open(UserDetailActivity.class, card(20002));
        assertEquals("Ploy", text(a, R.id.user_name));
        assertEquals("ID:20002", text(a, R.id.user_id));
        assertEquals(R.drawable.xiu_star_1, shadowOf(((ImageView) a.findViewById(R.id.star_img1)).getDrawable()).getCreatedFromResId());
        // star_diff shows the points missing to the next star level, which for the seeded host is
        // 10000 minus 3000.
        assertEquals(a.getString(R.string.needIntegralsForStarLevel, 7000), text(a, R.id.star_diff)); // 3000 of 10000
        assertEquals(a.getString(R.string.guanzhu) + "(" + store.followIds(20002, 0).size() + ")", text(a, R.id.att_text));
        assertEquals(a.getString(R.string.fans) + "(" + fans + ")", text(a, R.id.fans_text));
        TextView att = a.findViewById(R.id.attention_btn);
        att.performClick();
        // The request finishes on the server asynchronously, so the count is polled; the button
        // label switches to the cancel text only once the reply has been handled.
        assertTrue(AppTest.waitFor(() -> store.followIds(20002, 1).size() == fans + 1, W));
        assertTrue(AppTest.waitFor(() -> att.getText().toString().equals(a.getString(R.string.cancelAttention)), W));
        // With the host already followed, the same button unfollows, bringing the fans count back
        // to its starting value.
        att.performClick();
        assertTrue(AppTest.waitFor(() -> store.followIds(20002, 1).size() == fans, W));
        assertTrue(AppTest.waitFor(() -> toast(a.getString(R.string.cancelAttentionSuccess)), W));
    }

    @Test
    public void onlineHostOpensRoomAndListsOpenFromProfile() {
        login("bob", "bob123");
        UserDetailActivity a = open(UserDetailActivity.class, card(20001));
        // Host 20001 is the seeded online host, so tapping its online status has to launch the
        // room screen.
        a.findViewById(R.id.is_host_online).performClick();
        assertEquals(RoomActivity.class.getName(), next(a));
        a.findViewById(R.id.att_text).performClick();
        assertEquals(UserAttentionActivity.class.getName(), next(a));
        a.findViewById(R.id.fans_text).performClick();
        // Read directly rather than through next() because the intent's userId extra is also
        // checked, and that extra has to be a string.
        Intent fans = shadowOf(a).getNextStartedActivity();
        assertEquals(UserFansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("20001", fans.getStringExtra("userId"));
    }

    @Test
    public void hostAlbumPhotoOpensViewer() {
        login("mint", "mint123");
        UserDetailActivity a = open(UserDetailActivity.class, card(20001));
        AdapterView<?> gallery = a.findViewById(R.id.gallery);
        // A null view is passed with position 1; the viewer has to open on that same photo, so the
        // pager shows item 1 of the host's two album photos.
        gallery.performItemClick(null, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(com.telvivex.sdk.AlbumActivity.class.getName(), i.getComponent().getClassName());
        com.telvivex.sdk.AlbumActivity album = open(com.telvivex.sdk.AlbumActivity.class, i);
        android.support.v4.view.ViewPager pager = album.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void hostUploadsAlbumPhoto() {
        // the seeded host signs in with its Winner ID on the sign-in page that the Me tab's avatar opens
        Utility.IS_LOGIN = false;
        // A fresh User with id 0 together with IS_LOGIN false stands for the signed-out state; the
        // test then waits for id 20003 to appear as proof that sign-in finished.
        Utility.user = new User(0);
        // Grants the phone-state permission and sets a device id on the shadow TelephonyManager
        // before the home screen and the sign-in pages start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("356938035643810");
        HomeNewActivity home = open(HomeNewActivity.class, new Intent());
        home.findViewById(R.id.tab_me).performClick();
        idle();
        home.findViewById(R.id.user_avater).performClick();
        // The sign-in pages are built from the intent the avatar click started, so the test walks
        // the same path a user takes.
        Activity pager = open(com.soldanix.winnersdk.WinnerLoginSDKPager.class, shadowOf(home).getNextStartedActivity());
        ((EditText) pager.findViewById(R.id.mEtUserIdLogin)).setText("nokhost1");
        ((EditText) pager.findViewById(R.id.mEtPasswordLogin)).setText("nok12345");
        // Sign-in completes asynchronously; the wait below only passes once both IS_LOGIN and the
        // signed-in id 20003 are set.
        pager.findViewById(R.id.mBtLogin).performClick();
        assertTrue(AppTest.waitFor(() -> Utility.IS_LOGIN && Utility.user.getUserid() == 20003, W));
        // Album size before the upload; the upload has to add exactly one entry.
        int had = store.user(20003).optJSONArray("album").length();
        UserDetailActivity a = open(UserDetailActivity.class, card(20003));
        a.findViewById(R.id.user_album_upload).performClick();
        // The upload control starts a picker that asks for JPEG images, which the type check below
        // confirms.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals("image/jpeg", pick.getType());
        android.net.Uri photo = android.net.Uri.parse("content://media/external/images/media/7");
        // Three bytes are registered under a content URI so the screen can open the picked photo
        // through its ContentResolver.
        shadowOf(a.getContentResolver()).registerInputStream(photo, new java.io.ByteArrayInputStream(new byte[] {1, 2, 3}));
        // Hands the URI back as the picker's result, which starts the screen's upload of those
        // bytes.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(AppTest.waitFor(() -> store.user(20003).optJSONArray("album").length() == had + 1, W));
    }

    @Test
    public void renewExpiredCarFromOwnProfile() throws Exception {
        // Resets the Scooter to expired because an earlier renewal test may have left it valid.
        expireScooter();
        login("chai", "chai123");
        long before = balance(10003);
        UserDetailActivity a = open(UserDetailActivity.class, card(10003));
        GridView grid = a.findViewById(R.id.carGridView);
        // The car grid fills only after the car list reply arrives, so its size is polled; this
        // user owns two cars.
        assertTrue(AppTest.waitFor(() -> grid.getAdapter().getCount() == 2, W));
        layout(grid);
        grid.getChildAt(1).findViewById(R.id.car_view).performClick(); // the expired Scooter
        confirm();
        // In the seeded data the renewal costs 8000, so both the positive leftDays of car index 1
        // and a drop of exactly 8000 are required.
        assertTrue(AppTest.waitFor(() -> left(10003, 1) > 0 && balance(10003) == before - 8000, W));
        assertTrue(AppTest.waitFor(() -> toast(a.getString(R.string.maintainSuccess)), W));
        // The balance label is the unit, a colon and the new amount; with a starting balance of
        // 10000 it would read the unit followed by :2000.
        String shown = com.telvivex.sdk.util.Constants.unit + ":" + (before - 8000);
        assertTrue(AppTest.waitFor(() -> text(a, R.id.user_acount_num).equals(shown), W));
    }

    /** Makes chai's Scooter expired again, as seeded: the renewal tests renew it. */
    private void expireScooter() throws Exception {
        // Reaches the Store's private userCars list by reflection, so a rename of that field makes
        // this throw NoSuchFieldException.
        java.lang.reflect.Field f = Store.class.getDeclaredField("userCars");
        f.setAccessible(true);
        for (Object c : (List<?>) f.get(store)) {
            org.json.JSONObject car = (org.json.JSONObject) c;
            // Only car 2 of user 10003 gets an end of 0; other users' and other cars' records are
            // left unchanged.
            if (car.optInt("userid") == 10003 && car.optInt("CarID") == 2) car.put("end", 0L);
        }
    }

    @Test
    public void setOwnCarFromProfile() throws Exception {
        login("alice", "alice123");
        UserDetailActivity a = open(UserDetailActivity.class, card(10001));
        assertEquals(R.drawable.xiu_vip2, // grade 3
                shadowOf(((ImageView) a.findViewById(R.id.vip_pic)).getDrawable()).getCreatedFromResId());
        // On the signed-in user's own profile the balance label is shown, and it has to match the
        // Store.
        assertEquals(com.telvivex.sdk.util.Constants.unit + ":" + balance(10001), text(a, R.id.user_acount_num));
        a.findViewById(R.id.pay_btn).performClick();
        // The pay button launches the Google Pay screen.
        assertEquals(GooglePayActivity.class.getName(), next(a));
        GridView grid = a.findViewById(R.id.carGridView);
        assertTrue(AppTest.waitFor(() -> grid.getAdapter().getCount() == 1, W));
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.car_view).performClick();
        // currentCar is null until a car has been set, hence the null check before reading CarID.
        assertTrue(AppTest.waitFor(() -> store.currentCar(10001) != null && store.currentCar(10001).optInt("CarID") == 2, W));
        assertTrue(AppTest.waitFor(() -> toast(a.getString(R.string.changeCarSuccess)), W));
    }

    @Test
    public void useRichCardFromOwnBackpack() {
        login("alice", "alice123");
        // The own profile's gallery lists Utility.packageBoList by index, so the list is loaded
        // from the server before the screen opens.
        Utility.packageBoList = ApiData.getInstance().doParsePackageBoList(AppTest.reply(h -> ApiClient.getInstance()
                .doPackageGetAction(h, AppTest.params("userId", "10001"))));
        UserDetailActivity a = open(UserDetailActivity.class, card(10001));
        AdapterView<?> gallery = a.findViewById(R.id.gallery);
        // Walks the list until package id 3 is found; if the seed lacked it, get() would throw
        // IndexOutOfBoundsException.
        int i = 0;
        while (Utility.packageBoList.get(i).getPackageId() != 3) i++; // the rich card
        // The cell is built straight from the adapter rather than from a laid-out gallery, then
        // passed with the matching bo to doSendPackageAction just as a tap would pass it.
        View cell = gallery.getAdapter().getView(i, null, gallery);
        int had = store.packageNum(10001, 3);
        a.doSendPackageAction(Utility.packageBoList.get(i), cell);
        // Using the package has to take exactly one from the count the Store had before.
        assertTrue(AppTest.waitFor(() -> store.packageNum(10001, 3) == had - 1, W));
        // String.valueOf turns a missing toast into the text null, so the check fails by returning
        // false instead of throwing.
        assertTrue(AppTest.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Get "), W));
    }

    // ---- J. following / fans ----

    @Test
    public void followingListEntersHostRoom() {
        login("alice", "alice123");
        UserAttentionActivity a = open(UserAttentionActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listView);
        // The list is complete once it holds as many rows as the Store has followed users for
        // 10001.
        assertTrue(AppTest.waitFor(() -> list.getAdapter().getCount() == store.followIds(10001, 0).size(), W));
        clickRow(list, 0);
        // peek leaves the intent in place so next() can still read and pop it below.
        assertTrue(AppTest.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, W));
        assertEquals(RoomActivity.class.getName(), next(a));
    }

    @Test
    public void swipeDeleteUnfollows() {
        login("chai", "chai123");
        // The seeded follow has to be in place, otherwise the swipe would have nothing to remove.
        assertTrue(store.isFollowing(10003, 20001));
        UserAttentionActivity a = open(UserAttentionActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listView);
        assertTrue(AppTest.waitFor(() -> list.getAdapter().getCount() == 1, W));
        layout(list);
        View row = list.getChildAt(0);
        // All touches run along the vertical middle of the first row.
        int y = row.getTop() + row.getHeight() / 2, w = row.getWidth();
        long t = SystemClock.uptimeMillis();
        // A drag from 20 pixels inside the right edge to 300 pixels inside it, over 60
        // milliseconds, opens the row sideways; its scrollX then has to be positive.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w - 120, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, w - 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w - 300, y, 0));
        assertTrue(row.getScrollX() > 0);
        // A tap 10 pixels from the right edge lands on the area the swipe revealed, which deletes
        // the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, w - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, w - 10, y, 0));
        idle();
        // The row count drops right after idle, before the server has answered; the unfollow
        // itself is then polled in the Store.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(AppTest.waitFor(() -> !store.isFollowing(10003, 20001), W));
        assertTrue(AppTest.waitFor(() -> toast(a.getString(R.string.cancelAttentionSuccess)), W));
        // Restores the follow so other tests still find the seeded relation.
        store.setFollow(10003, 20001, true);
    }

    @Test
    public void fansListOpensFanProfile() {
        login("mint", "mint123");
        UserFansActivity a = open(UserFansActivity.class, new Intent());
        com.handmark.pulltorefresh.library.PullToRefreshListView p = a.findViewById(R.id.followList);
        // Rows live in the ListView inside the pull-to-refresh wrapper, not in the wrapper itself.
        ListView list = p.getRefreshableView();
        List<Integer> fans = store.followIds(20001, 1);
        // At least as many rows as the host has fans are needed before the first fan's row can be
        // searched for.
        assertTrue(AppTest.waitFor(() -> list.getAdapter().getCount() >= fans.size(), W));
        // The first click runs inside AppTest.dialogClosesWhileApiDown, which has to return true;
        // only the repeated click below, made outside it, is expected to open the profile.
        assertTrue(AppTest.dialogClosesWhileApiDown(() -> clickRowShowing(list, store.user(fans.get(0)).optString("nickname"))));
        clickRowShowing(list, store.user(fans.get(0)).optString("nickname"));
        assertTrue(AppTest.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, W));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), i.getComponent().getClassName());
        // The profile opens for the first fan, and its userDetail extra holds a User with that
        // fan's id.
        assertEquals((int) fans.get(0), ((User) i.getSerializableExtra("userDetail")).getUserid());
    }

    // ---- K. accounts ----

    @Test
    public void switchRemoveAndLogOutSavedAccounts() {
        // A bare Activity gives a Context for the SNS sign-in request and for UserListKeeper
        // before any app screen exists.
        Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
        // The parsed user is the account the list later shows as WinnerOne; switching to it has to
        // make user 30001 current.
        User w = ApiData.getInstance().doParseUser(AppTest.reply(h -> ApiClient.getInstance()
                .doSnsLoginAction(ctx, h, "ishow", "winner01", "WinnerOne")));
        w.setUserKind("ishow");
        w.setUsername("winner01");
        login("alice", "alice123");
        // Saving the signed-in account first and then w puts both rows in the account list.
        UserListKeeper.addUser(ctx, Utility.user);
        UserListKeeper.addUser(ctx, w);
        UserManagerActivity a = open(UserManagerActivity.class, new Intent());
        com.handmark.pulltorefresh.library.PullToRefreshListView p = a.findViewById(R.id.homeShareList);
        ListView list = p.getRefreshableView();
        clickRowShowing(list, "WinnerOne");
        // Tapping a saved account switches the session asynchronously, so the current id is
        // polled.
        assertTrue(AppTest.waitFor(() -> Utility.user.getUserid() == 30001, W));
        // In edit mode a row tap removes that saved account instead of switching to it.
        a.findViewById(R.id.logig_right_text).performClick(); // edit mode
        clickRowShowing(list, "Alice");
        // The removed account no longer appears in the saved list, which indexOf reports as -1.
        assertEquals(-1, indexOf(UserListKeeper.getUserList(a), 10001));
        // A second click leaves edit mode, so the footer's controls act normally again.
        a.findViewById(R.id.logig_right_text).performClick();
        layout(list);
        // The last child is the footer row holding the add-account and log-out controls.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.UserManager_layout_addAccount).performClick();
        idle();
        assertEquals(com.soldanix.winnersdk.WinnerLoginSDKPager.class.getName(), next(a)); // the Winner sign-in pages
        // Logging out clears the sign-in state, resets the user id to 0 and finishes the account
        // screen.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.UserManager_layout_logoutCurAccount).performClick();
        assertFalse(Utility.IS_LOGIN);
        assertEquals(0, Utility.user.getUserid());
        assertTrue(a.isFinishing());
    }

    private static int indexOf(List<User> users, int id) {
        // Linear search by id; an empty list or no match gives -1.
        for (int i = 0; i < users.size(); i++) if (users.get(i).getUserid() == id) return i;
        return -1;
    }

    @Test
    public void editNicknameAndSex() throws Exception {
        login("bob", "bob123");
        String was = store.user(10002).optString("nickname");
        UserEditActivity a = open(UserEditActivity.class, new Intent());
        a.findViewById(R.id.nick_name_layout).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("Bea"); // 3 letters: refused before any request
        // The three-letter name is rejected on the device, so the stored nickname stays as it was.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(toast(a.getString(R.string.nickLengthWrong)));
        assertEquals(was, store.user(10002).optString("nickname"));
        a.findViewById(R.id.nick_name_layout).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("Bobby:B");
        // The colon is stored as a space: Bobby:B becomes Bobby B on the server and on the
        // nickname label.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTest.waitFor(() -> "Bobby B".equals(store.user(10002).optString("nickname")), W));
        assertTrue(AppTest.waitFor(() -> toast(a.getString(R.string.alterInfoSuccess)), W));
        assertEquals("Bobby B", ((TextView) a.findViewById(R.id.nick_name)).getText().toString());
        a.findViewById(R.id.sex_layout).performClick();
        // Picking item 0 of the sex choices has to store sex 0 on the server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(AppTest.waitFor(() -> store.user(10002).optInt("sex") == 0, W));
    }

    @Test
    public void uploadAvatarFromAlbum() {
        login("bob", "bob123");
        UserEditActivity a = open(UserEditActivity.class, new Intent());
        a.findViewById(R.id.avatar_layout).performClick();
        // The negative button of the avatar dialog is the one that opens the photo album.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // album
        idle();
        Intent pick = shadowOf(a).getNextStartedActivity();
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
        // The result carries a 100 by 100 bitmap in the data extra rather than a URI; the screen
        // uploads it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
        assertTrue(AppTest.waitFor(() -> !store.user(10002).optString("avarter").isEmpty()
                && store.user(10002).optString("avarter").equals(Utility.user.getAvarter()), W));
    }

    // ---- L. shop, VIP, cars, backpack ----

    @Test
    public void buyCarInShopLowersBalance() {
        login("bob", "bob123");
        // The shop grid reads Utility.allCarList, so it is refilled from the server, and clearing
        // it first keeps entries from earlier tests out.
        Utility.allCarList.clear();
        Utility.allCarList.addAll(ApiData.getInstance().getAllCarList(AppTest.reply(h -> ApiClient.getInstance().getAllCarList(h))));
        // A top-up of 3000 pays for the 3000 Tuk-tuk, so the balance has to drop by exactly 3000.
        store.addBalance(10002, 3000);
        long before = balance(10002);
        SmallActivity a = open(SmallActivity.class, new Intent());
        GridView grid = a.findViewById(R.id.carGridView);
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.buy_btn).performClick(); // Tuk-tuk, 3000
        confirm();
        assertTrue(AppTest.waitFor(() -> balance(10002) == before - 3000, W));
        assertTrue(AppTest.waitFor(() -> toast(a.getString(R.string.buyCarSuccess)), W));
        // A separate controller is built so recreate() can be called on it to imitate a rotation.
        org.robolectric.android.controller.ActivityController<SmallActivity> c = Robolectric.buildActivity(SmallActivity.class, new Intent()).setup();
        c.recreate(); // after a rotation the shop still has one car tab and one VIP tab
        int vipLists = 0;
        // Counts fragments whose view shows a visible userAuthList; exactly one means recreation
        // did not leave a second VIP tab.
        for (android.support.v4.app.Fragment f : c.get().getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getView().findViewById(R.id.userAuthList).getVisibility() == View.VISIBLE) vipLists++;
        assertEquals(1, vipLists);
    }

    @Test
    public void vipPrivilegesListAndBuyGoesToPay() {
        VipActivity a = open(VipActivity.class, new Intent());
        ListView list = a.findViewById(R.id.userAuthList);
        // The privileges list holds ten rows.
        assertEquals(10, list.getAdapter().getCount());
        android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.vip_frame);
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow(); // its view is rebuilt
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        // Ten rows again after detach and attach, so rebuilding the fragment's view refills its
        // list.
        assertEquals(10, ((ListView) a.findViewById(R.id.userAuthList)).getAdapter().getCount());
        // Tapping buy launches the Google Pay screen.
        a.findViewById(R.id.vip_buy_img).performClick();
        assertEquals(GooglePayActivity.class.getName(), next(a));
    }

    @Test
    public void garageRenewsExpiredCarThenSetsIt() throws Exception {
        expireScooter();
        login("chai", "chai123");
        UserCarActivity a = open(UserCarActivity.class, new Intent());
        GridView grid = a.findViewById(R.id.carGridView);
        assertTrue(AppTest.waitFor(() -> grid.getAdapter().getCount() == 2, W));
        // A negative leftDays marks the Scooter as expired.
        assertTrue(left(10003, 1) < 0); // Scooter expired
        long before = balance(10003);
        layout(grid);
        grid.getChildAt(1).findViewById(R.id.car_view).performClick();
        confirm();
        assertTrue(AppTest.waitFor(() -> left(10003, 1) > 0 && balance(10003) == before - 8000, W));
        assertTrue(AppTest.waitFor(() -> toast(a.getString(R.string.maintainSuccess)), W));
        // Utility.amount has to follow the new balance, 8000 below the starting one.
        assertTrue(AppTest.waitFor(() -> Utility.amount == before - 8000, W));
        assertTrue(AppTest.waitFor(() -> { // the list is fetched again and shows the car valid
            layout(grid);
            return !((TextView) grid.getChildAt(1).findViewById(R.id.car_time)).getText().toString().equals(a.getString(R.string.invalid));
        }, W));
        // With the car now valid, the same cell tap sets it as current instead of offering a
        // renewal.
        grid.getChildAt(1).findViewById(R.id.car_view).performClick();
        assertTrue(AppTest.waitFor(() -> store.currentCar(10003) != null && store.currentCar(10003).optInt("CarID") == 2, W));
        // Puts car 1 back as current for later tests.
        store.setCar(10003, 1);
    }

    @Test
    public void garageTipGoesOnceACarIsBought() throws Exception {
        login("ploy", "ploy123");
        // Only create() runs here, so the screen's first fetch happens without onResume.
        org.robolectric.android.controller.ActivityController<UserCarActivity> c = Robolectric.buildActivity(UserCarActivity.class, new Intent()).create();
        TextView count = c.get().findViewById(R.id.car_no);
        assertTrue(AppTest.waitFor(() -> c.get().getString(R.string.gongXXliang, 0).equals(count.getText().toString()), W)); // the first fetch is empty
        View tip = c.get().findViewById(R.id.no_car_tips);
        // With the first fetch empty, the no-car tip is shown.
        assertEquals(View.VISIBLE, tip.getVisibility());
        // A top-up of 3000 lets buyCar succeed directly in the Store, bypassing the shop; a return
        // of 0 means success.
        store.addBalance(20002, 3000);
        assertEquals(0, store.buyCar(20002, 1, 1)); // bought in the shop; onResume fetches again
        // start and resume make the screen fetch the car list again.
        c.start().resume();
        GridView grid = c.get().findViewById(R.id.carGridView);
        assertTrue(AppTest.waitFor(() -> grid.getAdapter().getCount() == 1, W));
        // Once the list holds a car the tip is hidden.
        assertEquals(View.GONE, tip.getVisibility());
    }

    private int left(int userId, int index) {
        try {
            // Reads leftDays of the car at position index in the Store's list for the user.
            return store.userCars(userId).getJSONObject(index).getInt("leftDays");
        } catch (Exception e) {
            // JSON errors are wrapped in an unchecked exception so the waitFor lambdas can call
            // this without catching.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void backpackShowsLoadedPackages() {
        login("alice", "alice123");
        // MyPackagesActivity shows Utility.packageBoList, so it is loaded before the screen opens.
        Utility.packageBoList = ApiData.getInstance().doParsePackageBoList(AppTest.reply(h -> ApiClient.getInstance()
                .doPackageGetAction(h, AppTest.params("userId", "10001"))));
        MyPackagesActivity a = open(MyPackagesActivity.class, new Intent());
        GridView grid = a.findViewById(R.id.packageGridView);
        // The grid has one cell per package the Store holds for user 10001.
        assertEquals(store.packages(10001).length(), grid.getAdapter().getCount());
        layout(grid);
        // The first cell shows the first seeded package's name and the value 5.
        assertEquals("Rose pack", ((TextView) grid.getChildAt(0).findViewById(R.id.to_who)).getText().toString());
        assertEquals("5", ((TextView) grid.getChildAt(0).findViewById(R.id.price_view)).getText().toString());
    }

    // ---- M. settings ----

    @Test
    public void localSettingsAreKeptWhenReopened() {
        SettingsActivity a = open(SettingsActivity.class, new Intent());
        // Each click below changes a local setting that has to survive a reopen of the screen.
        a.findViewById(R.id.menu_video_tip).performClick();
        a.findViewById(R.id.fontsize_big).performClick();
        ((EditText) a.findViewById(R.id.editText_coupon_num)).setText("800"); // the tip is on by default
        // After the coupon number is set, the coupon tip is switched off; the reopened page
        // therefore hides the coupon settings until the tip is switched back on.
        a.findViewById(R.id.tv_setting).performClick();
        a.findViewById(R.id.icon_coupon_tip).performClick();
        // Finishing the first page makes the second one load its state from storage rather than
        // from the first page's views.
        a.finish();
        SettingsActivity b = open(SettingsActivity.class, new Intent());
        assertEquals(R.drawable.xiu_checkbox_on, shadowOf(((android.widget.ImageView) b.findViewById(R.id.icon_video_tip)).getDrawable()).getCreatedFromResId());
        // The video-tip click stores 1, and the big font size click stores 2 under fontsize.
        assertEquals(1, com.telvivex.sdk.sharedpref.AppInfoKeeper.getAppWifiVedio(b));
        assertEquals(2, PreferencesUtils.getInt("fontsize"));
        assertEquals(View.GONE, b.findViewById(R.id.layout_coupon_set).getVisibility());
        b.findViewById(R.id.icon_coupon_tip).performClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.layout_coupon_set).getVisibility());
        // The coupon number typed before the tip was switched off is still there once the tip is
        // back on.
        assertEquals("800", ((EditText) b.findViewById(R.id.editText_coupon_num)).getText().toString());
    }

    @Test
    public void pushSwitchFollowsServerAndIsKept() {
        // Grants the phone-state permission and sets a device id before WinnerNotification is
        // used.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        SettingsActivity a = open(SettingsActivity.class, new Intent());
        com.soldanix.winnersdk.WinnerNotification n = new com.soldanix.winnersdk.WinnerNotification(a);
        n.regisNotification(); // as WelcomeActivity does at start
        // Registration completes asynchronously; only after the status is true does
        // getSettingNotification hold the server's current value.
        assertTrue(AppTest.waitFor(n::getRegisNotificationStatus, W));
        String was = n.getSettingNotification();
        a.findViewById(R.id.menu_push).performClick();
        // The expected value is the opposite of the current one: 1 becomes 0, and anything else
        // becomes 1.
        String now = "1".equals(was) ? "0" : "1";
        assertTrue(AppTest.waitFor(() -> now.equals(n.getSettingNotification()), W));
        SettingsActivity b = open(SettingsActivity.class, new Intent());
        android.widget.ImageView icon = b.findViewById(R.id.icon_push);
        // A newly opened settings page shows the push icon as on for 1 and off otherwise.
        assertEquals("1".equals(now) ? R.drawable.xiu_checkbox_on : R.drawable.xiu_checkbox_off,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void updateCheckOffersNewVersionOnlyOnWifi() {
        SettingsActivity a = open(SettingsActivity.class, new Intent());
        // On mobile data the update check only shows a toast and opens no dialog.
        network(android.net.ConnectivityManager.TYPE_MOBILE);
        a.findViewById(R.id.menu_version_update).performClick();
        assertTrue(AppTest.waitFor(() -> toast(a.getString(R.string.updateOnlyOnWifiState)), W));
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        network(android.net.ConnectivityManager.TYPE_WIFI);
        // On wifi the same click offers the new version in a dialog, which is polled until it
        // shows.
        a.findViewById(R.id.menu_version_update).performClick();
        assertTrue(AppTest.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), W));
        // OK downloads the stand-in's package (the progress notification goes when it is done); it is unsigned: not installed
        confirm();
        // Download progress is shown as a notification that is removed when the download finishes,
        // so an empty list marks the end.
        assertTrue(AppTest.waitFor(() -> shadowOf((android.app.NotificationManager) a.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty(), W));
        // A condition that is never true makes waitFor simply wait out its 300 limit, giving the
        // file time to finish writing.
        AppTest.waitFor(() -> false, 300);
        // The first file in the app's external files directory has to be non-empty; listFiles()[0]
        // throws if the directory is empty.
        assertTrue(a.getExternalFilesDir(null).listFiles()[0].length() > 0);
        // No install screen is started after the download.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    private static void network(int type) {
        // Makes the shadow ConnectivityManager report a connected network of the given type as
        // active, which the update check reads.
        shadowOf((android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo
                .newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    @Test
    public void feedbackReachesServer() throws Exception {
        login("alice", "alice123");
        FeedBackActivity a = open(FeedBackActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.content_text)).setText("More songs please");
        a.findViewById(R.id.nav_right_btn).performClick();
        // The thank-you toast appears only after the server has answered.
        assertTrue(AppTest.waitFor(() -> toast(a.getString(R.string.thanksYourOpinion)), W));
        // The text field is cleared after a successful send.
        assertEquals("", ((EditText) a.findViewById(R.id.content_text)).getText().toString());
        java.lang.reflect.Field f = Store.class.getDeclaredField("feedback"); // the stand-in keeps what it got
        f.setAccessible(true);
        // Only checks that the Store's feedback record contains the sent text, whatever its
        // layout.
        assertTrue(f.get(store).toString().contains("More songs please"));
    }

    @Test
    public void aboutShowsBundledPage() {
        AboutUsActivity a = open(AboutUsActivity.class, new Intent());
        // The about page loads its bundled HTML asset rather than a remote page.
        assertEquals("file:///android_asset/about.html", shadowOf((android.webkit.WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    // ---- P. share pages ----

    private static ShareBo share(int hostId, int index) {
        // Asks for page 1 with ten shares for the host and parses the reply.
        List<ShareBo> l = ApiData.getInstance().doParseUserBoList(AppTest.reply(h -> ApiClient.getInstance()
                .getUserShareList(h, AppTest.params("hostId", "" + hostId, "pageNo", "1", "pageSize", "10"))));
        // Returns the share at index; a page with fewer shares throws IndexOutOfBoundsException.
        return l.get(index);
    }

    /**
     * Controller of the activity the latest host() call built, kept so tests can recreate it;
     * every host() call replaces it.
     */
    private static org.robolectric.android.controller.ActivityController<FragmentActivity> hosted;

    /** Hosts f. Page 1 comes in before the list is laid out; the next page, asked for by the first
     *  layout, fails (the API is down), and a later layout (a scroll) loads it and hides the list's footer. */
    private static FragmentActivity host(android.support.v4.app.Fragment f, String path) {
        hosted = Robolectric.buildActivity(FragmentActivity.class).setup();
        View content = hosted.get().findViewById(android.R.id.content);
        // Hiding the content keeps the list from being laid out, so page 1 can arrive before the
        // first layout asks for the next page.
        content.setVisibility(View.GONE);
        hosted.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // A condition that is never true makes this a fixed wait of 1000 for page 1 to come in.
        AppTest.waitFor(() -> false, 1000);
        // Clears earlier refusals so the check below sees only this page's request for path.
        ApiServer.refused.clear();
        ApiServer.down = true;
        try {
            // Showing the content triggers the first layout, whose next-page request is refused
            // because the API is down.
            content.setVisibility(View.VISIBLE);
            assertTrue(AppTest.waitFor(() -> ApiServer.refused.contains(path), W));
        } finally {
            // The API is brought back even if the wait fails, so later tests can reach it.
            ApiServer.down = false;
        }
        ListView list = shareList(hosted.get());
        // The refusal may still be on its way back: each wait lays the list out again until one asks anew.
        assertTrue(AppTest.waitFor(() -> {
            // Each poll lays the list out again, which asks for the next page anew.
            list.requestLayout();
            // The last child is the list's footer, which is hidden once the next page has loaded.
            return list.getChildAt(list.getChildCount() - 1).getVisibility() == View.GONE;
        }, W));
        return hosted.get();
    }

    private static ListView shareList(Activity a) {
        // Rows live in the ListView inside the pull-to-refresh wrapper.
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.homeShareList)).getRefreshableView();
    }

    @Test
    public void likeAShare() {
        login("chai", "chai123");
        ShareBo bo = share(20001, 0);
        FragmentActivity a = host(ShareDetailFragment.newInstance(bo), "/m/mapi/userShareList");
        ListView list = shareList(a);
        // Header and footer views are subtracted so only the two shares' rows are counted.
        assertTrue(AppTest.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2, W));
        View like = a.findViewById(R.id.like_count_lay);
        like.performClick();
        // The like control turns selected once the like request has been answered.
        assertTrue(AppTest.waitFor(like::isSelected, W));
        assertTrue(AppTest.waitFor(() -> bo.getIsLike() == 1, W)); // the like is recorded
        like.performClick();
        // A second click on an already liked share only raises the exact toast text checked here.
        assertTrue(toast("您已经喜欢过!"));
        hosted.recreate(); // the share page comes back after a rotation
        ListView again = shareList(hosted.get());
        // After recreation the share page loads its rows again, still two shares.
        assertTrue(AppTest.waitFor(() -> again.getAdapter().getCount() - again.getHeaderViewsCount() - again.getFooterViewsCount() == 2, W));
    }

    @Test
    public void sendAGiftToAShare() {
        login("alice", "alice123");
        // Getting the database manager sets up the database before the gift table is written.
        com.telvivex.sdk.sqllite.TelvivexDbManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()); // as HomeNewActivity
        // Gifts from the server are parsed and inserted so the page's send button has a gift to
        // send.
        Gift55TableManager.getInstance().insert(ApiData.getInstance().doParseGift(AppTest.reply(h -> ApiClient.getInstance()
                .getGiftListByParter(h, AppTest.params("parterId", "55")))));
        long before = balance(10001);
        ShareBo bo = share(20002, 0);
        FragmentActivity a = host(ShareDetailFragment3.newInstance(bo), "/m/mapi/shareGiftList");
        a.findViewById(R.id.gift_send_btn).performClick();
        assertTrue(AppTest.waitFor(() -> toast("发送成功!"), W));
        // Sending the gift takes 20 from the sender's balance in the Store.
        assertEquals(before - 20, balance(10001));
        assertTrue(AppTest.waitFor(() -> showsGift(shareList(a)), W)); // the reloaded list shows the gift just sent
        // recreate() imitates a rotation; the list has to show the gift again.
        hosted.recreate(); // and shows it again after a rotation
        assertTrue(AppTest.waitFor(() -> showsGift(shareList(hosted.get())), W));
    }

    private static boolean showsGift(ListView list) {
        // Only rows that fit after layout are searched for a gift_name reading exactly Clap x1.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.gift_name);
            if (t != null && t.getText().toString().equals("Clap x1")) return true;
        }
        return false;
    }

    // ---- J47 ----

    @Test
    public void roomFanRankingOpensFanProfile() {
        login("bob", "bob123");
        // The room id is passed as an int extra.
        RankFansPagerActivity a = open(RankFansPagerActivity.class, new Intent().putExtra("roomId", 20001));
        ListView list = a.findViewById(R.id.rankList);
        assertTrue(AppTest.waitFor(() -> list.getAdapter().getCount() > 0, W));
        // As in the fans list, the first click runs inside AppTest.dialogClosesWhileApiDown, and
        // only the repeated click has to open the fan's profile.
        assertTrue(AppTest.dialogClosesWhileApiDown(() -> clickRow(list, 0)));
        clickRow(list, 0);
        assertTrue(AppTest.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, W));
        // Tapping a ranked fan opens that fan's profile.
        assertEquals(UserDetailActivity.class.getName(), next(a));
    }
}
