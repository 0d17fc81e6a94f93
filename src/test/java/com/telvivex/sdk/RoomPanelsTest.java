/*
 * Exercises the room screen's panels, tabs and profile cards under Robolectric against local
 * servers. setUp resets the static state in Utility and preferences, then fills the gift table and
 * base info that the panels read, so it must finish before any room is built. Each test logs in or
 * stays a guest, and enter() fetches a room by id through the API and builds RoomActivity with it.
 * The test then clicks a button to open a panel and drives the fragment found by its class.
 * Balances come from the local server's store, which lasts across tests in the JVM, so tests
 * compare against a value read beforehand rather than a fixed total. Pauses are waitFor calls with
 * a never-true condition, giving asynchronous replies time to land.
 */
package com.telvivex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.adapter.RoomHonorAdapter;
import com.telvivex.sdk.adapter.RoomUserList2Adapter;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.util.PreferencesUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyBalanceDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.AppTest;
import th.telrilio.ishowapp.RoomActivity;

/** The room's panels (gift, egg, box, notice, faces), tabs (audience, honor) and profile cards, opened from the room screen. */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest {
    /**
     * Set by enter(); null in a test that never enters a room, which tearDown checks.
     */
    private RoomActivity room;
    /**
     * Kept so tests can pause or destroy the room screen to reach lifecycle cases.
     */
    private ActivityController<RoomActivity> controller;

    @Before
    public void setUp() {
        AppTest.servers();
        // A fresh user with id 0, logged out and with a zero balance, because these statics are
        // shared across tests.
        Utility.user = new User(0);
        Utility.IS_LOGIN = false;
        Utility.amount = 0;
        // The coupon tip is off by default, so sending a gift asks no question unless a test turns
        // it on.
        PreferencesUtils.save("boolCouponsTip", 0);
        // The gift table must be filled before the room is built, or the gift panel has nothing to
        // list.
        loadGifts();
        final boolean[] got = new boolean[1];
        ApiClient.getInstance().getAppBaseInfo(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                Utility.baseInfo = ApiData.getInstance().getAppBaseInfo(response);
                got[0] = true;
            }
        });
        // Base info is stored in Utility before any room is built; the wait fails the setup if the
        // server does not answer within 5000 ms.
        assertTrue(AppTest.waitFor(() -> got[0], 5000));
    }

    @After
    public void tearDown() {
        // Finishes the entered room so it does not stay running into the next test.
        if (room != null) room.finish();
    }

    @Test
    public void giftPanelRefusesGuestsAndAsksBeforeBigSpends() {
        login("alice", "alice123");
        enter(20001);
        click(R.id.room_gift_btn);
        PagerGiftFragBase panel = fragment(PagerGiftFragment2.class);
        UserInfoEx guest = new UserInfoEx();
        // An id above Utility.minYoukeId, here minYoukeId + 7, is taken as a guest, and the send
        // must be refused with the toast asserted below.
        guest.m_nUserInfo.m_nUserId = Utility.minYoukeId + 7;
        panel.setM_arrUserInfo(new ArrayList<UserInfoEx>(Arrays.asList(guest)), guest.m_nUserInfo.m_nUserId);
        panel.getView().findViewById(R.id.room_send_btn).performClick();
        // A 100 ms pause so the toast is posted before it is read.
        AppTest.waitFor(() -> false, 100);
        assertEquals("送礼失败,不能给游客送礼", ShadowToast.getTextOfLatestToast());

        UserInfoEx host = new UserInfoEx();
        host.m_nUserInfo.m_nUserId = 20001;
        panel.setM_arrUserInfo(new ArrayList<UserInfoEx>(Arrays.asList(host)), 20001);
        // The panel preselects a gift, which supplies the price the tip threshold is compared
        // with.
        Gift gift = room.getGift();
        assertTrue("a gift is preselected", gift.getStageid() > 0);
        PreferencesUtils.save("boolCouponsTip", 1);
        // A threshold equal to the gift's price p must raise the question; a threshold of p + 1
        // below must not.
        PreferencesUtils.save("intCouponsTip", gift.getPrice());
        panel.getView().findViewById(R.id.room_send_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.dismiss();

        PreferencesUtils.save("intCouponsTip", gift.getPrice() + 1);
        panel.getView().findViewById(R.id.room_send_btn).performClick();
        // The same dialog object as before means that no new dialog was created.
        assertTrue("no question below the threshold", ShadowDialog.getLatestDialog() == ask);
    }

    @Test
    public void giftFromThePanelLowersTheBalanceByItsPrice() {
        login("alice", "alice123");
        enter(20001);
        // 10001 is the logged-in user's id on the local server; the balance is read first because
        // other tests may already have spent some.
        long before = localserver.LocalServers.store().balance(10001);
        click(R.id.room_gift_btn);
        // The label's parent is the gift tile; a down and up touch on the tile selects that gift.
        touch((View) findText(fragment(PagerGiftFragment2.class).getView(), "Heart").getParent());
        fragment(PagerGiftFragment2.class).getView().findViewById(R.id.room_send_btn).performClick();
        // The Heart costs 50 in the local data, so a balance of 1000 must become 950, both in
        // Utility.amount and in the server's store.
        assertTrue(AppTest.waitFor(() -> Utility.amount == before - 50, 10000));
        assertEquals(before - 50, localserver.LocalServers.store().balance(10001));
    }

    @Test
    public void aRefusedGiftOffersToPay() {
        login("bob", "bob123");
        enter(20001);
        click(R.id.room_gift_btn);
        View crown = findText(fragment(PagerGiftFragment2.class).getView(), "Crown");
        touch((View) crown.getParent());
        fragment(PagerGiftFragment2.class).getView().findViewById(R.id.room_send_btn).performClick();
        // This user cannot afford the Crown, so the refusal is shown as the balance dialog; its OK
        // button must open the pay screen.
        assertTrue(AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyBalanceDialog, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertPayOpened();
    }

    @Test
    public void giftDrag_aCancelledDragDropsItsImage_andAGuestsDropOnlyAsksToLogIn() {
        // No login here, so the drop below takes the guest path.
        enter(20001);
        click(R.id.room_gift_btn);
        View heart = (View) findText(fragment(PagerGiftFragment2.class).getView(), "Heart").getParent();
        // The drag image is added straight to the window manager, so this shadow's view count
        // shows whether it is floating.
        ShadowWindowManagerImpl windows = Shadow.extract(room.getSystemService(android.content.Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        heart.performLongClick();
        assertEquals("the drag image floats", before + 1, windows.getViews().size());
        // A cancelled drag must remove its image again, bringing the count back to the value
        // before the long click.
        drop(heart, MotionEvent.ACTION_CANCEL);
        assertEquals(before, windows.getViews().size());
        // Dropped in the upper half by a user who is not logged in: the login alert, and the panel stays.
        heart.performLongClick();
        // drop uses (1, 1), which lies in the upper half of the screen.
        drop(heart, MotionEvent.ACTION_UP);
        AppTest.waitFor(() -> false, 300);
        assertEquals(room.getString(R.string.pleaseLogin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(fragment(PagerGiftFragment2.class).isHidden());
    }

    @Test
    public void honorTabListsTheRoomsFans() {
        enter(20001);
        ExpandableListView list = (ExpandableListView) room.findViewById(R.id.homeItemList);
        RoomHonorAdapter adapter = (RoomHonorAdapter) list.getExpandableListAdapter();
        // Group 0 is collected below as the week list; the wait covers the asynchronous fan
        // request.
        assertTrue(AppTest.waitFor(() -> adapter.getChildrenCount(0) > 0, 5000));
        List<String> week = new ArrayList<String>();
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            week.add(((com.telvivex.sdk.dal.RoomRich) adapter.getChild(0, i)).getUsername());
        }
        assertTrue(week.toString(), week.contains("Chai") && week.contains("Alice"));
        // The loading view is hidden once the list has data.
        assertEquals(View.GONE, room.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void honorTabRecreatedByTheSystemAsksForTheSameRoom() {
        // A plain FragmentActivity hosts the tab alone, so the test controls its recreation.
        ActivityController<android.support.v4.app.FragmentActivity> host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
        // commitNow attaches the tab at once, so its view and adapter can be read straight after.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, RoomTab2Fragment.newInstance(20001)).commitNow();
        // Both lists of the first fragment are in before the rotation: Robolectric hands the saved list state on
        // unparcelled, so a reply landing on the old fragment afterwards would change the new one's too.
        RoomHonorAdapter first = honorAdapter(host);
        assertTrue(AppTest.waitFor(() -> first.getChildrenCount(0) > 0 && first.getChildrenCount(1) > 0, 5000));
        // As after a rotation: the system builds the fragment again from its saved state.
        host.recreate();
        AppTest.waitFor(() -> false, 100);
        RoomHonorAdapter adapter = honorAdapter(host);
        // The rebuilt tab's list fills only if it could still fetch with the room id it recovered
        // from its saved state.
        assertTrue(AppTest.waitFor(() -> adapter.getChildrenCount(0) > 0, 5000));
        // The host is closed by hand because tearDown only finishes the room screen.
        host.pause().stop().destroy();
    }

    /** The honor list's adapter in the tab that host shows. */
    private static RoomHonorAdapter honorAdapter(ActivityController<android.support.v4.app.FragmentActivity> host) {
        // Looked up by container id each time, so after recreate() this is the new fragment
        // instance, not the old one.
        Fragment tab = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (RoomHonorAdapter) ((ExpandableListView) tab.getView().findViewById(R.id.homeItemList)).getExpandableListAdapter();
    }

    @Test
    public void eggHammersNeedTheBalanceAndSetIt() {
        login("bob", "bob123");
        enter(20001);
        click(R.id.more_egg);
        // The second user's balance is too low for a hammer, so the pay screen opens instead.
        fragment(RoomEggFragment2.class).getView().findViewById(R.id.wood_lay).performClick();
        assertPayOpened();

        // The login is switched while the same egg panel stays open.
        login("alice", "alice123");
        long before = localserver.LocalServers.store().balance(10001); // earlier tests in this JVM may have spent some
        fragment(RoomEggFragment2.class).getView().findViewById(R.id.wood_lay).performClick();
        final long[] balance = new long[1];
        // Waits until the store's balance differs from the one read before, keeping the new value
        // for the checks below.
        assertTrue(AppTest.waitFor(() -> (balance[0] = localserver.LocalServers.store().balance(10001)) != before, 5000));
        TextView amount = (TextView) fragment(RoomEggFragment2.class).getView().findViewById(R.id.egg_amount_text);
        // The panel's label and Utility.amount must both show the server's new balance, for
        // example Coupon:950 for a balance of 950.
        assertTrue(AppTest.waitFor(() -> amount.getText().toString().equals("Coupon:" + balance[0]), 5000));
        assertEquals(balance[0], Utility.amount);
    }

    @Test
    public void eggReplyAfterTheRoomClosedIsDropped() {
        login("alice", "alice123");
        enter(20001);
        click(R.id.more_egg);
        fragment(RoomEggFragment2.class).getView().findViewById(R.id.wood_lay).performClick();
        // The room is destroyed before the egg reply arrives; the test passes if nothing throws
        // when that reply lands.
        controller.pause().stop().destroy();
        // The reply comes after at least 1024 ms, to a panel no longer attached.
        AppTest.waitFor(() -> false, 2500);
    }

    @Test
    public void boxPanelAsksTheRoomToOpenABox() {
        login("alice", "alice123");
        enter(20001);
        click(R.id.more_box);
        fragment(RoomBoxFragment2.class).getView().findViewById(R.id.box_img).performClick();
        // A logged-in user with no box gets the noHaveBoxTip toast.
        assertTrue(AppTest.waitFor(() -> room.getString(R.string.noHaveBoxTip).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void boxStopsTurningWhenTheRoomPauses() {
        enter(20001);
        click(R.id.more_box);
        // Counts the nineoldandroids animators now running, the open box panel's turn among them.
        int running = com.nineoldandroids.animation.ValueAnimator.getCurrentAnimationsCount();
        // The screen pauses (another app in front): the box's long turn is no longer running.
        controller.pause();
        // Pausing the room must stop exactly one animator, the box's turn.
        assertEquals(running - 1, com.nineoldandroids.animation.ValueAnimator.getCurrentAnimationsCount());
    }

    @Test
    public void noticePanelShowsTheRoomNotice() {
        login("alice", "alice123");
        enter(20002);
        // A 1000 ms pause gives the room's notice time to arrive before the panel opens.
        AppTest.waitFor(() -> false, 1000);
        click(R.id.more_notice);
        TextView notice = (TextView) fragment(com.telvivex.sdk.fragment.RoomNoticeFragment.class).getView().findViewById(R.id.room_notice_tv);
        // A notice of two lines keeps its line break.
        assertTrue(AppTest.waitFor(() -> notice.getText().toString().contains("Song requests are open.\nTips go to the band."), 5000));
    }

    @Test
    public void audienceTabListsUsersAndOpensTheirButtons() {
        login("alice", "alice123");
        enter(20001);
        ((android.support.v4.view.ViewPager) room.findViewById(R.id.roomPager)).setCurrentItem(1);
        // The fragment's own view is the ListView.
        ListView list = (ListView) fragment(RoomTab3Fragment.class).getView();
        assertTrue(AppTest.waitFor(() -> findText(list, "Alice") != null, 5000));
        View row = list.getChildAt(0);
        // An item click on the first row must show that row's action bar.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        AppTest.waitFor(() -> false, 100);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.action_bar).getVisibility());
        String name = ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString();
        list.getChildAt(0).findViewById(R.id.action_btn1_lay).performClick();
        // The opened profile's nickname must appear in the tapped row's name text.
        assertTrue(name, name.contains(profileOpened().getNickname()));
        // A guest listed before the users: each row's buttons still act on the row's own user.
        UserInfoEx guest = new UserInfoEx();
        guest.m_nUserInfo.m_nUserId = Utility.minYoukeId + 7;
        // A copy, so that adding the guest does not change the socket server's own list.
        List<UserInfoEx> users = new ArrayList<UserInfoEx>(SocketsServer.getInstance().getM_arrUserInfo());
        users.add(0, guest);
        RoomUserList2Adapter adapter = (RoomUserList2Adapter) list.getAdapter();
        adapter.setM_arrUserInfo(users, 1);
        adapter.getView(0, null, list).findViewById(R.id.action_btn1_lay).performClick();
        // The expected profile is users.get(1), the first entry after the inserted guest.
        assertEquals(users.get(1).m_nUserInfo.m_nUserId, profileOpened().getUserid());
        // A name tapped in the chat (android.personClick): the popup's item 1 opens the profile too.
        room.personClickAction(10001, "Alice");
        // The popup is read from the application shadow as the latest popup window shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item1).performClick();
        assertEquals(10001, profileOpened().getUserid());
    }

    @Test
    public void hostKicksAndMutesFromTheAudienceList() throws Exception {
        login("mint", "mint123");
        enter(20001);
        // A second socket peer joins room 20001 as user 10002; try-with-resources closes it even
        // if an assertion fails.
        try (com.telvivex.sdk.sockets.RoomPeer bob = new com.telvivex.sdk.sockets.RoomPeer(
                com.telvivex.sdk.sockets.SocketsServerTest.room(20001), 10002)) {
            AppTest.tapAudienceButton(room, "Bob", R.id.action_btn7_lay);
            // Each of the two host buttons must make the peer receive a message naming user 10002
            // as m_nKickedUserId.
            assertEquals(10002, new org.json.JSONObject(bob.await(25)).getInt("m_nKickedUserId"));
            AppTest.tapAudienceButton(room, "Bob", R.id.action_btn6_lay);
            assertEquals(10002, new org.json.JSONObject(bob.await(24)).getInt("m_nKickedUserId"));
        }
    }

    @Test
    public void hostCardAndOwnCardOpenTheirProfiles() {
        login("alice", "alice123");
        enter(20001);
        // A 1000 ms pause so the room's host info is loaded before the card is tapped.
        AppTest.waitFor(() -> false, 1000);
        click(R.id.room_card_lay);
        // The host card opens the host's profile, 20001; the own card opens the logged-in user's,
        // 10001.
        assertEquals(20001, profileOpened().getUserid());
        click(R.id.more_user_card);
        assertEquals(10001, profileOpened().getUserid());
    }

    @Test
    public void tappingAFaceInsertsItsCode_andVoiceInputNeedsARecogniser() {
        enter(20001);
        click(R.id.room_face_btn);
        // No soft keyboard opens here, so the panel is shown as the keyboard's layout pass would.
        room.showFacePop();
        AppTest.waitFor(() -> false, 300);
        View face = fragment(com.telvivex.sdk.fragment.RoomFaceFragment2.class).getView();
        // The first GridView found depth-first in the face panel; its first cell is the first
        // face.
        View first = firstOf(face, android.widget.GridView.class);
        ((ViewGroup) first).getChildAt(0).performClick();
        assertTrue(((EditText) room.findViewById(R.id.room_speak_text)).getText().toString().contains(":/A01"));
        // Voice input on a device with no speech recogniser (nothing resolves RecognizerIntent).
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.room_mike_btn);
        assertEquals(room.getString(R.string.noFindSpeechDevice), ShadowToast.getTextOfLatestToast());
    }

    // --- the app's own steps ---

    private static void login(String name, String password) {
        // Fails the test at once if AppTest.login returns null.
        assertNotNull(AppTest.login(name, password));
    }

    /** The gift table the home screen fills at start. */
    private static void loadGifts() {
        // Creates the database manager first so the gift table below can be used.
        com.telvivex.sdk.sqllite.TelvivexDbManager.getInstance(RuntimeEnvironment.getApplication());
        final List<Gift>[] got = new List[1];
        Map<String, String> params = new HashMap<String, String>();
        // Partner 55 matches the Gift55 table the list is stored in.
        params.put("parterId", "55");
        ApiClient.getInstance().getGiftListByParter(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                got[0] = ApiData.getInstance().doParseGift(response);
            }
        }, params);
        assertTrue(AppTest.waitFor(() -> got[0] != null, 5000));
        Gift55TableManager.getInstance().insert(got[0]);
        // After the insert, setUtilityMap builds the in-memory gift map that the panels read.
        Gift55TableManager.getInstance().setUtilityMap();
    }

    private void enter(int roomId) {
        final List<Room>[] got = new List[1];
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", String.valueOf(roomId));
        ApiClient.getInstance().searchRoomList(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                got[0] = ApiData.getInstance().doParseRoomList(response);
            }
        }, params);
        // The first room of a non-empty reply is used; an empty reply fails the test.
        assertTrue(AppTest.waitFor(() -> got[0] != null && got[0].size() > 0, 5000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class);
        intent.putExtra("room", got[0].get(0));
        // setup() runs create, start and resume; the controller is kept for later lifecycle steps.
        room = (controller = Robolectric.buildActivity(RoomActivity.class, intent).setup()).get();
        // A 500 ms pause lets the room's first asynchronous loads land.
        AppTest.waitFor(() -> false, 500);
    }

    /** Waits for the profile screen the room opens; the user it shows. */
    private User profileOpened() {
        final Intent[] next = new Intent[1];
        // Takes the next started intent from the room within 5000 ms; it must be the profile
        // screen.
        assertTrue(AppTest.waitFor(() -> (next[0] = shadowOf(room).getNextStartedActivity()) != null, 5000));
        assertEquals(th.telrilio.ishowapp.UserDetailActivity.class.getName(), next[0].getComponent().getClassName());
        return (User) next[0].getSerializableExtra("userDetail");
    }

    private void assertPayOpened() {
        // No wait: the pay screen must already have been started by the time this runs.
        Intent next = shadowOf(room).getNextStartedActivity();
        assertNotNull("pay screen opened", next);
        assertEquals(th.telrilio.ishowapp.GooglePayActivity.class.getName(), next.getComponent().getClassName());
    }

    private void click(int id) {
        View v = room.findViewById(id);
        assertNotNull(v);
        v.performClick();
        // A 600 ms pause after each click lets the panel that opens attach its fragment.
        AppTest.waitFor(() -> false, 600);
    }

    private <T extends Fragment> T fragment(Class<T> cls) {
        // Matches subclasses too, and returns the first fragment in the manager's list that fits.
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A down event followed by an up 50 ms later at (1, 1) makes one tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Ends a gift drag on v with the given action, near the screen's top. */
    private static void drop(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // A single event at (1, 1), near the top-left, with the action the caller chooses.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    private static View findText(View root, String text) {
        // Matches text containing the given string, not only equal text, searching depth-first and
        // returning the first hit.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static View firstOf(View root, Class<?> cls) {
        // Depth-first, so a parent of the wanted class is returned before any of its children.
        if (cls.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = firstOf(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }
}
