/*
 * A GridAdapter fixed to VideoObject; it only passes its arguments on to GridAdapter and adds no
 * behaviour of its own.
 */
package com.ralderen.myvideo.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralderen.myvideo.object.VideoObject;

import java.util.ArrayList;

public class LastestVideoAdapter extends GridAdapter<VideoObject> {

    public LastestVideoAdapter(Context context, ArrayList<VideoObject> listObjects, ImageLoader imgFetcher) {
        super(context, listObjects, imgFetcher);
    }
}
