/*
 * Base fragment that builds its view in two steps: the subclass inflates the layout, then looks up
 * its child views in it.
 */
package com.ralderen.abtractclass.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DBFragment extends Fragment {

    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView is set before findView runs, so findView can search inside it.
        mRootView = onInflateLayout(inflater, container, savedInstanceState);
        findView();
        return mRootView;
    }

    public abstract View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void findView();
}
