/*
 * Shows the channel's playlists in a pull-to-refresh grid, fetched 25 at a time through
 * YoutubeNetUtils and cached in the TotalDataManager singleton so a rebuilt view reuses them.
 * findView renders the cached list or starts a first load. Pull-to-refresh refetches page one, and
 * scrolling to the last item appends the next page using the token held by the first playlist.
 * renderGridView swaps in a list and rebuilds the adapter, while isAllowAddPage and
 * isStartAddingPage keep at most one append running, and tapping a playlist that has videos opens
 * ListPlaylistActivity at its index.
 */
package com.ralderen.myvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderen.abtractclass.fragment.DBFragment;
import com.ralderen.myvideo.DirectionUtils;
import com.ralderen.myvideo.ListPlaylistActivity;
import com.ralderen.myvideo.MainActivity;
import com.ralderen.myvideo.R;
import com.ralderen.myvideo.adapter.PlaylistAdapter;
import com.ralderen.myvideo.constanst.IYoutubePlaylistConstants;
import com.ralderen.myvideo.data.TotalDataManager;
import com.ralderen.myvideo.net.YoutubeNetUtils;
import com.ralderen.myvideo.object.PlaylistObject;
import com.dobao.net.task.DBTask;
import com.dobao.net.task.IDBConstantURL;
import com.dobao.net.task.IDBTaskListener;
import com.dobao.utils.ApplicationUtils;
import com.dobao.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class FragmentPlaylist extends DBFragment implements IYoutubePlaylistConstants, IDBConstantURL, PullToRefreshBase.OnLastItemVisibleListener {

    public static final String TAG = FragmentPlaylist.class.getSimpleName();

    private MainActivity mContext;
    private PullToRefreshGridView mGridView;
    private PlaylistAdapter mListPlaylistAdapter;
    /**
     * Posts delayed search filters; emptied before each full reload and on destroy so none fires
     * against a replaced or destroyed adapter.
     */
    private Handler mHandler = new Handler();
    private ArrayList<PlaylistObject> mListPlaylistObjects;
    /**
     * True while the current list carries a non-empty next-page token; set in renderGridView and
     * after each append.
     */
    private boolean isAllowAddPage;
    /**
     * Marks an append in flight: it stops a second append, turns pull-to-refresh into a no-op and
     * suppresses search filtering until the request ends.
     */
    private boolean isStartAddingPage;
    private RelativeLayout mFooterView;
    private TextView mTvNoResult;
    /**
     * Latest load task, kept so onDestroy can cancel it.
     */
    private DBTask mDbTask;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    @Override
    public void findView() {
        mContext = (MainActivity) getActivity();

        mGridView = mRootView.findViewById(R.id.list_playlists);

        mTvNoResult = mRootView.findViewById(R.id.tv_no_result);
        mFooterView = mRootView.findViewById(R.id.layout_footer);

        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                mContext.hiddenVirtualKeyBoard();
                startLoadPlaylist(false);
            }
        });

        // A non-empty cached list is displayed directly with no request.
        ArrayList<PlaylistObject> mListObjects = TotalDataManager.getInstance().getListPlaylistObjects();

        if (mListObjects != null && mListObjects.size() > 0) {
            renderGridView(mListObjects);
        } else {
            // The first load passes true to show the progress dialog; refreshes pass false and
            // rely on the grid's indicator.
            startLoadPlaylist(true);
        }

    }

    private void startLoadPlaylist(final boolean isShowDialog) {
        if (!ApplicationUtils.isOnline(mContext)) {
            mContext.showToast(R.string.info_lose_internet);
            // The refresh indicator is stopped even offline so the grid leaves its refreshing
            // state.
            mGridView.onRefreshComplete();
        } else {
            // A refresh during an append only finishes the indicator, since rebuilding the list
            // would replace it underneath the append.
            if (!isStartAddingPage) {

                // Discards any pending search filter before the adapter is replaced.
                mHandler.removeCallbacksAndMessages(null);

                final String channelId = TotalDataManager.getInstance().getChannelId();

                mDbTask = new DBTask(new IDBTaskListener() {
                    // Holds the fetched page between the background step and onPostExcute.
                    private ArrayList<PlaylistObject> mListObjects;

                    @Override
                    public void onPreExcute() {
                        if (isShowDialog) {
                            mContext.showProgressDialog();
                        }
                    }

                    @Override
                    public void onDoInBackground() {
                        mListObjects = YoutubeNetUtils.getListPlaylistObjects(mContext, channelId, "YOUR_YOUTUBE_API_KEY",
                                25, null);
                        // The result is cached whatever it is, so a null or empty refresh also
                        // replaces the cached playlists.
                        TotalDataManager.getInstance().setListPlaylistObjects(mListObjects);
                    }

                    @Override
                    public void onPostExcute() {
                        mContext.dimissProgressDialog();
                        mGridView.onRefreshComplete();
                        // renderGridView handles a null or empty result by showing the no-result
                        // text.
                        renderGridView(mListObjects);
                    }
                });
                mDbTask.execute();
            } else {
                mGridView.onRefreshComplete();
            }


        }
    }

    public void renderGridView(ArrayList<PlaylistObject> mListObjects) {
        // The previous list is emptied before being dropped; on the refresh path the cache already
        // holds the new result by the time this runs.
        if (mListPlaylistObjects != null) {
            mListPlaylistObjects.clear();
            mListPlaylistObjects = null;
        }

        mGridView.setAdapter(null);
        mListPlaylistAdapter = null;
        mListPlaylistObjects = mListObjects;
        // Reset so paging can start again on the new list.
        isStartAddingPage = false;

        if (mListObjects != null && mListObjects.size() > 0) {
            mTvNoResult.setVisibility(View.GONE);

            mListPlaylistAdapter = new PlaylistAdapter(mContext, mListPlaylistObjects, mContext.mImgFetcher);
            mGridView.setAdapter(mListPlaylistAdapter);

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PlaylistObject mPlaylistObject = mListPlaylistAdapter.getItem(position);
                    // A playlist reporting zero or fewer videos is not opened; a toast is shown
                    // instead.
                    if (mPlaylistObject.getNumberVideos() <= 0) {
                        mContext.showToast(R.string.info_no_video);
                    } else {
                        Intent mIt = new Intent(mContext, ListPlaylistActivity.class);
                        // The position may point into a filtered adapter, so the item is looked up
                        // in the full list.
                        mIt.putExtra("index", mListPlaylistObjects.indexOf(mPlaylistObject));
                        DirectionUtils.changeActivity(mContext, R.anim.slide_in_from_right, R.anim.slide_out_to_left, true, mIt);
                    }
                }
            });

            // Paging depends on the token, not the page size: an empty token on the first playlist
            // means there is no next page.
            String nextPageToken = mListPlaylistObjects.get(0).getNextPageToken();

            isAllowAddPage = !StringUtils.isStringEmpty(nextPageToken);

            if (isAllowAddPage) {
                mGridView.setOnLastItemVisibleListener(this);
            } else {
                mGridView.setOnLastItemVisibleListener(null);
            }

        } else {
            mTvNoResult.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDbTask != null) {
            mDbTask.cancel(true);
            mDbTask = null;
        }

        mHandler.removeCallbacksAndMessages(null);
    }

    private void showFooterView() {
        if (mFooterView.getVisibility() != View.VISIBLE)
            mFooterView.setVisibility(View.VISIBLE);

    }

    private void hideFooterView() {
        if (mFooterView.getVisibility() == View.VISIBLE)
            mFooterView.setVisibility(View.GONE);
    }

    @Override
    public void onLastItemVisible() {
        // Does nothing before a list is rendered; when paging is off or a refresh runs, it only
        // hides the footer.
        if (mListPlaylistAdapter != null) {
            if (!isAllowAddPage || mGridView.isRefreshing()) {
                hideFooterView();
            } else {
                if (ApplicationUtils.isOnline(mContext)) {
                    showFooterView();
                    // Repeated last-item callbacks start just one request, since the flag stays
                    // set until onPostExcute or the offline branch clears it.
                    if (!isStartAddingPage) {
                        isStartAddingPage = true;
                        onLoadNextPlaylist();
                    }
                }
            }
        }
    }

    /**
     * After 500 ms, applies the query to the adapter's filter unless a refresh or append is
     * running; an empty query restores the full list in the adapter.
     */
    public void startSearch(final String query) {

        if (!StringUtils.isStringEmpty(query)) {
            if (!mGridView.isRefreshing()) {
                if (!isStartAddingPage) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mListPlaylistAdapter != null) {
                                mListPlaylistAdapter.getFilter().filter(query);
                            }
                        }
                    }, 500);
                }
            }
        } else {
            if (mListPlaylistAdapter != null) {
                mListPlaylistAdapter.setListObjects(mListPlaylistObjects, false);
            }
        }
    }

    private void onLoadNextPlaylist() {
        if (!ApplicationUtils.isOnline(mContext)) {
            mContext.showToast(R.string.info_lose_internet);
            // Clearing the flag offline lets a later scroll retry.
            isStartAddingPage = false;
            hideFooterView();
        } else {
            final String channelId = TotalDataManager.getInstance().getChannelId();
            // All playlists share one token because each append rewrites it on every item, so item
            // 0 names the next page.
            final String nextPageToken = mListPlaylistObjects.get(0).getNextPageToken();

            mDbTask = new DBTask(new IDBTaskListener() {
                private ArrayList<PlaylistObject> mListObjects;

                @Override
                public void onPreExcute() {
                }

                @Override
                public void onDoInBackground() {
                    mListObjects = YoutubeNetUtils.getListPlaylistObjects(mContext, channelId, "YOUR_YOUTUBE_API_KEY",
                            25, nextPageToken);
                }

                @Override
                public void onPostExcute() {
                    mContext.dimissProgressDialog();
                    // The flag and footer are reset first so paging is unblocked on every outcome.
                    isStartAddingPage = false;
                    hideFooterView();
                    // Null means the request failed, so paging stays allowed and a later scroll
                    // retries; an empty page ends paging.
                    if (mListObjects == null) {
                        mContext.showToast(R.string.info_server_error);
                    } else if (mListObjects.size() > 0) {
                        // This local shadows the outer token and holds the one returned with the
                        // new page; copying it onto every existing playlist keeps item 0 current,
                        // so after page one with token A, receiving page two with token B leaves
                        // all items on B.
                        String nextPageToken = mListObjects.get(0).getNextPageToken();
                        for (PlaylistObject mPlaylistObject : mListPlaylistObjects) {
                            mPlaylistObject.setNextPageToken(nextPageToken);
                        }

                        for (PlaylistObject mPlaylistObject : mListObjects) {
                            mListPlaylistObjects.add(mPlaylistObject);
                        }

                        mListPlaylistAdapter.notifyDataSetChanged();

                        // The extended list object itself is cached, so a rebuilt view shows every
                        // page loaded so far.
                        TotalDataManager.getInstance().setListPlaylistObjects(mListPlaylistObjects);
                        // An empty token from the latest page stops further appends.
                        isAllowAddPage = !StringUtils.isStringEmpty(nextPageToken);
                    } else {
                        isAllowAddPage = false;
                    }
                }
            });
            mDbTask.execute();
        }
    }

}
