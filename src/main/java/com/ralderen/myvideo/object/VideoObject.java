/*
 * Holds a video's id, title and thumbnail URL, fixed at construction, and a page token that can
 * change: the token of the page after the one this object came from.
 */
package com.ralderen.myvideo.object;

public class VideoObject {

    private final String mId;
    private final String mTitle;
    private final String mThumbnail;
    /**
     * Not final, because setNextPageToken can replace it after loading.
     */
    private String mNextPageToken;

    public VideoObject(String id, String title, String thumbnail, String nextPageToken) {
        mId = id;
        mTitle = title;
        mThumbnail = thumbnail;
        mNextPageToken = nextPageToken;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        mNextPageToken = nextPageToken;
    }
}
