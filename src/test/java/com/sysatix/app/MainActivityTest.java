/*
 * Robolectric tests drive MainActivity and DetailActivity against a Python stub server started
 * before each test on a free port and stopped after it. The server URL reaches the app through the
 * sysatix.server property, which is set before any activity creates its client. Requests finish
 * asynchronously, so checks poll with waitFor and idle the main looper to deliver results. Grid
 * fragments are found by the tags FragmentPagerAdapter gives them.
 */
package com.sysatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.sysatix.app.ui.activities.*;
import com.sysatix.app.ui.fragments.GridFragment;

import java.io.IOException;
import java.net.*;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Process mServer;

    // The stand-in server of stubs/ on a free port.
    @Before
    public void startServer() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed at once so the
        // stub server can take that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // inheritIO sends the server's output to the test's console.
        mServer = new ProcessBuilder("python3", "stubs/server.py", "" + port).inheritIO().start();
        System.setProperty("sysatix.server", "http://localhost:" + port);
        // The server is ready once a plain socket can connect to it.
        waitFor(() -> {
            try (Socket socket = new Socket("localhost", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        mServer.destroy();
        // Waiting for the process to exit means it has ended before the next test starts its own
        // server.
        mServer.waitFor();
    }

    /**
     * Polls up to 100 times at 50 ms, so about 5 seconds. Between polls it idles the main looper
     * so posted results run, then asserts the condition once more so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static MainActivity start(String key, String value) {
        // The empty key with a null value sets neither a query nor a category, so the activity
        // shows its three tabs.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(key, value)).setup().get();
    }

    private static GridFragment page(MainActivity activity, int position) {
        // FragmentPagerAdapter tags each fragment "android:switcher:" plus the pager id and the
        // item id, which by default is the position.
        return (GridFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static GridView grid(MainActivity activity, int position) {
        return page(activity, position).getView().findViewById(R.id.grid_view);
    }

    @Test
    public void tabsShowRecentPopularAndFeaturedAndScrollHidesHeader() throws Exception {
        MainActivity activity = start("", null);
        ViewGroup tabs = activity.findViewById(R.id.sliding_tabs);
        // Newest, most viewed and first featured image of stubs/posts.json.
        String[] first = {"d23c32", "3ca03c", "1e64c8"};
        int[] counts = {3, 3, 2};
        // Clicking a tab selects its page, so that page's fragment exists and its grid loads
        // before it is read.
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            GridView grid = grid(activity, i);
            waitFor(() -> grid.getCount() > 0);
            assertEquals(counts[i], grid.getCount());
            assertTrue(((String) grid.getItemAtPosition(0)).endsWith(first[i] + ".png"));
        }

        View toolbar = activity.findViewById(R.id.toolbar);
        // An UP scroll is expected to fade the toolbar to alpha 0 and lift the tabs by the
        // toolbar's bottom edge. A DOWN scroll restores both. Idling for a second lets the changes
        // finish first.
        page(activity, 2).onUpOrCancelMotionEvent(ScrollState.UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, toolbar.getAlpha(), 0);
        assertEquals(-toolbar.getBottom(), tabs.getTranslationY(), 0);
        page(activity, 2).onUpOrCancelMotionEvent(ScrollState.DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, toolbar.getAlpha(), 0);
        assertEquals(0, tabs.getTranslationY(), 0);
    }

    @Test
    public void searchSkipsPostsWithoutImgAndDetailTitlesEachImageWithItsName() throws Exception {
        // The first post that holds "wall" has no img.
        MainActivity activity = start(SearchManager.QUERY, "Wall");
        GridView grid = grid(activity, 0);
        waitFor(() -> grid.getCount() == 2);

        // Clicking position 1 should start DetailActivity at the second result, titled "Red Tag".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("Red Tag", detail.getTitle());
        ((ViewPager) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0)).setCurrentItem(0);
        // Moving to page 0 fires the page-change listener, so the title follows to that image's
        // name.
        assertEquals("Harbour Mural", detail.getTitle());
    }

    @Test
    public void categoryTitleIsAskedForAsSlug() throws Exception {
        // The tab must keep the category exactly as passed, and a count of 2 shows the request
        // found its posts.
        MainActivity activity = start("category", "Street Art");
        waitFor(() -> grid(activity, 0).getCount() == 2);
        TextView tab = (TextView) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals("Street Art", tab.getText());
    }

    @Test
    public void failedRequestsAddNothing() throws Exception {
        // With the server already stopped, every request fails. After a second and an idle, the
        // grid must still be empty.
        stopServer();
        MainActivity activity = start("", null);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid(activity, 0).getCount());
    }
}
