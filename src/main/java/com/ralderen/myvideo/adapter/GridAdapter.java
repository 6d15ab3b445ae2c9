/*
 * Keeps two lists: the full one and the one shown. getCount, getItem and getView read only the
 * shown list. The filter replaces it with a new list, and setListObjects makes it the full list
 * again. Cells are inflated from one item layout or reused when the grid hands one back, and the
 * image loader from the constructor fills their thumbnails.
 */
package com.ralderen.myvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralderen.myvideo.R;
import com.ralderen.myvideo.object.VideoObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows objects as grid cells of thumbnail and title. Its filter shows the objects of the full
 * list whose title holds the query, without changing that list.
 */
public class GridAdapter<T extends VideoObject> extends BaseAdapter implements Filterable {

    /**
     * Protected so that subclasses can build strings from resources.
     */
    protected final Context mContext;
    private final ImageLoader mImgFetcher;
    /**
     * The unfiltered list, which the filter reads from.
     */
    private ArrayList<T> mListAllObjects;
    /**
     * The list shown; it is the same object as mListAllObjects until a filter publishes its
     * results.
     */
    private ArrayList<T> mListObjects;

    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            // Both sides are lower-cased with the default locale, so the match ignores case:
            // "GUITAR" matches "Guitar lesson 3"; an empty query is contained in every title, so
            // it keeps all objects.
            String lowerQuery = query.toString().toLowerCase(Locale.getDefault());
            // A new list, so filtering leaves the full list unchanged and keeps its order.
            ArrayList<T> list = new ArrayList<>();
            for (T object : mListAllObjects) {
                if (object.getTitle().toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                    list.add(object);
                }
            }
            FilterResults results = new FilterResults();
            results.values = list;
            results.count = list.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence query, FilterResults results) {
            // Runs on the main thread, after performFiltering has finished on a worker thread.
            mListObjects = (ArrayList<T>) results.values;
            notifyDataSetChanged();
        }
    };

    public GridAdapter(Context context, ArrayList<T> listObjects, ImageLoader imgFetcher) {
        mContext = context;
        mImgFetcher = imgFetcher;
        // Both fields hold the caller's own list object, so later changes to that list show after
        // notifyDataSetChanged.
        mListAllObjects = mListObjects = listObjects;
    }

    public void setListObjects(ArrayList<T> listObjects, boolean isClearOld) {
        if (isClearOld) {
            // isClearOld empties the old shown list object in place before it is replaced.
            mListObjects.clear();
        }
        // Any filter result is dropped, because both fields now point to the new list.
        mListAllObjects = mListObjects = listObjects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mListObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so one id names different objects before and after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new cell is inflated; a recycled cell still gets its title and image set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid, parent, false);
        }
        T object = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(object.getTitle());
        // displayImage loads the thumbnail URL into the view asynchronously.
        mImgFetcher.displayImage(object.getThumbnail(), (ImageView) convertView.findViewById(R.id.img_thumbnail));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
