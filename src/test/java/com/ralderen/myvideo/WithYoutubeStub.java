/*
 * Before each test it clears the two cached lists and starts a new server, whose address reaches
 * YoutubeNetUtils through the youtube.api.url system property; after each test it stops the
 * server. Helpers start MainActivity, switch to the playlists tab, wait until a grid shows items
 * by polling while running the main looper, and read a grid's titles.
 */
package com.ralderen.myvideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralderen.myvideo.data.TotalDataManager;
import com.ralderen.myvideo.object.VideoObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import youtube.YoutubeApiStub;

/** Runs the app against the API stand-in of stubs/, on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithYoutubeStub {

    protected YoutubeApiStub mStub;
    protected MainActivity mMain;

    @Before
    public void startStub() throws IOException {
        // The cache outlives a test, as it does a screen.
        TotalDataManager.getInstance().setListLastestVideoObjects(null);
        TotalDataManager.getInstance().setListPlaylistObjects(null);
        restartStub();
    }

    @After
    public void stopStub() {
        mStub.stop();
    }

    protected void restartStub() throws IOException {
        mStub = new YoutubeApiStub();
        // The key must match IYoutubePlaylistConstants.PROPERTY_YOUTUBE_API_URL; each restart gets
        // a new port, so the property is set again.
        System.setProperty("youtube.api.url", mStub.getUrl());
    }

    /** Runs the main looper until the condition holds, as loads and filters end on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 tries 10 ms apart, about five seconds, after which the final assert fails the
        // test if the condition still doesn't hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs whatever background work has posted to the main thread, such as AsyncTask
            // results.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the app and gives its latest-videos grid once that shows items. */
    protected GridView startMain() throws InterruptedException {
        // setup() takes the activity through create, start, resume and becoming visible.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shown(mMain, R.id.list_videos);
    }

    protected GridView showPlaylists() throws InterruptedException {
        mMain.findViewById(R.id.tab_playlist).performClick();
        return shown(mMain, R.id.list_playlists);
    }

    protected static GridView shown(Activity activity, int gridId) throws InterruptedException {
        // Lets the fragment transaction from the tab switch commit before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The pull-to-refresh view wraps the GridView that holds the adapter.
        GridView grid = ((PullToRefreshGridView) activity.findViewById(gridId)).getRefreshableView();
        waitFor(() -> grid.getCount() > 0);
        return grid;
    }

    protected static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each item is cast to VideoObject, which PlaylistObject extends, so this reads both
            // grids.
            titles.add(((VideoObject) grid.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }
}
