/*
 * Adds to each GridAdapter cell a line with the playlist's number of videos, formatted from a
 * string resource.
 */
package com.ralderen.myvideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralderen.myvideo.R;
import com.ralderen.myvideo.object.PlaylistObject;

import java.util.ArrayList;

public class PlaylistAdapter extends GridAdapter<PlaylistObject> {

    public PlaylistAdapter(Context context, ArrayList<PlaylistObject> listObjects, ImageLoader imgFetcher) {
        super(context, listObjects, imgFetcher);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass first fills in the title and thumbnail, on a new or recycled cell.
        View view = super.getView(position, convertView, parent);
        TextView tvNumberVideos = view.findViewById(R.id.tv_number_videos);
        tvNumberVideos.setText(mContext.getString(R.string.format_number_videos, getItem(position).getNumberVideos()));
        // Made visible on every call, since GridAdapter's cells for the latest-videos grid use the
        // same item layout.
        tvNumberVideos.setVisibility(View.VISIBLE);
        return view;
    }
}
