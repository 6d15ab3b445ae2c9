package com.ralderen.myvideo.object;

/** A playlist: a video's fields and its number of videos. */
public class PlaylistObject extends VideoObject {

    private final int mNumberVideos;

    public PlaylistObject(String id, String title, String thumbnail, String nextPageToken, int numberVideos) {
        super(id, title, thumbnail, nextPageToken);
        // The playlist's contentDetails.itemCount, read with the page.
        mNumberVideos = numberVideos;
    }

    public int getNumberVideos() {
        return mNumberVideos;
    }
}
