/*
 * Clicks RoomActivity's own controls and checks their effects: the local store, the audio and
 * video state recorded by AVModule, the started intents, and the dialogs and toasts shown. open
 * builds the room without waiting, and enter also waits for the host. leave destroys the activity
 * and clears controller, so one test can leave a room and open another. answer and settingsPopup
 * cover the steps that appear only after a reply. avModule reads the room's static module through
 * reflection. A wait on a condition that never holds is used as a fixed pause, so that work queued
 * by a click can land before the next assertion.
 */
package th.telrilio.ishowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TianGe9158.AVModule;
import com.telvivex.sdk.RoomBaseActivity;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.sockets.RoomPeer;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SocketsServerTest;
import com.telvivex.sdk.util.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import localserver.LocalServers;
import testsupport.AppTest;

/** Room controls (J29, J41-J43, J53-J56) clicked on RoomActivity's own views, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RoomViewJobsTest {
    private ActivityController<RoomActivity> controller;

    /** Opens the room as RoomActivityTest does. */
    private RoomActivity open(int roomId) {
        controller = RoomActivityTest.open(roomId);
        return controller.get();
    }

    /** Opens the room and waits until the host is listed. */
    private RoomActivity enter(int roomId) {
        RoomActivity a = open(roomId);
        RoomActivityTest.awaitHost(a);
        return a;
    }

    /** Waits for the room's alert with this title, then taps one of its buttons. */
    private static void answer(String title, int button) {
        // Polls for up to 10 s, because the alert follows a server reply. It matches by title, so
        // an older dialog that getLatestAlertDialog still returns does not count.
        assertTrue(AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && title.equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // A fixed 100 ms pause, so the button's handler and anything it starts settle before the
        // caller checks state.
        AppTest.waitFor(() -> false, 100);
    }

    @After
    public void leave() {
        // Called both from @After and mid-test. The null check and the reset below stop a second
        // call from destroying the same controller twice.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    /** Taps the settings button (right_btn_2) and returns the popup it shows. */
    private static View settingsPopup(RoomActivity a) {
        // right_btn_2 opens the settings popup. After a short pause the latest popup is read, and
        // assertNotNull fails early if the tap showed nothing.
        a.findViewById(R.id.right_btn_2).performClick();
        AppTest.waitFor(() -> false, 100);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        return pop.getContentView();
    }

    /** The room's audio/video module (the AVModule stand-in), once the host's video plays. */
    private static AVModule avModule() throws Exception {
        // aVModule is a private static field, so it is read with get(null). It stays null until
        // the room creates the module, hence the 10 s poll.
        Field f = RoomBaseActivity.class.getDeclaredField("aVModule");
        f.setAccessible(true);
        assertTrue(AppTest.waitFor(() -> {
            try {
                return f.get(null) != null;
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 10000));
        return (AVModule) f.get(null);
    }

    @Test
    public void follow_fromTheRoomAddsAFanAndMarksTheHeart() {
        AppTest.login("bob", "bob123");
        RoomActivity a = enter(20002);
        TextView heart = (TextView) a.findViewById(R.id.attent_heart_text);
        // Before the click, the heart shows ten_JiaGuanzhu and the count equals the host's fans in
        // the store. Both are waited for so that the +1 afterwards is measured from a settled
        // value.
        assertTrue(AppTest.waitFor(() -> a.getString(R.string.ten_JiaGuanzhu).equals(heart.getText().toString()), 10000));
        int fans = LocalServers.store().followIds(20002, 1).size();
        TextView count = (TextView) a.findViewById(R.id.attent_fans_num);
        assertTrue(AppTest.waitFor(() -> String.valueOf(fans).equals(count.getText().toString()), 10000));
        a.findViewById(R.id.attent_layout).performClick();
        assertTrue(AppTest.waitFor(() -> a.getString(R.string.yiguanzhu).equals(heart.getText().toString()), 10000));
        // The new count and the com.telvivex.attchange broadcast are awaited together, since both
        // come after the follow reply.
        assertTrue(AppTest.waitFor(() -> String.valueOf(fans + 1).equals(count.getText().toString()) && shadowOf(RuntimeEnvironment
                .getApplication()).getBroadcastIntents().stream().anyMatch(i -> "com.telvivex.attchange".equals(i.getAction())), 10000));
        // The store confirms the follow on the server side: bob (10002) follows 20002, and 20002
        // has exactly one more fan.
        assertTrue(LocalServers.store().isFollowing(10002, 20002));
        assertEquals(fans + 1, LocalServers.store().followIds(20002, 1).size());
    }

    @Test
    public void share_fromTheSettingsPopupSendsTheRoomLink() {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        settingsPopup(a).findViewById(R.id.share_btn_lay).performClick();
        Intent sent;
        // Other activities may be queued before the share intent. The loop discards them until it
        // finds ACTION_SEND or runs out, and running out fails the assertNotNull.
        do {
            sent = shadowOf(a).getNextStartedActivity();
        } while (sent != null && !Intent.ACTION_SEND.equals(sent.getAction()));
        assertNotNull(sent);
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the message, so a failure prints the actual share text. The link
        // must carry the room id and alice's id 10001.
        assertTrue(text, text.contains("roomId=20001&userId=10001"));
    }

    @Test
    public void muteAndVideoButtons_switchTheMicStreams() throws Exception {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        AVModule av = avModule();
        // voice_btn_lay records SetAudioStatus(20001, 0). The default of -1 tells "never set"
        // apart from 0.
        settingsPopup(a).findViewById(R.id.voice_btn_lay).performClick();
        AppTest.waitFor(() -> false, 100);
        assertEquals(0, av.audioStatus.get(20001, -1));
        // On mobile data (Robolectric's default network) with video-on-3G off, video stops behind a tip.
        assertTrue(AppTest.waitFor(() -> a.findViewById(R.id.layNoWifiStateTip).getVisibility() == View.VISIBLE, 5000));
        // The host's video is off behind the tip until tvNoWifiPlay turns it back on (1).
        assertEquals(0, av.videoStatus.get(20001, -1));
        a.findViewById(R.id.tvNoWifiPlay).performClick();
        assertEquals(1, av.videoStatus.get(20001, -1));
        // right_btn_3 toggles video: the first tap records 0 and the second records 1.
        a.findViewById(R.id.right_btn_3).performClick();
        AppTest.waitFor(() -> false, 100);
        assertEquals(0, av.videoStatus.get(20001, -1));
        a.findViewById(R.id.right_btn_3).performClick();
        AppTest.waitFor(() -> false, 100);
        assertEquals(1, av.videoStatus.get(20001, -1));
    }

    @Test
    public void fullScreen_landscapeControlsSendAGiftAndTurnBack() {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        // right_btn_4 only requests landscape. Robolectric does not rotate on its own, so the test
        // feeds a landscape configuration to the controller to run the activity's configuration
        // handling.
        a.findViewById(R.id.right_btn_4).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        AppTest.waitFor(() -> false, 100);
        // In landscape the bottom bar hides and the danmaku view shows. hor_right_btn_1 makes the
        // danmaku INVISIBLE, and hor_right_btn_2 brings back the bottom bar.
        assertEquals(View.GONE, a.findViewById(R.id.relative_bottom).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_danmaku).getVisibility());
        a.findViewById(R.id.hor_right_btn_1).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.sv_danmaku).getVisibility());
        a.findViewById(R.id.hor_right_btn_2).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_bottom).getVisibility());
        // The landscape gift bar: tap its star cup (price 100), send it to the host.
        long before = LocalServers.store().balance(10001);
        // hor_right_btn_3 fills the landscape gift list. The test waits for exactly one row, and
        // performItemClick routes the choice through the list's item listener.
        a.findViewById(R.id.hor_right_btn_3).performClick();
        android.widget.AdapterView<?> gifts = (android.widget.AdapterView<?>) a.findViewById(R.id.hor_gift_listview);
        assertTrue(AppTest.waitFor(() -> gifts.getChildCount() == 1, 5000));
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        a.findViewById(R.id.hor_gift_send).performClick();
        // The balance must drop by exactly 100, the price of one cup.
        assertTrue(AppTest.waitFor(() -> LocalServers.store().balance(10001) == before - 100, 10000));
        a.findViewById(R.id.hor_left_btn_1).performClick();
        // hor_left_btn_1 opens the follower list, which is confirmed by att_online_list appearing.
        assertTrue(AppTest.waitFor(() -> a.findViewById(R.id.att_online_list) != null, 2000));
        a.findViewById(R.id.hor_left_btn_3).performClick();
        // hor_left_btn_3 asks for portrait again. Only the request is checked; no configuration
        // change is fed back.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void fastGift_resendsTheLastGiftOnce() {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        long before = LocalServers.store().balance(10001);
        // The gift panel's send (PagerGiftFragment2.addGiftMessage): 3 of gift 102 to the host.
        a.setStageId(Utility.giftMap.get(102));
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("code", 101);
        b.putInt("toUserId", 20001);
        b.putString("toUserName", "Mint");
        b.putInt("stageNum", 3);
        msg.setData(b);
        a.getHandler().sendMessage(msg);
        // 150 for 3 units of gift 102 means 50 each in the store.
        assertTrue(AppTest.waitFor(() -> LocalServers.store().balance(10001) == before - 150, 10000));
        a.findViewById(R.id.gift_fast_btn).performClick();
        // The fast tap costs another 50, not 150: it resends one unit of the last gift, not its
        // earlier count of 3.
        assertTrue(AppTest.waitFor(() -> LocalServers.store().balance(10001) == before - 200, 10000));
        // The cached Utility.amount must follow the store's balance of before - 200.
        assertTrue(AppTest.waitFor(() -> Utility.amount == before - 200, 5000));
    }

    @Test
    public void vipRoom_asksAGuestToSignIn_andAMemberBelowItsGradeToPay() {
        // As a guest (not logged in, user id 0), room 20003 first asks for a login.
        Utility.IS_LOGIN = false;
        Utility.user = new User(0);
        RoomActivity a = open(20003);
        // Declining the login alert must close the room.
        answer(a.getString(R.string.pleaseLogin), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        leave(); // the system destroys a finished screen before the next one opens
        // bob is below the room's grade. The alert title formats vipRoomTip with the grade name
        // Red.
        AppTest.login("bob", "bob123");
        a = open(20003);
        answer(a.getString(R.string.vipRoomTip, "Red"), DialogInterface.BUTTON_POSITIVE);
        // Accepting starts GooglePayActivity and carries the room id 20003 in the intent.
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(GooglePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(20003, pay.getIntExtra("roomId", 0));
    }

    @Test
    public void fullRoom_letsOnlyVipsIn() throws Exception {
        AppTest.login("bob", "bob123");
        RoomActivityTest.startApp();
        // chai (10003) joins 40001 before bob opens it. bob, who is not a VIP, gets the
        // vipCanIntoFullRoom alert, and declining it finishes the room.
        try (RoomPeer chai = new RoomPeer(SocketsServerTest.room(40001), 10003)) {
            RoomActivity a = open(40001);
            answer(a.getString(R.string.vipCanIntoFullRoom), DialogInterface.BUTTON_NEGATIVE);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void weekStarBar_sendsItsGiftToTheHost_onlyWhileTheHostIsIn() {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(20001);
        long before = LocalServers.store().balance(10001);
        // gift_fast_btn1 appears once the room data has loaded. Tapping it selects gift 104, and
        // the panel's send then charges 100.
        assertTrue(AppTest.waitFor(() -> a.findViewById(R.id.gift_fast_btn1).getVisibility() == View.VISIBLE, 5000));
        a.findViewById(R.id.gift_fast_btn1).performClick();
        assertTrue(AppTest.waitFor(() -> a.getStageId() == 104, 5000));
        View panel = a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        panel.findViewById(R.id.room_send_btn).performClick();
        assertTrue(AppTest.waitFor(() -> LocalServers.store().balance(10001) == before - 100, 10000));
        leave();
        // Second half, in room 20003: the same bar and send, with the host absent, only produce
        // the DjNotInRoom toast and no charge is checked.
        RoomActivity away = open(20003);
        assertTrue(AppTest.waitFor(() -> away.findViewById(R.id.gift_fast_btn1).getVisibility() == View.VISIBLE, 5000));
        away.findViewById(R.id.gift_fast_btn1).performClick();
        // A 300 ms pause lets the gift panel appear before its send button is tapped.
        AppTest.waitFor(() -> false, 300);
        away.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.room_send_btn).performClick();
        assertTrue(AppTest.waitFor(() -> away.getString(R.string.DjNotInRoom).equals(ShadowToast.getTextOfLatestToast()), 2000));
    }

    @Test
    public void micButton_switchesToTheSecondMicsVideo() throws Exception {
        AppTest.login("alice", "alice123");
        RoomActivity a = enter(40001);
        AVModule av = avModule();
        // Waits until an output exists for user 20003 and the no-wifi tip shows. tvNoWifiPlay then
        // resumes video before the switch.
        assertTrue(AppTest.waitFor(() -> av.outputs.get(20003) != null
                && a.findViewById(R.id.layNoWifiStateTip).getVisibility() == View.VISIBLE, 10000));
        a.findViewById(R.id.tvNoWifiPlay).performClick();
        // right_btn_5 opens a popup whose room2_btn_lay switches mics: 20002's video is set on (1)
        // and the host 20001's is set off (0).
        a.findViewById(R.id.right_btn_5).performClick();
        AppTest.waitFor(() -> false, 100);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.room2_btn_lay).performClick();
        assertEquals(1, av.videoStatus.get(20002, -1));
        assertEquals(0, av.videoStatus.get(20001, -1));
    }

    @Test
    public void micLeave_beforeAnyVideo_hidesTheShowFrame() {
        AppTest.login("alice", "alice123");
        RoomActivity a = open(20003);
        // Uses open, not enter, because no host is needed. It only waits until the user 10001 is
        // listed, so the room is joined before the message is posted.
        assertTrue(AppTest.waitFor(() -> SocketsServer.getInstance().getUserInfoByid(10001).m_nUserInfo.m_nUserId != 0, 10000));
        // The room client's mic-leave (code 18, kind 0) for Nok on mic 0, while no video has started.
        Message msg = new Message();
        // The bundle sets no kind key. Bundle.getInt returns 0 for a missing key, which gives the
        // kind 0 named above.
        Bundle b = new Bundle();
        b.putInt("code", 18);
        b.putInt("userId", 20003);
        b.putInt("roomId", 20003);
        msg.setData(b);
        a.getHandler().sendMessage(msg);
        AppTest.waitFor(() -> false, 100);
        // With no video started, the show frame vedio_xiuchang must end up GONE.
        assertEquals(View.GONE, a.findViewById(R.id.vedio_xiuchang).getVisibility());
    }
}
