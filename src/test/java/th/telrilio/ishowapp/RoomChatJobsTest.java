/*
 * Drives RoomActivity through its chat features and checks what other room members actually
 * receive. It covers a VIP's private message, a non-VIP's refused private message that goes out as
 * public chat, a message picked from the caitiao_layout menu, a flying message paid from the
 * balance or with a held card, and a guest signing in from inside the room. Each test logs a user
 * in and opens the room through enter, which keeps the controller for leave to tear down. It then
 * attaches RoomPeer clients that read what the server relays to them. Utility.packageBoList is
 * shared static state, so leave empties it after every test.
 */
package th.telrilio.ishowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soldanix.winnersdk.WinnerLoginSDKPager;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.sockets.RoomPeer;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SocketsServerTest;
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

import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import localserver.LocalServers;
import testsupport.AppTest;

/** Room chat jobs J34 (whisper), J35 (caitiao), J38 (flying screen), J58 (log in from the room). */
@RunWith(RobolectricTestRunner.class)
public class RoomChatJobsTest {
    /**
     * JUnit builds a new instance per test, so this is null until enter runs. leave checks for
     * that in case a test fails before the room opens.
     */
    private ActivityController<RoomActivity> controller;

    /** Opens the room as RoomActivityTest does and waits until the host is listed. */
    private RoomActivity enter(int roomId) {
        // awaitHost blocks until the host is listed, so later taps and sends act on a room that
        // has been joined.
        controller = RoomActivityTest.open(roomId);
        RoomActivityTest.awaitHost(controller.get());
        return controller.get();
    }

