/*
 * Shared setup for screen tests. Before each test it starts the servers and resets the app's
 * static login and network state to logged out. Its helpers log in through the app's own API call,
 * build an activity, wait for the next started activity, and find every view with an id. login,
 * start and the tests all read and write the same static Utility fields, so they depend on this
 * @Before running first.
 */
package th.telrilio.ishowapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.util.Utility;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTest;

/** What the screens1 tests share: the stand-in servers, a clean logged-out start, a login, view lookups. */
public abstract class ScreensTestBase {

    @Before
    public void startServersLoggedOut() {
        // Every static field the screens read is reset, so state left by a previous test cannot
        // leak into this one.
        AppTest.servers();
        Utility.user = new User(0);
        Utility.IS_LOGIN = false;
        Utility.amount = 0;
        Utility.netWorkOk = true;
        // Fixes the stored login count at 1, so every test starts from the same saved value.
        AppInfoKeeper.setAppLoginNum(RuntimeEnvironment.getApplication(), 1);
    }

    /** Logs in through the app's own login call and keeps the user as the app does. */
    protected static void login(String name, String password) {
        final User[] got = new User[1];
        ApiClient.getInstance().doLoginAction(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                got[0] = ApiData.getInstance().doParseUser(response);
            }
        }, name, password);
        // The reply arrives asynchronously. The user is only stored once it has been parsed,
        // within 5 s.
        assertTrue(AppTest.waitFor(() -> got[0] != null, 5000));
        // The parsed reply lacks these fields here, so they are filled in before the user becomes
        // Utility.user. Utility.amount copies the parsed balance.
        got[0].setUserKind("51");
        got[0].setUsername(name);
        got[0].setPassword(password);
        Utility.user = got[0];
        Utility.amount = got[0].getAmount();
        Utility.IS_LOGIN = true;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // A null intent builds the activity with Robolectric's default intent.
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        T a = c.setup().get();
        // A fixed 100 ms pause after setup, so requests started during creation can reply.
        AppTest.waitFor(() -> false, 100);
        return a;
    }

    /** The next activity the given one started, waiting for it (replies come through the looper). */
    protected static Intent nextStarted(Activity a, long ms) {
        final Intent[] in = new Intent[1];
        // Returns null if nothing starts within ms.
        AppTest.waitFor(() -> (in[0] = shadowOf(a).getNextStartedActivity()) != null, ms);
        return in[0];
    }

    /** Every view under root with this id (lists and pagers repeat ids). */
    protected static List<View> all(View root, int id) {
        // Walks depth first, root before children. Unlike StartApp's collect, it includes hidden
        // views.
        List<View> out = new ArrayList<View>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }
}
