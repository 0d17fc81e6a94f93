/*
 * Runs the app from its launcher intent and prints every screen it passes through, ending when the
 * home screen lists rooms. Each turn of start's 60 s loop pauses and then taps go_in_app, or moves
 * the first_page pager forward if that is shown. It then builds any activity the app asked to
 * start, which becomes top. print gathers the visible, non-blank texts and orders them top to
 * bottom by screen position.
 */
package th.telrilio.ishowapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTest;

/**
 * The start: does the host's part and no more. It starts the stand-in servers from stubs/, lets Robolectric
 * create MyApplication and the manifest's launcher activity, starts each activity the app asks for, and runs
 * the main looper until HomeNewActivity shows its first tab with rooms; then prints the visible texts.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("servers: " + AppTest.servers());
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// top is the one activity being driven. Earlier activities are left as they were, not
		// destroyed.
		Activity top = show(launch);
		long end = System.currentTimeMillis() + 60000;
		// Stops when HomeNewActivity shows a list with rooms or after 60 s. A timeout does not
		// fail the test; it only prints the last screen.
		while (System.currentTimeMillis() < end && !(top instanceof HomeNewActivity && roomsShown(top))) {
			AppTest.waitFor(() -> false, 100);
			// go_in_app is looked for only among shown views and takes priority over the pager, so
			// the pager advances only while the button is absent or hidden.
			View go = shown(top, R.id.go_in_app);
			ViewPager intro = (ViewPager) top.findViewById(R.id.first_page);
			if (go != null && go.isShown()) {
				print(top);
				System.out.println("[the user taps go_in_app]");
				go.performClick();
			} else if (intro != null && intro.isShown()) {
				print(top);
				System.out.println("[the user swipes to the next page]");
				// Moves one page per turn, so each page is printed before it is left.
				intro.setCurrentItem(intro.getCurrentItem() + 1);
			}
			// Read from the application's shadow, so a start requested by any activity is picked
			// up.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				top = show(next);
			}
		}
		print(top);
	}

	private static Activity show(Intent intent) throws ClassNotFoundException {
		// Class.forName fails for an unknown name, and asSubclass throws if the class is not an
		// Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("== " + type.getSimpleName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static View shown(Activity activity, int id) {
		List<View> views = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), views, View.class);
		for (View view : views) {
			if (view.getId() == id) {
				return view;
			}
		}
		return null;
	}

	private static boolean roomsShown(Activity home) {
		List<View> lists = new ArrayList<View>();
		collect(home.getWindow().getDecorView(), lists, AbsListView.class);
		for (View list : lists) {
			// A list needs more than one entry to count as showing rooms.
			if (((AbsListView) list).getCount() > 1) {
				return true;
			}
		}
		return false;
	}

	private static void collect(View view, List<View> out, Class<?> type) {
		// Stops at a hidden view, so nothing under a hidden parent is collected.
		if (!view.isShown()) {
			return;
		}
		if (type.isInstance(view)) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out, type);
			}
		}
	}

	private static void print(Activity activity) {
		List<View> texts = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), texts, TextView.class);
		// Sorted by on-screen y only. List.sort is stable, so texts on the same row keep their
		// tree order.
		texts.sort((a, b) -> Integer.compare(y(a), y(b)));
		System.out.println("-- " + activity.getClass().getSimpleName() + " shows:");
		for (View text : texts) {
			CharSequence s = ((TextView) text).getText();
			// Skips blank texts and views with no visible area. Newlines are flattened, so each
			// text prints on one line.
			if (s != null && s.toString().trim().length() > 0 && text.getGlobalVisibleRect(new Rect())) {
				System.out.println("   " + s.toString().trim().replace('\n', ' '));
			}
		}
	}

	private static int y(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return at[1];
	}
}
