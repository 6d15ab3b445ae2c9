/*
 * Runs the app end to end under Robolectric against the local server set up by WithYoutubeStub.
 * The tests check grid counts and titles, toasts and the activities that get started. Helpers type
 * a search, make a pull gesture and follow the hop to the next activity. mStub.stop() and
 * restartStub() turn the server off and on again in the middle of a test, to force a failure and
 * then a recovery.
 */
package com.ralderen.myvideo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SearchView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralderen.myvideo.fragment.FragmentLatestVideo;
import com.ralderen.myvideo.fragment.FragmentPlaylist;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AppTest extends WithYoutubeStub {

    /**
     * setQuery with submit false fires onQueryTextChange; advancing the main looper clock by 500
     * ms lets delayed work posted to it run.
     */
    private void search(String query) {
        ((SearchView) shadowOf(mMain).getOptionsMenu().getItem(0).getActionView()).setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Gives the activity that the other one started as it finished. */
    private static <T extends Activity> T next(Activity from, Class<T> to) {
        // The source must be finishing; the intent it started must name the expected class, and
        // that intent is used to build the next activity and take it through its whole start.
        assertTrue(from.isFinishing());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    private static <T extends View> T list(Activity activity) {
        return activity.findViewById(R.id.list_videos);
    }

    /** Drags the grid past its header's height and lets go, and says if it is still refreshing. */
    private boolean pull(int gridId) {
        // Each step is an action and a y in pixels: down at 10, moves to 40, 60 and 600, up at
        // 600; x stays at 100.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}};
        PullToRefreshGridView view = mMain.findViewById(gridId);
        for (int[] step : steps) {
            // The arguments are down time, event time, action, x, y and meta state.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
        }
        return view.isRefreshing();
    }

    @Test
    public void startShowsTheNewestVideosFirst() throws Exception {
        GridView grid = startMain();
        // The first page holds 25 videos, newest first.
        assertEquals(25, grid.getCount());
        assertEquals("Night market walk 3", titles(grid).get(0));
        assertEquals("Cooking pho at home 1", titles(grid).get(24));
    }

    @Test
    public void lastItemLoadsTheNextPageUntilTheLast() throws Exception {
        GridView grid = startMain();
        FragmentLatestVideo fragment = (FragmentLatestVideo) mMain.getFragmentManager().findFragmentById(R.id.container);
        View footer = mMain.findViewById(R.id.layout_footer);

        // With the server down, the request for the next page fails.
        mStub.stop();
        fragment.onLastItemVisible();
        // The footer shows while the page loads, and a pull during that load does not start a
        // refresh.
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertFalse(pull(R.id.list_videos));
        // The footer hides when the failed load ends.
        waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals(mMain.getString(R.string.info_server_error), ShadowToast.getTextOfLatestToast());
        // The failed page adds nothing to the grid.
        assertEquals(25, grid.getCount());

        // The failed page is asked for again on the next scroll.
        restartStub();
        fragment.onLastItemVisible();
        // restartStub resets the system property to the new port; 25 plus a last page of 5 gives
        // 30.
        waitFor(() -> grid.getCount() == 30);
        assertEquals("Guitar lesson 1", titles(grid).get(29));
        // With no further token, another scroll starts no load, so the footer stays hidden.
        fragment.onLastItemVisible();
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() throws Exception {
        GridView grid = startMain();
        // A refresh shows up as a new adapter on the grid, not as a changed count.
        ListAdapter before = grid.getAdapter();
        pull(R.id.list_videos);
        waitFor(() -> grid.getAdapter() != before);
        assertEquals(25, grid.getCount());
    }

    @Test
    public void searchFiltersTheGridAndAnEmptyQueryRestoresIt() throws Exception {
        GridView grid = startMain();
        // The upper-case query still matches; two of the 25 loaded titles contain "guitar", kept
        // in newest-first order.
        search("GUITAR");
        waitFor(() -> grid.getCount() == 2);
        assertEquals(asList("Guitar lesson 3", "Guitar lesson 2"), titles(grid));
        search("");
        assertEquals(25, grid.getCount());
    }

    @Test
    public void openingALatestVideoListsTheLatestAtIt() throws Exception {
        GridView grid = startMain();
        // With a null view, position 3 and id 3, this clicks the fourth cell.
        grid.performItemClick(null, 3, 3);
        ListPlaylistActivity screen = next(mMain, ListPlaylistActivity.class);
        assertEquals(3, screen.getIntent().getIntExtra("index", -1));
        // The new screen takes the title of the fourth latest video and lists the same videos as
        // the main grid.
        assertEquals("Camera review 3", screen.getTitle());
        assertEquals(titles(grid), titles(list(screen)));
    }

    @Test
    public void playlistsTabPagesAndComesBackFromTheCache() throws Exception {
        startMain();
        GridView grid = showPlaylists();
        assertEquals(25, grid.getCount());
        ((FragmentPlaylist) mMain.getFragmentManager().findFragmentById(R.id.container)).onLastItemVisible();
        // A pull while the next page loads does not refresh; 25 playlists plus 2 gives 27.
        assertFalse(pull(R.id.list_playlists));
        waitFor(() -> grid.getCount() == 27);

        // With the server stopped, switching away and back still shows 27, so the playlists come
        // from the cache.
        mStub.stop();
        mMain.findViewById(R.id.tab_lastest_video).performClick();
        assertEquals(27, showPlaylists().getCount());
    }

    @Test
    public void openingAPlaylistAfterASearchListsItsOwnVideos() throws Exception {
        startMain();
        GridView grid = showPlaylists();
        // The fourth playlist holds no videos, so the click shows a toast and starts no activity.
        grid.performItemClick(null, 3, 3);
        assertEquals(mMain.getString(R.string.info_no_video), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mMain).getNextStartedActivity());

        // After the filter leaves two, position 1 must open "Piano part 3", so the click is mapped
        // through the filtered list and not the full one.
        search("piano");
        waitFor(() -> grid.getCount() == 2);
        grid.performItemClick(null, 1, 1);
        ListPlaylistActivity screen = next(mMain, ListPlaylistActivity.class);
        assertEquals("Piano part 3", screen.getTitle());
        GridView videos = list(screen);
        waitFor(() -> videos.getCount() > 0);
        // Playlist items come in the playlist's own order, not by date.
        assertEquals(asList("Piano cover 1", "Piano cover 2", "Piano cover 3"), titles(videos));
    }

    @Test
    public void aPlaylistThatFailsToLoadShowsTheErrorAndNoResult() throws Exception {
        startMain();
        showPlaylists().performItemClick(null, 0, 0);
        // The server stops after the click but before next() builds the screen, so that screen's
        // fetch fails.
        mStub.stop();
        ListPlaylistActivity screen = next(mMain, ListPlaylistActivity.class);
        // A null result shows the no-result text together with the server-error toast.
        waitFor(() -> screen.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.info_server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineFirstLoadShowsTheToastAndNoGrid() {
        // With no active network, isOnline is false before MainActivity loads anything.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.info_lose_internet), ShadowToast.getTextOfLatestToast());
        // Offline, no adapter is ever set on the grid.
        assertNull(((PullToRefreshGridView) list(activity)).getRefreshableView().getAdapter());
    }

    @Test
    public void backShowsTheGridsAgainFromTheCache() throws Exception {
        startMain().performItemClick(null, 0, 0);
        ListPlaylistActivity screen = next(mMain, ListPlaylistActivity.class);
        // The server is stopped before back, so the 25 videos the new MainActivity shows can only
        // come from the cache.
        mStub.stop();
        screen.onBackPressed();
        MainActivity main = next(screen, MainActivity.class);
        assertEquals(25, shown(main, R.id.list_videos).getCount());
    }
}
