/*
 * Reads "index" and "lastest" from its intent. The latest list comes straight from the
 * TotalDataManager cache and is scrolled to the chosen item. A playlist's videos are fetched on a
 * DBTask and rendered when it ends. Offline, it only shows a toast. Back starts a new MainActivity
 * with a slide and finishes this screen.
 */
package com.ralderen.myvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.dobao.net.task.DBTask;
import com.dobao.net.task.IDBTaskListener;
import com.dobao.utils.ApplicationUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralderen.myvideo.adapter.LastestVideoAdapter;
import com.ralderen.myvideo.data.TotalDataManager;
import com.ralderen.myvideo.net.YoutubeNetUtils;
import com.ralderen.myvideo.object.PlaylistObject;
import com.ralderen.myvideo.object.VideoObject;

import java.util.ArrayList;

/**
 * Opened from a grid: with "lastest", the latest videos at the one at "index", else the videos of
 * the playlist at "index".
 */
public class ListPlaylistActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_playlist);

        // A missing index defaults to 0, the first item.
        int index = getIntent().getIntExtra("index", 0);
        if (getIntent().getBooleanExtra("lastest", false)) {
            ArrayList<VideoObject> listVideoObjects = TotalDataManager.getInstance().getListLastestVideoObjects();
            // The cached list must be set and must hold index, or this get throws; the screen
            // takes the title of the video that was opened.
            setTitle(listVideoObjects.get(index).getTitle());
            // The whole list is shown, then scrolled so that the opened video is selected (index 3
            // selects the fourth cell).
            renderGridView(listVideoObjects);
            ((GridView) findViewById(R.id.list_videos)).setSelection(index);
        } else {
            final PlaylistObject playlistObject = TotalDataManager.getInstance().getListPlaylistObjects().get(index);
            setTitle(playlistObject.getTitle());
            // The title is set before the online check, so an offline screen still names the
            // playlist but returns before any render.
            if (!ApplicationUtils.isOnline(this)) {
                showToast(R.string.info_lose_internet);
                return;
            }
            // The fetch runs off the main thread, and the result waits in the listener's field
            // between the background step and the post step.
            new DBTask(new IDBTaskListener() {

                private ArrayList<VideoObject> mListObjects;

                @Override
                public void onPreExcute() {

                }

                @Override
                public void onDoInBackground() {
                    // Only the first page is requested, with no page token and at most 25 videos;
                    // null means the request or the parsing failed.
                    mListObjects = YoutubeNetUtils.getListPlaylistVideoObjects(ListPlaylistActivity.this,
                            playlistObject.getId(), "YOUR_YOUTUBE_API_KEY", 25);
                }

                @Override
                public void onPostExcute() {
                    // On failure the toast is shown, and renderGridView then shows the no-result
                    // text, because it treats null like an empty list.
                    if (mListObjects == null) {
                        showToast(R.string.info_server_error);
                    }
                    renderGridView(mListObjects);
                }
            }).execute();
        }
    }

    private void renderGridView(ArrayList<VideoObject> listVideoObjects) {
        // A null or empty list shows the no-result view instead of setting an adapter.
        if (listVideoObjects != null && listVideoObjects.size() > 0) {
            ((GridView) findViewById(R.id.list_videos))
                    .setAdapter(new LastestVideoAdapter(this, listVideoObjects, ImageLoader.getInstance()));
        } else {
            findViewById(R.id.tv_no_result).setVisibility(View.VISIBLE);
        }
    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // MainActivity was finished on the way here.
        DirectionUtils.changeActivity(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right, true,
                new Intent(this, MainActivity.class));
    }
}
