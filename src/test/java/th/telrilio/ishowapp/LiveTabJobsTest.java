/*
 * Exercises the Live tab's room lists, ads banner, tiles and search. homeList starts
 * HomeNewActivity, finds the HomeRoomFragment's pull-to-refresh expandable list and waits for its
 * rooms. It stores the activity and the fragment's view in fields that the other helpers and tests
 * use, so each test calls it first. tile, adapter2 and channelAdapter reach into the list
 * adapters, drag synthesises a vertical touch gesture, and pagesOnceWhileTheApiIsDown turns the
 * local API off around one scroll. ApiServer's static held, down and refused fields are shared
 * with the local server, and they are reset around each use.
 */
package th.telrilio.ishowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvivex.sdk.adapter.HomeViewAdapter;
import com.telvivex.sdk.adapter.HomeViewAdapter2;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.sharedpref.HomeDataKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.ApiServer;
import localserver.LocalServers;
import testsupport.AppTest;

/** Jobs J12-J17: the Live tab's lists, banner, tiles and search. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabJobsTest extends ScreensTestBase {

    /**
     * Set by homeList, and null until it runs.
     */
    private HomeNewActivity home;
    private View homeRoom;

    /**
     * Waits up to 3 s for the fragment's view, then up to 5 s until the adapter holds at least
     * four rooms, so callers get a filled list.
     */
    private ExpandableListView homeList() {
        home = start(HomeNewActivity.class, null);
        assertTrue(AppTest.waitFor(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeRoomFragment && f.getView() != null), 3000));
        homeRoom = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeRoomFragment).findFirst().get().getView();
        PullToRefreshExpandableListView pull = homeRoom.findViewById(R.id.homeItemList);
        ExpandableListView list = pull.getRefreshableView();
        assertTrue(AppTest.waitFor(() -> adapter2(list).getRoomList().size() >= 4, 5000));
        return list;
    }

    /**
     * The expandable list's adapter, cast to the adapter that lays rooms out two per row.
     */
    private static HomeViewAdapter2 adapter2(ExpandableListView list) {
        return (HomeViewAdapter2) list.getExpandableListAdapter();
    }

    /** The rooms adapter of a channel page. */
    private static HomeViewAdapter channelAdapter(View page) {
        // A ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added, so the rooms adapter has to be unwrapped.
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.homeItemList)).getRefreshableView();
        return (HomeViewAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The tile of the named room in the home list. */
    private FrameLayout tile(ExpandableListView list, String name) {
        HomeViewAdapter2 a = adapter2(list);
        // Builds each child row of group 0 fresh and matches the room name text. The tile is the
        // top_btn under the name view's grandparent, and null means no row shows that name.
        for (int c = 0; c < a.getChildrenCount(0); c++) {
            View row = a.getChildView(0, c, false, null, list);
            for (View n : all(row, R.id.name)) {
                if (((TextView) n).getText().toString().equals(name)) return (FrameLayout) ((View) n.getParent().getParent()).findViewById(R.id.top_btn);
            }
        }
        return null;
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Sends down, a move to the midpoint, a move to the end, then up, 50 ms apart at x = 50;
        // drag(v, 5, 600), for example, passes through y = 302.5.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** With the API down, a scroll up from the list's last row asks for one page of rooms (path) and no more. */
    private static void pagesOnceWhileTheApiIsDown(PullToRefreshBase<? extends ViewGroup> pull, String path) {
        ViewGroup list = pull.getRefreshableView();
        // Starts 5 px inside the last visible row, so dragging up by 200 px scrolls toward the
        // list's end, which is where the next page is asked for.
        float rowY = list.getChildAt(list.getChildCount() - 1).getTop() + 5;
        // Clears the refusal log first so only this scroll's requests are counted.
        ApiServer.refused.clear();
        ApiServer.down = true;
        try {
            drag(pull, rowY, rowY - 200);
            assertTrue(AppTest.waitFor(() -> ApiServer.refused.contains(path), 5000));
            // Waits a further second so that a repeated request would have time to be refused and
            // counted.
            AppTest.waitFor(() -> false, 1000);
            // The refused list serves as the failure message; exactly one refusal for the path
            // means the failed page was not retried.
            assertEquals(ApiServer.refused.toString(), 1, java.util.Collections.frequency(ApiServer.refused, path));
        } finally {
            // Restored in finally so a failed assertion cannot leave the API down for later steps.
            ApiServer.down = false;
        }
    }

    @Test
    public void j12_homeListShowsLiveRoomsInRowsOfTwoAndPullRefreshes() {
        // The ads reply comes after the rooms: the list takes its header and keeps the rooms' group open.
        ApiServer.held.add("/api/active/ads");
        ExpandableListView list;
        try {
            list = homeList();
        } finally {
            // Cleared in finally so that holding the ads reply does not carry over to later
            // requests.
            ApiServer.held.clear();
        }
        int headers = list.getHeaderViewsCount();
        // The ads header arrives after the rooms, so the header count is polled until it grows
        // past its value at this point.
        assertTrue(AppTest.waitFor(() -> list.getHeaderViewsCount() > headers, 5000));
        // The rooms' group stays expanded after the late header is added.
        assertTrue(list.isGroupExpanded(0));
        HomeViewAdapter2 a = adapter2(list);
        assertEquals(1, a.getGroupCount());
        // Four rooms in rows of two give two children in the single group.
        assertEquals(2, a.getChildrenCount(0));
        assertNotNull(tile(list, "Mint"));
        assertNotNull(tile(list, "Ploy"));
        PullToRefreshExpandableListView pull = homeRoom.findViewById(R.id.homeItemList);
        // the cache holds an older, shorter first page; a failed later page keeps the rooms shown
        HomeDataKeeper.keepHomeData(home, AppTest.reply(h -> ApiClient.getInstance().getLivingRoomListNew(h, AppTest.params("pageNo", "1", "pageSize", "2"))));
        // Paging fails while the API is down, and the list keeps its four rooms rather than
        // showing the two-room cached page.
        pagesOnceWhileTheApiIsDown(pull, "/api/room/liveRoomListNew");
        assertEquals(4, a.getRoomList().size());
        // A 10 px pull is too short to start a refresh, while a 595 px pull starts one.
        drag(pull, 5, 15);
        assertFalse(pull.isRefreshing());
        drag(pull, 5, 600);
        assertTrue(pull.isRefreshing());
        assertTrue(AppTest.waitFor(() -> !pull.isRefreshing(), 5000));
        // After the refresh completes, the list again holds four rooms.
        assertEquals(4, a.getRoomList().size());
    }

    @Test
    public void j13_adsBannerRoomAdEntersTheRoom() {
        homeList();
        // Waits for the banner images; the first banner, at index 0, points at room 20001.
        assertTrue(AppTest.waitFor(() -> all(homeRoom, R.id.ads_image).size() > 0, 5000));
        ViewPager ads = homeRoom.findViewById(R.id.adsPic_pager1);
        assertEquals(0, ads.getCurrentItem());
        View first = null;
        for (View v : all(ads, R.id.ads_image)) if (first == null) first = v;
        first.performClick();
        Intent room = nextStarted(home, 5000);
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(20001, ((Room) room.getSerializableExtra("room")).getRoomid());
    }

    @Test
    public void j14_channelPageListsThatChannelsRoomsSideBySide() {
        homeList();
        ViewPager pager = home.findViewById(R.id.homePager);
        // Waits for four channels, then switches to page 1.
        assertTrue(AppTest.waitFor(() -> pager.getAdapter().getCount() == 4, 5000));
        pager.setCurrentItem(1);
        assertTrue(AppTest.waitFor(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ChannelRoomFragment && f.getView() != null), 3000));
        View page = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChannelRoomFragment && f.getView() != null).findFirst().get().getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.homeItemList)).getRefreshableView();
        HomeViewAdapter a = channelAdapter(page);
        assertTrue(AppTest.waitFor(() -> a.getCount() >= 1, 5000));
        // The channel pages made beside this one have their first rooms too, before the API goes down below.
        assertTrue(AppTest.waitFor(() -> home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChannelRoomFragment && f.getView() != null)
                .allMatch(f -> channelAdapter(f.getView()).getCount() >= 1), 5000));
        // Builds the first row and collects its name texts, which shows two rooms side by side.
        View row = a.getView(0, null, list);
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (View n : all(row, R.id.name)) names.add(((TextView) n).getText().toString());
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("Mint", "Party hall")), names);
        PullToRefreshListView pull = page.findViewById(R.id.homeItemList);
        // Row count before the failed page, compared with the count after it.
        int rows = a.getCount();
        pagesOnceWhileTheApiIsDown(pull, "/api/room/chnlRoom");
        assertEquals(rows, a.getCount()); // a failed page adds nothing
        drag(pull, 50, -150); // the API is back: the next scroll's page comes back empty and ends the paging
        // Paging has ended once the list has no footer views left.
        assertTrue(AppTest.waitFor(() -> list.getFooterViewsCount() == 0, 5000));
    }

    @Test
    public void j15_tappingATileEntersItsRoom() {
        ExpandableListView list = homeList();
        tile(list, "Ploy").performClick();
        Intent room = nextStarted(home, 5000);
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(20002, ((Room) room.getSerializableExtra("room")).getRoomid());
    }

    @Test
    public void j16_longPressFollowsTheHost_loggedOutGetsToast() {
        ExpandableListView list = homeList();
        // Logged out, a long press only shows the not-logged-in toast.
        tile(list, "Ploy").performLongClick();
        assertEquals(home.getString(R.string.youNotLogin), ShadowToast.getTextOfLatestToast());
        login("bob", "bob123");
        // After sign-in, the store has no follow recorded for 10002 and 20002; the long press adds
        // it and shows the success toast.
        assertFalse(LocalServers.store().isFollowing(10002, 20002));
        tile(list, "Ploy").performLongClick();
        assertTrue(AppTest.waitFor(() -> home.getString(R.string.addAttentionSuccess).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(LocalServers.store().isFollowing(10002, 20002));
    }

    @Test
    public void j17_searchByKeywordListsMatchesAndEntersRoom_blankSearchSendsNothing() {
        homeList();
        // The left nav button starts SearchActivity; that intent is then started by hand so the
        // search screen can be driven.
        home.findViewById(R.id.nav_left_btn).performClick();
        Intent in = nextStarted(home, 1000);
        assertEquals(SearchActivity.class.getName(), in.getComponent().getClassName());
        SearchActivity s = start(SearchActivity.class, in);
        ListView list = s.findViewById(R.id.roomList);
        EditText text = s.findViewById(R.id.search_editText);
        // A whitespace-only keyword sends nothing: after 300 ms the clear button is still gone and
        // the list is empty.
        text.setText("   ");
        AppTest.waitFor(() -> false, 300);
        assertEquals(View.GONE, s.findViewById(R.id.closeButton).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
        text.setText("mint");
        // Setting the text searches without any submit, and the local API returns two matches.
        assertTrue(AppTest.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        assertEquals(View.VISIBLE, s.findViewById(R.id.closeButton).getVisibility());
        // Clicking position 1 enters that room.
        list.performItemClick(null, 1, 1);
        Intent room = nextStarted(s, 5000);
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
    }
}
