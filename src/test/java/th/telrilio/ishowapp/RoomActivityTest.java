/*
 * Exercises the live room activity under Robolectric against the local servers that
 * AppTest.servers starts. Each test logs in, lets startApp load what the home screen would, opens
 * the room with open, and waits in awaitHost until the room socket client lists the host. It then
 * drives the views and checks both the UI and the balances and packages kept by
 * LocalServers.store(). RoomPeer connections act as other users in the same room or another one.
 * SocketsServer and the Utility statics outlive each test in one JVM, so checks compare against
 * values read at the test's start, and leave closes the room after every test.
 */
package th.telrilio.ishowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.PagerGiftFragment2;
import com.telvivex.sdk.SongViewPagerActivity;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sqllite.ActiveFlagTableManager;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.sqllite.HostStarTableManager;
import com.telvivex.sdk.sqllite.TelvivexDbManager;
import com.telvivex.sdk.sockets.RoomPeer;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SocketsServerTest;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServers;
import testsupport.AppTest;

/** The live room (J32-J59) as the app opens it, against the room-server and egg stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {
    /**
     * Set by enter, so leave can close the room; stays null when a test fails before a room opens,
     * and leave then does nothing.
     */
    private ActivityController<RoomActivity> controller;

    /** What the home screen loads before any room opens: the settings, the partner-55 gift table, the star gifts, the event badges and the backpack catalogue. */
    static void startApp() {
        // The servers must be running before any ApiClient call below.
        AppTest.servers();
        // Called only to create the database singleton with the application context; its return
        // value is discarded.
        TelvivexDbManager.getInstance(RuntimeEnvironment.getApplication());
        // Filled from a callback and read by the wait below, so the list is final and shared with
        // the handler.
        final List<Gift> gifts = new ArrayList<Gift>();
        ApiClient.getInstance().getAppBaseInfo(new ApiHandler() {
            @Override
            public void onSuccess(String r) {
                Utility.baseInfo = ApiData.getInstance().getAppBaseInfo(r);
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("parterId", "55");
        ApiClient.getInstance().getGiftListByParter(new ApiHandler() {
            @Override
            public void onSuccess(String r) {
                gifts.addAll(ApiData.getInstance().doParseGift(r));
            }
        }, params);
        // Both requests answer asynchronously; the wait ends only when the gift list is non-empty
        // and base info holds an egg port other than 9908, and it fails the test after 10000 ms.
        assertTrue(AppTest.waitFor(() -> !gifts.isEmpty() && Utility.baseInfo.getEggPort() != 9908, 10000));
        // The table is written first and then copied into the Utility maps, so the maps match what
        // was just inserted.
        Gift55TableManager.getInstance().insert(gifts);
        Gift55TableManager.getInstance().setUtilityMap();
        HostStarTableManager stars = HostStarTableManager.getInstance(RuntimeEnvironment.getApplication());
        // AppTest.reply turns the callback call into its reply string, so these loads have
        // finished when startApp returns.
        stars.insert(ApiData.getInstance().getHostStarList(AppTest.reply(h -> ApiClient.getInstance().getHostStarList(h))));
        stars.setUtilityMap();
        ActiveFlagTableManager events = ActiveFlagTableManager.getInstance(RuntimeEnvironment.getApplication());
        events.insert(ApiData.getInstance().getActiveList(AppTest.reply(h -> ApiClient.getInstance().getActiveList(h))));
        events.setUtilityMap();
        // Keyed by package id, so when two entries share an id, the last one parsed wins.
        for (PackageBo bo : ApiData.getInstance().doParsePackageBoList(
                AppTest.reply(h -> ApiClient.getInstance().doPackageAllAction(h, new HashMap<String, String>()))))
            Utility.packageBoMap.put(bo.getPackageId(), bo);
    }

    /** Opens the room as HomeNewActivity.onRoomPressed does, after what home loads. */
    static ActivityController<RoomActivity> open(int roomId) {
        // The whole home load runs again on every open, so each test starts from freshly inserted
        // tables.
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class);
        // awaitHost reads this serialized Room back out of the "room" extra to find the host's id.
        intent.putExtra("room", SocketsServerTest.room(roomId));
        // setup drives the activity through create, start and resume, so its room connection
        // starts here.
        return Robolectric.buildActivity(RoomActivity.class, intent).setup();
    }

    /** Waits until the room client lists the room's host. */
    static void awaitHost(RoomActivity a) {
        int host = ((Room) a.getIntent().getSerializableExtra("room")).getMngerid();
        // A listed user has a non-zero m_nUserId, so zero counts as not yet listed; the wait
        // allows up to 20 s.
        if (AppTest.waitFor(() -> SocketsServer.getInstance().getUserInfoByid(host).m_nUserInfo.m_nUserId != 0, 20000)) return;
        // What the room client got, and where its threads stand, for a wait that timed out.
        StringBuilder why = new StringBuilder("host " + host + " not listed; own id " + SocketsServer.getInstance().getM_nUserId()
                + ", users " + SocketsServer.getInstance().getUserInfoNoSort().size());
        // Stack traces are added only for threads whose names match the pattern, to show where the
        // client's threads stopped.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (t.getKey().getName().matches("(room-|Thread-|New I/O).*"))
                why.append("\n").append(t.getKey().getName()).append(java.util.Arrays.toString(t.getValue()));
        // fail throws, so a host that never appears stops the test here.
        fail(why.toString());
    }

    private RoomActivity enter(int roomId) {
        // controller is assigned before the wait, so leave still closes the room when awaitHost
        // fails.
        controller = open(roomId);
        awaitHost(controller.get());
        return controller.get();
    }

    @After
    public void leave() {
        // Pause, stop and destroy follow the lifecycle order, closing this room before the next
        // test opens one.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The chat pages' web views; their page would call android.onReady() once loaded. */
    private static List<WebView> chatPages(View v, List<WebView> out) throws Exception {
        // For each WebView, the private onReady of its "android" interface object is called by
        // reflection, because Robolectric never runs the page that would call it.
        if (v instanceof WebView) {
            Object js = shadowOf((WebView) v).getJavascriptInterface("android");
            Method ready = js.getClass().getDeclaredMethod("onReady");
            ready.setAccessible(true);
            ready.invoke(js);
            out.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            // Depth-first over the children, so pages land in view-tree order; out is the same
            // list that is returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) chatPages(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static boolean shows(List<WebView> pages, String text) {
        for (WebView w : pages) {
            // A message counts as shown when its text appears in the last URL the page loaded.
            String url = shadowOf(w).getLastLoadedUrl();
            if (url != null && url.contains(text)) return true;
        }
        return false;
    }

    /** What the gift panel's send button posts (PagerGiftFragment2.addGiftMessage), to the host Mint. */
    private static void sendFromGiftPanel(RoomActivity a, int num) {
        // The bundle holds only the code, the recipient and the count; the gift itself must be
        // chosen on the activity first, as the backpack test does with setStageId.
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("code", 101);
        b.putInt("toUserId", 20001);
        b.putString("toUserName", "Mint");
        b.putInt("stageNum", num);
        msg.setData(b);
        a.getHandler().sendMessage(msg);
    }

    @Test
    public void enteringARoom_playsTheHostsVideo() {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        // A child view in the video container is taken as the host's video playing.
        assertTrue(AppTest.waitFor(() -> ((ViewGroup) a.findViewById(R.id.vedio_xiuchang)).getChildCount() > 0, 5000));
    }

    @Test
    public void publicChat_reachesTheOtherUserAndTheirsIsShown() throws Exception {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        // The pages are found and marked ready before the peer joins, so chat arriving later can
        // be written into them.
        List<WebView> pages = chatPages(a.getWindow().getDecorView(), new ArrayList<WebView>());
        // try-with-resources closes peer 10002's connection even when an assertion fails.
        try (RoomPeer bob = new RoomPeer(SocketsServerTest.room(20001), 10002)) {
            ((EditText) a.findViewById(R.id.room_speak_text)).setText("hello room");
            a.findViewById(R.id.room_send_btn).performClick();
            // The peer's next message is parsed as JSON and must carry the typed text and sender
            // id 10001.
            JSONObject got = new JSONObject(bob.await(10));
            assertEquals("hello room", got.getString("msg"));
            assertEquals(10001, got.getInt("src"));
            // User 10002 answers with a chat request; the wait below then looks for its text in a
            // page URL.
            bob.send(SocketsServer.REQ_CHAT, new JSONObject().put("src", 10002).put("dst", 0).put("msg", "hi alice").put("kind", 1));
            assertTrue(AppTest.waitFor(() -> shows(pages, "hi alice"), 5000));
        }
    }

    @Test
    public void roomFeed_showsEntrancesGiftsAndTheMarqueeOfBigGiftsElsewhere() throws Exception {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        List<String> feed = new ArrayList<String>();
        // Each feed entry is kept as a string, and the checks search feed.toString(), which joins
        // them all.
        a.setPublicChatHandler(feed::add);
        try (RoomPeer chai = new RoomPeer(SocketsServerTest.room(20001), 10003)) {
            // The entrance of user 10003 must put all three markers into the feed before any gift
            // is sent.
            assertTrue(AppTest.waitFor(() -> feed.toString().contains("src=\"file:///android_res/drawable/xiu_vip4.png\"") && feed.toString().contains("Tuk-tuk")
                    && feed.toString().contains("evt_1_in.png"), 5000));
            // One of gift 101, sent to host 20001, must show up as an appendGift entry.
            chai.send(SocketsServer.REQ_GIFT, new JSONObject().put("dst", 20001).put("stageid", 101).put("num", 1));
            assertTrue(AppTest.waitFor(() -> feed.toString().contains("appendGift"), 5000));
            // Alice picks the lucky gift on the gift panel's Hot tab and sends ten of it: they fill its pool to
            // ten times the price, one 10x win, paid to her and shown to the room.
            long before = LocalServers.store().balance(10001);
            a.findViewById(R.id.room_gift_btn).performClick();
            // The panel builds its gift cells asynchronously; gift 107's cell is in the cache once
            // that is done.
            assertTrue(AppTest.waitFor(() -> Utility.giftViewCache.get(107) != null, 5000));
            View clover = Utility.giftViewCache.get(107), panel = a.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PagerGiftFragment2).findFirst().get().getView();
            // The gift is chosen by a touch: a down and then an up 50 ms later at the same point,
            // rather than performClick.
            long t = SystemClock.uptimeMillis();
            clover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            clover.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            // Opens the count popup; the third child of its content's first child is picked, the
            // count of ten that the comment above describes.
            panel.findViewById(R.id.num_spinner).performClick();
            ((ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                    .getChildAt(0)).getChildAt(2).performClick();
            panel.findViewById(R.id.room_send_btn).performClick();
            assertTrue(AppTest.waitFor(() -> feed.toString().contains("gg_room_winning_10.png"), 5000));
            // Ten gifts at 20 cost 200 and the 10x win pays 200 back, so the balance ends where it
            // began.
            assertEquals(before - 10 * 20 + 10 * 20, LocalServers.store().balance(10001));
        }
        // Joining as 20001, the host's id, must bring the week-star host line into the feed; trim
        // drops spacing in the resource text.
        try (RoomPeer mint = new RoomPeer(SocketsServerTest.room(20001), 20001)) {
            assertTrue(AppTest.waitFor(() -> feed.toString().contains(a.getString(R.string.weekStarZhubo).trim()), 5000));
        }
        // A gift worth 1000 or more in another room runs on every room's marquee.
        try (RoomPeer mint = new RoomPeer(SocketsServerTest.room(20002), 20001)) {
            // Gift 103 is sent to host 20002 in the other room; the marquee in this room becoming
            // visible shows it crossed rooms.
            mint.send(SocketsServer.REQ_GIFT, new JSONObject().put("dst", 20002).put("stageid", 103).put("num", 1));
            assertTrue(AppTest.waitFor(() -> a.findViewById(R.id.TextSurfaceView1).getVisibility() == View.VISIBLE, 10000));
        }
    }

    @Test
    public void luckyBox_earnedByABigGiftOpensForAShareOfThePool() {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20002);
        // Sends gift 103 through the app's own socket client as user 10001, which earns a box.
        SocketsServer.getInstance().SendStageMsg(10001, 20002, "Alice", "Ploy", 103, 1);
        // Boxes Alice earned in earlier tests of this JVM stay on the shared stand-in server.
        assertTrue(AppTest.waitFor(() -> a.getBoxUserCnt() >= 1, 10000));
        // The count is read after the wait, since boxes left from earlier tests make the starting
        // number vary.
        int boxes = a.getBoxUserCnt();
        long before = LocalServers.store().balance(10001);
        a.popBoxView();
        // A condition that is never true makes waitFor a plain 300 ms pause before the click; its
        // result is ignored.
        AppTest.waitFor(() -> false, 300);
        a.findViewById(R.id.box_img).performClick();
        // Opening one box must lower the count by exactly one.
        assertTrue(AppTest.waitFor(() -> a.getBoxUserCnt() == boxes - 1, 10000));
        assertTrue(LocalServers.store().balance(10001) > before);
        // Utility.amount, the app's cached balance, must equal the server's value after the
        // payout.
        assertEquals(LocalServers.store().balance(10001), Utility.amount);
    }

    @Test
    public void goldenEgg_smashCostsTheHammerAndPaysOut() {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        long before = LocalServers.store().balance(10001);
        int roses = LocalServers.store().packageNum(10001, 1);
        a.popEggView();
        // A plain 300 ms pause before the click, as in the box test.
        AppTest.waitFor(() -> false, 300);
        a.findViewById(R.id.gold_lay).performClick();
        // Waits for the server balance to change and for the app's cached amount to catch up with
        // it.
        assertTrue(AppTest.waitFor(() -> LocalServers.store().balance(10001) != before
                && Utility.amount == LocalServers.store().balance(10001), 15000));
        // The smash costs 5000, and the payout is 50 more of package 1.
        assertEquals(before - 5000, Utility.amount);
        assertEquals(roses + 50, LocalServers.store().packageNum(10001, 1));
    }

    @Test
    public void songOrder_fromTheSongButtonChargesTheHostsPriceAndListsThePendingOrder() {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        // Two songs and the host's name must be loaded first, so the song button opens on the
        // host's list.
        assertTrue(AppTest.waitFor(() -> SocketsServer.getInstance().getSongDetailList().size() == 2
                && "Mint".equals(((TextView) a.findViewById(R.id.room_manager_name)).getText().toString()), 10000));
        long before = LocalServers.store().balance(10001);
        a.findViewById(R.id.room_song_btn).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // song activity itself.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SongViewPagerActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SongViewPagerActivity> songs = Robolectric.buildActivity(SongViewPagerActivity.class, next).setup();
        ListView list = (ListView) songs.get().findViewById(R.id.songList);
        // A ListView has no row children until it is measured and laid out; 480 by 800 leaves room
        // for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.join_arrow).performClick();
        // The order waits for the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTest.waitFor(() -> SocketsServer.getInstance().getSongOrderDetailList().size() == 1, 10000));
        // The single pending order has type 1, and both the server balance and the cached amount
        // drop by the host's price of 100.
        assertEquals(1, SocketsServer.getInstance().getSongOrderDetailList().get(0).getType());
        assertEquals(before - 100, LocalServers.store().balance(10001));
        assertEquals(before - 100, Utility.amount);
        // leave closes only controller, so the song activity is closed here.
        songs.pause().stop().destroy();
    }

    @Test
    public void kickByTheHost_closesTheRoomForTheKickedUser() throws Exception {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        try (RoomPeer mint = new RoomPeer(SocketsServerTest.room(20001), 20001)) {
            // Alice may not kick the host: the room server's refusal is shown as its text.
            AppTest.tapAudienceButton(a, "Mint", R.id.action_btn6_lay);
            // The refusal reaches the user as a toast with the server's text.
            assertTrue(AppTest.waitFor(() -> "You may not do that here.".equals(ShadowToast.getTextOfLatestToast()), 5000));
            // The host peer sends a kick of user 10001 with kind 0; the room then finishes and
            // shows the kicked-out text.
            mint.send(SocketsServer.REQ_KICK, new JSONObject().put("userid", 10001).put("kind", 0));
            assertTrue(AppTest.waitFor(a::isFinishing, 10000));
            assertEquals(a.getString(R.string.youToutRoom), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void stealth_hidesTheUserFromTheOthersList() throws Exception {
        AppTest.login("chai", "chai123");
        RoomActivity a = enter(20001);
        try (RoomPeer bob = new RoomPeer(SocketsServerTest.room(20001), 10002)) {
            // The own row's first button is the stealth switch.
            AppTest.tapAudienceButton(a, "Chai", R.id.action_btn1_lay);
            // The peer's message must have nParam0 of 0 and a user flag that RoomUtils.isHideMan
            // reads as hidden.
            JSONObject hid = new JSONObject(bob.await(30));
            assertEquals(0, hid.getInt("nParam0"));
            assertEquals(1, RoomUtils.isHideMan(hid.getJSONObject("user").getInt("m_nUserFlag")));
            assertTrue(AppTest.waitFor(() -> a.getString(R.string.hideSuccess).equals(ShadowToast.getTextOfLatestToast()), 5000));
        }
    }

    private static int horns() {
        // Adds up getPackageNum over the backpack entries of kind 5, the horn cards.
        int n = 0;
        for (PackageBo bo : Utility.packageBoList) if (bo.getPackageKind() == 5) n += bo.getPackageNum();
        return n;
    }

    private static void horn(RoomActivity a, String text) {
        // The horn button is pressed before the text is set; the send button is the one chat also
        // uses.
        a.findViewById(R.id.room_horn_btn).performClick();
        ((EditText) a.findViewById(R.id.room_speak_text)).setText(text);
        a.findViewById(R.id.room_send_btn).performClick();
    }

    @Test
    public void horn_usesTheOnlyHornCardThenIsPaidAndReachesUsersInOtherRooms() throws Exception {
        AppTest.login("chai", "chai123");
        // Chai's only horn card (package 4); home loads the backpack and reloads it on PACKAGECHANGE.
        LocalServers.store().addPackage(10003, 4, 1);
        // The home activity is built only so its backpack load fills Utility.packageBoList, which
        // the wait below checks.
        Robolectric.buildActivity(HomeNewActivity.class).setup();
        assertTrue(AppTest.waitFor(() -> horns() == 1, 10000));
        RoomActivity a = enter(20001);
        long before = LocalServers.store().balance(10003);
        // The peer sits in room 20002, so the horn must travel beyond this room.
        try (RoomPeer bob = new RoomPeer(SocketsServerTest.room(20002), 10002)) {
            horn(a, "card horn");
            // The body is UTF-16LE text holding the sender's name, the id in brackets, a CRLF and
            // then the message.
            assertTrue(new String(bob.awaitBody(20), StandardCharsets.UTF_16LE).contains("Chai(10003):\r\ncard horn"));
            // The first horn uses up the card and leaves the balance unchanged.
            assertTrue(AppTest.waitFor(() -> horns() == 0, 10000));
            assertEquals(before, LocalServers.store().balance(10003));
            assertEquals(a.getString(R.string.sendSuccess), ShadowToast.getTextOfLatestToast());
            horn(a, "sale tonight");
            // With no card left, the second horn is charged 500 to both the server balance and the
            // cached amount.
            assertTrue(AppTest.waitFor(() -> Utility.amount == before - 500, 10000));
            assertEquals(before - 500, LocalServers.store().balance(10003));
            assertTrue(new String(bob.awaitBody(20), StandardCharsets.UTF_16LE).contains("Chai(10003):\r\nsale tonight"));
        }
    }

    @Test
    public void jumpToAnotherRoom_reconnectsThereAndLeavesTheOldRoom() throws Exception {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        // The followed hosts on air: tap Ploy's row; the single-task room gets the new intent.
        a.findViewById(R.id.pop_att_online_btn).performClick();
        // One-element arrays let the polling lambda store the list and the row index it finds.
        ListView[] hosts = {null};
        int[] row = {-1};
        // The rows exist only once the list has loaded; each poll looks up the list again and
        // scans its visible rows for the name.
        assertTrue(AppTest.waitFor(() -> {
            hosts[0] = (ListView) a.findViewById(R.id.att_online_list);
            for (int i = 0; hosts[0] != null && i < hosts[0].getChildCount(); i++)
                if ("Ploy".equals(((TextView) hosts[0].getChildAt(i).findViewById(R.id.name)).getText().toString())) row[0] = i;
            return row[0] >= 0;
        }, 10000));
        hosts[0].performItemClick(hosts[0].getChildAt(row[0]), row[0], 0);
        Intent jump = shadowOf(a).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), jump.getComponent().getClassName());
        // newIntent hands the jump to the same activity instance, as a single-task launch would.
        controller.newIntent(jump);
        assertTrue(AppTest.waitFor(() -> SocketsServer.getInstance().getUserInfoByid(20002).m_nUserInfo.m_nUserId != 0, 10000));
        // Host 20001 missing from the client's list shows that it left the old room.
        assertEquals(0, SocketsServer.getInstance().getUserInfoByid(20001).m_nUserInfo.m_nUserId);
        try (RoomPeer bob = new RoomPeer(SocketsServerTest.room(20001), 10002)) {
            // A peer in the old room reads the user list: host 20001 is still there and user 10001
            // is gone.
            String users = bob.await(SocketsServer.USER_LIST);
            assertTrue(users.contains("\"m_nUserId\":20001") && !users.contains("\"m_nUserId\":10001"));
        }
    }

    @Test
    public void backpackGift_leavesThePackAndCreditsTheHost() {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        int roses = LocalServers.store().packageNum(10001, 1);
        long mint = LocalServers.store().balance(20001);
        // The backpack tab's gift for pack 1 (as Gift1Fragment builds it), sent with code 101.
        Gift pack = new Gift();
        // Stage 10000, type 10 and package kind 1 make the backpack gift for pack 1.
        pack.setStageid(10000);
        pack.setStagetype(10);
        pack.setPackageKind(1);
        a.setStageId(pack);
        // Sending two must remove two of pack 1 and credit the host 20 in total.
        sendFromGiftPanel(a, 2);
        assertTrue(AppTest.waitFor(() -> LocalServers.store().packageNum(10001, 1) == roses - 2, 10000));
        assertEquals(mint + 20, LocalServers.store().balance(20001));
        // The backpack changed: the app asks for it again.
        assertTrue(AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.telvivex.user.PACKAGECHANGE".equals(i.getAction())), 5000));
    }
}