    @After
    public void leave() {
        // Emptied first because one flying-screen test fills the backpack list. A card left behind
        // would let the next flight skip the balance charge.
        Utility.packageBoList = new ArrayList<PackageBo>();
        // Runs pause, stop and destroy in lifecycle order, as a device would when the user leaves
        // the screen.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Only types and taps send. Whether the text goes out as public, private or flying depends on
     * the mode a previous tap selected.
     */
    private static void say(RoomActivity a, String text) {
        ((EditText) a.findViewById(R.id.room_speak_text)).setText(text);
        a.findViewById(R.id.room_send_btn).performClick();
    }

    /**
     * True once the room's member list holds userId, or false after 10 s.
     */
    private static boolean listed(int userId) {
        return AppTest.waitFor(() -> SocketsServer.getInstance().getUserInfoByid(userId).m_nUserInfo.m_nUserId == userId, 10000);
    }

    @Test
    public void whisper_fromAVipReachesOnlyTheTarget() throws Exception {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        Room room = SocketsServerTest.room(20001);
        // Both peers join room 20001, as 10002 and 10003. try-with-resources closes them even when
        // an assertion fails.
        try (RoomPeer bob = new RoomPeer(room, 10002); RoomPeer chai = new RoomPeer(room, 10003)) {
            assertTrue(listed(10002));
            // Choosing Bob's action_btn4_lay turns the input into a private message aimed at him,
            // so the next say is a whisper.
            AppTest.tapAudienceButton(a, "Bob", R.id.action_btn4_lay);
            say(a, "psst bob");
            // The private message arrives on code 11, marked kind 2 with Bob's id as dst.
            JSONObject got = new JSONObject(bob.await(11));
            assertEquals("psst bob", got.getString("msg"));
            assertEquals(10002, got.getInt("dst"));
            assertEquals(2, got.getInt("kind"));
            // Here the timeout is the pass: SocketTimeoutException is swallowed, while any message
            // that reaches the third peer fails the test.
            try {
                chai.await(11);
                fail("the whisper reached a third user");
            } catch (SocketTimeoutException expected) {
            }
        }
    }

    @Test
    public void whisper_withoutVipIsRefusedAndTheMessageGoesPublic() throws Exception {
        // Bob has no VIP, so the same tap only raises the vipCanPrivateChat toast and leaves the
        // input in public mode.
        AppTest.login("bob", "bob123");
        RoomActivity a = enter(20001);
        try (RoomPeer mint = new RoomPeer(SocketsServerTest.room(20001), 20001)) {
            AppTest.tapAudienceButton(a, "Mint", R.id.action_btn4_lay);
            assertEquals(a.getString(R.string.vipCanPrivateChat), ShadowToast.getTextOfLatestToast());
            say(a, "hello mint");
            // Public chat is read on code 10 with kind 1, where the private message in the
            // previous test used code 11 and kind 2.
            JSONObject got = new JSONObject(mint.await(10));
            assertEquals("hello mint", got.getString("msg"));
            assertEquals(1, got.getInt("kind"));
        }
    }

    @Test
    public void caitiao_fromTheStripMenuReachesTheOtherUser() throws Exception {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        try (RoomPeer bob = new RoomPeer(SocketsServerTest.room(20001), 10002)) {
            a.findViewById(R.id.caitiao_layout).performClick();
            // The popup's content view wraps the item container as its child 0. The check for 15
            // entries pins the layout, so index 3 stays the same item.
            ViewGroup menu = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
            assertEquals(15, menu.getChildCount());
            menu.getChildAt(3).performClick();
            JSONObject got = new JSONObject(bob.await(12));
            // The message text carries the chosen index 3, the sender is alice (10001), and kind 3
            // marks this message type.
            assertEquals("<number>3<number>", got.getString("msg"));
            assertEquals(10001, got.getInt("src"));
            assertEquals(3, got.getInt("kind"));
        }
    }

    /** Flip mode (feipin_layout), a message, send; another room's user sees it fly (FLIP_MESS 21). */
    private static void flip(RoomActivity a, RoomPeer other, String text) throws Exception {
        // This tap must come first. The send button only reads feiping once the mode is on;
        // otherwise say would send plain chat.
        a.findViewById(R.id.feipin_layout).performClick();
        assertEquals(a.getString(R.string.feiping), ((android.widget.TextView) a.findViewById(R.id.room_send_btn)).getText().toString());
        say(a, text);
        // awaitBody(21) gives raw bytes decoded as UTF-16LE. The expected sender is fixed as
        // Chai(10003), so flip only fits tests logged in as chai.
        assertTrue(new String(other.awaitBody(21), StandardCharsets.UTF_16LE).contains("Chai(10003):\r\n" + text));
    }

    @Test
    public void flyingScreen_isPaidFromTheBalanceWithoutAFlipCard() throws Exception {
        AppTest.login("chai", "chai123");
        RoomActivity a = enter(20001);
        // Cleared after enter, so no flip card is held and the flight has to be charged to the
        // balance.
        Utility.packageBoList = new ArrayList<PackageBo>();
        // Read after joining the room, so only the flight's charge counts. The flight must cost
        // exactly 5000 in the store and in the cached Utility.amount alike.
        long before = LocalServers.store().balance(10003);
        try (RoomPeer bob = new RoomPeer(SocketsServerTest.room(20002), 10002)) {
            flip(a, bob, "fly high");
            assertTrue(AppTest.waitFor(() -> a.getString(R.string.sendSuccess).equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertEquals(before - 5000, LocalServers.store().balance(10003));
            assertEquals(before - 5000, Utility.amount);
        }
    }

    @Test
    public void flyingScreen_usesAHeldFlipCardInsteadOfTheBalance() throws Exception {
        AppTest.login("chai", "chai123");
        // Chai buys one more gold flip card (package 5); the home screen then loads the backpack.
        LocalServers.store().addPackage(10003, 5, 1);
        // Fetches the backpack with the app's own package call and parses it into
        // Utility.packageBoList, where the room looks for flip cards.
        String pack = AppTest.reply(h -> ApiClient.getInstance().doPackageGetAction(h, AppTest.params("userId", 10003)));
        Utility.packageBoList = ApiData.getInstance().doParsePackageBoList(pack);
        // The card count is taken after the purchase. The flight must use exactly one card and
        // leave the balance untouched.
        int cards = LocalServers.store().packageNum(10003, 5);
        RoomActivity a = enter(20001);
        long before = LocalServers.store().balance(10003);
        try (RoomPeer bob = new RoomPeer(SocketsServerTest.room(20002), 10002)) {
            flip(a, bob, "card flight");
            assertEquals(cards - 1, LocalServers.store().packageNum(10003, 5));
            assertEquals(before, LocalServers.store().balance(10003));
        }
    }

    @Test
    public void loginAlert_inTheRoomSignsInAndRejoinsAsTheUser() {
        // Starts the servers without a login. IS_LOGIN false and user id 0 below make the room
        // open as a guest.
        AppTest.servers();
        // The permission and a non-empty device id on the shadow TelephonyManager give the guest
        // sign-in flow a device id to read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        Utility.IS_LOGIN = false;
        Utility.user = new User(0);
        RoomActivity a = enter(20001);
        // The online-followers button asks a guest to log in first.
        a.findViewById(R.id.pop_att_online_btn).performClick();
        // The tap shows an alert instead of the follower list. Its title is checked before its
        // positive button is pressed.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.pleaseLogin), shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-slot array, because the lambda may only write through an effectively final holder.
        Intent[] next = new Intent[1];
        assertTrue(AppTest.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 3000));
        Intent started = next[0];
        assertEquals(WinnerLoginSDKPager.class.getName(), started.getComponent().getClassName());
        WinnerLoginSDKPager pager = Robolectric.buildActivity(WinnerLoginSDKPager.class, started).setup().get();
        ((android.support.v4.view.ViewPager) pager.findViewById(com.soldanix.winnersdk.R.id.mVpLogin)).setCurrentItem(2);
        AppTest.waitFor(() -> pager.findViewById(com.soldanix.winnersdk.R.id.mBtGuest) != null, 2000);
        pager.findViewById(com.soldanix.winnersdk.R.id.mBtGuest).performClick();
        // Sign-in counts as done only when IS_LOGIN is true and the user has a real id above 0.
        assertTrue(AppTest.waitFor(() -> Utility.IS_LOGIN && Utility.user.getUserid() > 0, 10000));
        // onResume reconnects the room socket as the signed-in user.
        int me = Utility.user.getUserid();
        // The room's member ids are gathered only for the failure message, so a miss shows which
        // users the room lists instead.
        boolean in = listed(me);
        StringBuilder ids = new StringBuilder();
        for (com.telvivex.sdk.sockets.UserInfoEx u : SocketsServer.getInstance().getUserInfoNoSort()) ids.append(' ').append(u.m_nUserInfo.m_nUserId);
        assertTrue("user " + me + ", room's own id " + SocketsServer.getInstance().getM_nUserId() + ", listed:" + ids, in);
    }
}
