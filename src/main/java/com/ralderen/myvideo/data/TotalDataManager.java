/*
 * A single instance, built eagerly, holds plain fields with getters and setters. Nothing is
 * copied, so callers share the very list objects they set. No locking is done around reads or
 * writes.
 */
package com.ralderen.myvideo.data;

import com.ralderen.myvideo.object.PlaylistObject;
import com.ralderen.myvideo.object.VideoObject;

import java.util.ArrayList;

/** The channel id, and the lists that the screens loaded, kept while the process lives. */
public class TotalDataManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final TotalDataManager instance = new TotalDataManager();

    private String mChannelId;
    /**
     * Null until a list is set; the tests reset both lists to null before each case.
     */
    private ArrayList<VideoObject> mListLastestVideoObjects;
    private ArrayList<PlaylistObject> mListPlaylistObjects;

    public static TotalDataManager getInstance() {
        return instance;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public ArrayList<VideoObject> getListLastestVideoObjects() {
        return mListLastestVideoObjects;
    }

    public void setListLastestVideoObjects(ArrayList<VideoObject> listLastestVideoObjects) {
        mListLastestVideoObjects = listLastestVideoObjects;
    }

    public ArrayList<PlaylistObject> getListPlaylistObjects() {
        return mListPlaylistObjects;
    }

    public void setListPlaylistObjects(ArrayList<PlaylistObject> listPlaylistObjects) {
        mListPlaylistObjects = listPlaylistObjects;
    }
}
