/*
 * At start it stores the channel id in TotalDataManager, initialises the image loader once per
 * process and builds a loading dialog. It then hosts one fragment at a time in the container,
 * swapped by the tab group. The search box forwards every change of its text to whichever fragment
 * is shown. Public helpers show toasts, show and dismiss the loading dialog, and hide the
 * keyboard.
 */
package com.ralderen.myvideo;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralderen.myvideo.data.TotalDataManager;
import com.ralderen.myvideo.fragment.FragmentLatestVideo;
import com.ralderen.myvideo.fragment.FragmentPlaylist;

/** The app's start: a tab each for the latest videos and the playlists, and a search box. */
public class MainActivity extends Activity {

    /**
     * Public, and it holds the library's single shared loader instance.
     */
    public ImageLoader mImgFetcher;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the first fragment is added at the end of onCreate.
        TotalDataManager.getInstance().setChannelId(getString(R.string.channel_id));
        mImgFetcher = ImageLoader.getInstance();
        // The loader is process-wide, so it is initialised only once, even when a new MainActivity
        // is created, as ListPlaylistActivity does on back.
        if (!mImgFetcher.isInited()) {
            mImgFetcher.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // Created once and reused by showProgressDialog and dimissProgressDialog.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.info_loading));

        setContentView(R.layout.activity_main);
        // Each switch shows a new fragment, which brings its list back from TotalDataManager.
        ((RadioGroup) findViewById(R.id.tabs)).setOnCheckedChangeListener((group, checkedId) ->
                showFragment(checkedId == R.id.tab_playlist ? new FragmentPlaylist() : new FragmentLatestVideo()));
        // The first fragment is added directly, because the listener fires only on a later change
        // of the checked tab.
        showFragment(new FragmentLatestVideo());
    }

    private void showFragment(Fragment fragment) {
        // replace removes the fragment already shown, so only one list fragment sits in the
        // container; commit carries out the swap later, on the main looper.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each time the menu is created, a new SearchView is built and set as the action view of
        // an item that is always shown in the bar.
        SearchView searchView = new SearchView(this);
        menu.add(R.string.search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard, because filtering already happens as the
                // text changes.
                hiddenVirtualKeyBoard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The fragment in the container at that moment gets the query; if it is of neither
                // kind, nothing happens.
                Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof FragmentLatestVideo) {
                    ((FragmentLatestVideo) fragment).startSearch(newText);
                } else if (fragment instanceof FragmentPlaylist) {
                    ((FragmentPlaylist) fragment).startSearch(newText);
                }
                // Returning true marks the change as handled.
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void dimissProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Hides the soft keyboard through the decor view's window token, so no view needs focus.
     */
    public void hiddenVirtualKeyBoard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
