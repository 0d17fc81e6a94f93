/*
 * Helpers shared by the Robolectric tests. servers starts the local servers, and the other helpers
 * start them too before calling the real ApiClient. They then wait with waitFor, which advances
 * the paused main looper so that callbacks and handlers posted there get to run. login also copies
 * a successful user into stored preferences and Utility's globals, so later code that reads the
 * current user sees it.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.RoomBaseActivity;
import com.telvivex.sdk.RoomTab3Fragment;

import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.IShowUserKeeper;
import com.telvivex.sdk.util.Utility;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Shared test helpers: the stand-in servers, a bounded wait on the paused main looper, a sign-in, the audience list. */
public class AppTest {

    /** Starts the stand-in servers once and returns their base url (also in System property ishow.server). */
    public static String servers() {
        return localserver.LocalServers.start();
    }

    /** Runs the main looper with short sleeps until cond holds or ms pass; false on timeout. */
    public static boolean waitFor(BooleanSupplier cond, long ms) {
        // The deadline is checked after the condition, so a condition that already holds returns
        // true even with ms of 0, and the looper is always idled at least once.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // In Robolectric's paused looper mode, work posted to the main looper runs only when
            // something idles it like this.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if it had timed out.
                return false;
            }
        }
    }

    /** Signs a seeded user in through the app's /user/login and, on success, makes it the app's
     *  current, stored user as WelcomeActivity does. Returns the parsed reply (null on timeout). */
    public static User login(String username, String password) {
        servers();
        final User[] out = new User[1];
        ApiClient.getInstance().doLoginAction(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                out[0] = ApiData.getInstance().doParseUser(response);
            }
        }, username, password);
        // The waitFor result is ignored: a timeout shows up as a null return.
        waitFor(() -> out[0] != null, 10000);
        User user = out[0];
        // Only a zero return code counts as signed in; any other reply is returned without
        // touching stored or global state.
        if (user != null && user.getReturnCode() == 0) {
            // Kind 51 and the given username and password are set before storing, so the stored
            // login matches the one just used.
            user.setUserKind("51");
            user.setUsername(username);
            user.setPassword(password);
            IShowUserKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), user);
            Utility.user = user;
            Utility.amount = user.getAmount();
            Utility.IS_LOGIN = true;
        }
        return user;
    }

    /** Makes one ApiClient call with an ApiHandler and returns the reply body ("" on failure, null on timeout). */
    public static String reply(Consumer<ApiHandler> request) {
        servers();
        final String[] body = new String[1];
        request.accept(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                body[0] = response;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failure maps to an empty body, which lets callers tell it apart from a
                // timeout, where the body stays null.
                body[0] = "";
            }
        });
        waitFor(() -> body[0] != null, 10000);
        return body[0];
    }

    /** Runs click with the API stand-in down; the progress dialog the click shows must close once its request fails. */
    public static boolean dialogClosesWhileApiDown(Runnable click) {
        // This static switch is shared with every test; the finally block resets it even when the
        // click or the wait throws.
        localserver.ApiServer.down = true;
        try {
            click.run();
            // This assumes the click showed a dialog, since getLatestDialog returns the last
            // dialog shown.
            return waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10000);
        } finally {
            localserver.ApiServer.down = false;
        }
    }

    /** A request parameter map from key, value pairs. */
    public static Map<String, String> params(Object... kv) {
        Map<String, String> map = new HashMap<String, String>();
        // Keys and values go through String.valueOf, so numbers can be passed directly. The
        // arguments must come in an even number, or kv[i + 1] goes out of bounds.
        for (int i = 0; i < kv.length; i += 2) map.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        return map;
    }

    /** In the room's audience tab, opens the row of the user whose name contains name and taps its button. */
    public static void tapAudienceButton(RoomBaseActivity room, String name, int buttonId) {
        ((ViewPager) room.findViewById(R.id.roomPager)).setCurrentItem(1);
        ListView list = null;
        // The root view of the RoomTab3Fragment is taken as the audience ListView.
        for (Fragment f : room.getSupportFragmentManager().getFragments())
            if (f instanceof RoomTab3Fragment) list = (ListView) f.getView();
        final ListView shown = list;
        final View[] row = new View[1];
        final int[] scroll = {0};
        // Only rows on screen exist as child views, so each failed search moves the selection one
        // position on, wrapping at the item count, until the named row is laid out. Math.max keeps
        // an empty list from dividing by zero.
        if (!waitFor(() -> {
            if ((row[0] = rowNamed(shown, name)) != null) return true;
            shown.setSelection(scroll[0]++ % Math.max(1, shown.getCount()));
            return false;
        }, 5000)) throw new AssertionError(name + " not listed");
        // Adding the first visible position turns a child index into an adapter position; for
        // example, child 2 with position 5 first visible is item 7.
        int child = shown.indexOfChild(row[0]), pos = shown.getFirstVisiblePosition() + child;
        shown.performItemClick(row[0], pos, shown.getAdapter().getItemId(pos));
        // The condition never holds, so this just lets the click's looper work run for about 100
        // ms. The button is then taken from the child at the same index.
        waitFor(() -> false, 100);
        shown.getChildAt(child).findViewById(buttonId).performClick();
    }

    /**
     * Scans only the laid-out children and passes over rows without an R.id.name TextView. The
     * first row whose text contains name wins.
     */
    private static View rowNamed(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (v != null && v.getText().toString().contains(name)) return list.getChildAt(i);
        }
        return null;
    }
}
