/*
 * Drives the app's push flow under Robolectric against the local servers that AppTest.servers()
 * starts. The launch test builds the welcome screen and polls the local WinnerServer until it
 * holds this device's token. It then checks the local pushes scheduled as alarms, and checks that
 * those alarms are cancelled once the server fails. The push helper imitates a delivered push
 * broadcast, runs the service that the broadcast starts, and returns the notification whose text
 * matches. open and throughHome then follow that notification's content intent through
 * NotificationActivity and HomeNewActivity to the screen it finally starts. setUp must run first,
 * because it supplies the device id the server keys the device by.
 */
package com.soldanix.winnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.telvivex.sdk.util.Utility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.WinnerServer;
import testsupport.AppTest;
import th.telrilio.ishowapp.HomeNewActivity;
import th.telrilio.ishowapp.MyPushWebViewActivity;
import th.telrilio.ishowapp.NotificationURLActivity;
import th.telrilio.ishowapp.NotificationActivity;
import th.telrilio.ishowapp.RoomActivity;
import th.telrilio.ishowapp.WelcomeActivity;

/** Push registration at launch (J3), receiving pushes (J96) and opening them (J97). */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * Device id given to the telephony shadow; WinnerServer.device looks the registered device up
     * by this same value, so both must stay equal.
     */
    static final String IMEI = "356938035643810";
    Application app;
    NotificationManager nm;

    @Before
    public void setUp() {
        AppTest.servers();
        app = RuntimeEnvironment.getApplication();
        // The phone-state permission is granted so the app may read the device id set on the next
        // line.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // IS_LOGIN is static and shared by every test in the JVM, so each test starts logged out;
        // the DJ case below relies on its own re-login to set it true.
        Utility.IS_LOGIN = false;
    }

    @Test
    public void launchRegistersThisDeviceForPushes() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Waits up to 10000 ms for both the server row and the local registered flag, since either
        // may land later than the other.
        assertTrue(AppTest.waitFor(() -> WinnerServer.device(IMEI) != null
                && new AppPreferences(app).getNotificationRegisStatus(), 10000));
        JSONObject device = WinnerServer.device(IMEI);
        // The token the app kept in its preferences must be the very one the server stored.
        assertEquals(new AppPreferences(app).getNotificationTokenId(), device.getString("token"));
        assertEquals("1", device.getString("active"));
        // The server's local pushes (J99) are scheduled as alarms, one per row.
        android.app.AlarmManager am = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Two scheduled alarms are expected, one for each local-push row the server serves.
        assertTrue(AppTest.waitFor(() -> shadowOf(am).getScheduledAlarms().size() == 2, 5000));
        // The first alarm comes due: LocalPushReceiver (from the manifest) posts row 0 as a notification.
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        // Exactly one notification, so only the fired alarm posted anything.
        assertTrue(AppTest.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 2000));
        Notification local = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("iShow", shadowOf(local).getContentTitle().toString());
        assertEquals("Your favourite hosts are live now!", shadowOf(local).getContentText().toString());
        // The local push's content intent reopens the welcome screen.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(local.contentIntent).getSavedIntent().getComponent().getClassName());
        // A later refresh that the server fails forgets the schedule, so it cancels the alarms still set.
        WinnerServer.down = true;
        // The finally block clears the static down flag even if the wait fails, so later tests do
        // not find the server failing.
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            assertTrue(AppTest.waitFor(() -> shadowOf(am).getScheduledAlarms().isEmpty(), 5000));
        } finally {
            WinnerServer.down = false;
        }
    }

    /** What GCM does with a push: the RECEIVE broadcast, which the receiver hands to GcmMessageHandler. */
    private Notification push(String type, String msg, String img, String rid) {
        // Counting first lets the check after handleIntent prove that a new notification was
        // posted, not one left over from an earlier push.
        int before = shadowOf(nm).getAllNotifications().size();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        Bundle extras = new Bundle();
        extras.putString("type", type);
        extras.putString("msg", msg);
        extras.putString("img", img);
        // web carries the same value as img, so image, video and link pushes find their URL under
        // either key.
        extras.putString("web", img);
        extras.putString("rid", rid);
        extras.putString("sound", "msg".equals(type) ? null : "ishow"); // a plain message may come without one
        intent.putExtras(extras);
        app.sendBroadcast(intent);
        // A waitFor whose condition is never true is just a 50 ms pause, letting the broadcast
        // reach its receiver before the started service is read.
        AppTest.waitFor(() -> false, 50);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the IntentService is built here and
        // handleIntent runs synchronously with the captured intent.
        Robolectric.buildIntentService(GcmMessageHandler.class, service).create().handleIntent();
        assertTrue(shadowOf(nm).getAllNotifications().size() > before); // posted before the wake lock is released
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Picks by content text, so pushes with different messages can be told apart; the first
        // match is returned.
        for (Notification n : all) if (msg.equals(shadowOf(n).getContentText().toString())) return n;
        throw new AssertionError("no notification " + msg);
    }

    /** Opens a notification the way the system does: starts its content intent. */
    private Intent open(Notification n) {
        // Nothing is started here; the pending intent's saved intent is returned so the caller
        // builds the target activity itself.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** NotificationActivity (J97) hands the push on to HomeNewActivity; returns what home starts. */
    private Intent throughHome(Intent toNotificationActivity, java.util.function.Predicate<Intent> done) {
        NotificationActivity na = Robolectric.buildActivity(NotificationActivity.class, toNotificationActivity).setup().get();
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda hand back the intent; the 10000 ms wait covers a stored
        // login being signed in before home is started.
        AppTest.waitFor(() -> (started[0] = shadowOf(na).getNextStartedActivity()) != null, 10000); // after any re-login
        Intent toHome = started[0];
        assertEquals(HomeNewActivity.class.getName(), toHome.getComponent().getClassName());
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class, toHome).setup().get();
        Intent[] next = new Intent[1];
        // nextStarted drains home's started intents until one passes done, polling up to 20000 ms.
        assertTrue(AppTest.waitFor(() -> (next[0] = nextStarted(home, done)) != null, 20000));
        return next[0];
    }

    private static Intent nextStarted(HomeNewActivity home, java.util.function.Predicate<Intent> done) {
        // Each intent read is taken off the shadow's queue, so the ones that fail the test are
        // discarded for good; null on an empty queue keeps waitFor polling.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null;) if (done.test(i)) return i;
        return null;
    }

    @Test
    public void eachPushTypePostsANotificationThatOpensItsScreen() throws Exception {
        // The returned base URL is used to build media links that the local server actually
        // serves.
        String server = AppTest.servers();

        Notification msg = push("msg", "Hello from iShow", null, null);
        assertEquals(WelcomeActivity.class.getName(), open(msg).getComponent().getClassName());

        String pic = server + "/img/push_1.png";
        Intent web = open(push("img", "New photos", pic, null));
        assertEquals(NotificationActivity.class.getName(), web.getComponent().getClassName());
        Intent browser = throughHome(web, i -> i.getComponent().getClassName().equals(MyPushWebViewActivity.class.getName()));
        // Only the prefix is checked, so anything the web screen appends after the pushed URL is
        // allowed.
        assertTrue(browser.getStringExtra("url").startsWith(pic));

        Intent video = open(push("vdo", "Watch the show", server + "/img/show.mp4", null));
        // A direct video file opens the stream player itself rather than going through home.
        assertEquals(StreamVdoActivity.class.getName(), video.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(StreamVdoActivity.class, video).setup().get().findViewById(R.id.mVvStream));
        Intent youtube = open(push("vdo", "On YouTube", "https://www.youtube.com/watch?v=abc", null));
        // A YouTube link is not played in place; it is handed on marked as type web.
        assertEquals("web", youtube.getStringExtra("type"));

        Notification mint = push("dj", "Mint is live", null, "20001");
        // The newer DJ push carries its own room id in the message extra.
        assertEquals("20002", open(push("dj", "Nova is live", null, "20002")).getStringExtra("message"));
        Intent dj = open(mint); // the older push still opens its own room
        // Checking the older notification after the newer one shows the two pending intents did
        // not overwrite each other's extras.
        assertEquals("20001", dj.getStringExtra("message"));
        com.telvivex.sdk.dal.User kept = new com.telvivex.sdk.dal.User(0); // a stored login is signed in again first
        kept.setUserKind("51");
        kept.setUsername("alice");
        kept.setPassword("alice123");
        // The login is stored before opening, so the re-login path runs before home is started.
        com.telvivex.sdk.sharedpref.IShowUserKeeper.keepUserInfo(app, kept);
        Intent room = throughHome(dj, i -> i.getComponent().getClassName().equals(RoomActivity.class.getName()));
        assertNotNull(room);
        assertTrue(Utility.IS_LOGIN);
        // The nickname differs in case from the stored username, so it must have come from the
        // server's login reply.
        assertEquals("Alice", Utility.user.getNickname());
        assertEquals("alice", Utility.user.getUsername());
    }

    @Test
    public void webLinkWithARoomIdOpensThatRoom_withoutOneJustHome() {
        AppTest.servers();
        // A deep link whose roomId query names a room.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("ishow://open?roomId=20002"));
        NotificationURLActivity na = Robolectric.buildActivity(NotificationURLActivity.class, link).setup().get();
        Intent toHome = shadowOf(na).getNextStartedActivity();
        // A link with a room id reaches home as a dj type, the same path a DJ notification takes.
        assertEquals("dj", toHome.getStringExtra("type"));
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class, toHome).setup().get();
        Intent[] room = new Intent[1];
        assertTrue(AppTest.waitFor(() -> (room[0] = nextStarted(home, i -> i.getComponent().getClassName().equals(RoomActivity.class.getName()))) != null, 20000));
        // The room handed to RoomActivity is the one the link named, so 20002 in the link gives
        // room id 20002.
        assertEquals(20002, ((com.telvivex.sdk.dal.Room) room[0].getSerializableExtra("room")).getRoomid());

        NotificationURLActivity plain = Robolectric.buildActivity(NotificationURLActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("ishow://open"))).setup().get();
        Intent justHome = shadowOf(plain).getNextStartedActivity();
        assertEquals(HomeNewActivity.class.getName(), justHome.getComponent().getClassName());
        // Without roomId the intent to home carries no type, so home has no room to open.
        assertNull(justHome.getStringExtra("type"));
    }
}
