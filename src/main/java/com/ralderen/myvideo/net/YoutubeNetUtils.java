/*
 * Builds a request URL for one of three list calls and reads the whole response body. Shared code
 * pulls out each item's snippet, its medium thumbnail URL and the page token, and a parser for
 * each call builds the object. The base URL comes from a system property when one is set, so tests
 * can point it at a local server. Every failure, from the network to a missing JSON field, ends as
 * null.
 */
package com.ralderen.myvideo.net;

import android.content.Context;

import com.ralderen.myvideo.constanst.IYoutubePlaylistConstants;
import com.ralderen.myvideo.object.PlaylistObject;
import com.ralderen.myvideo.object.VideoObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/** YouTube Data API calls: each gives the page's objects, carrying its nextPageToken or "", or null. */
public class YoutubeNetUtils implements IYoutubePlaylistConstants {

    /**
     * Builds one object from an item; the shared fields arrive already extracted, so each call
     * only reads where its own id sits.
     */
    private interface ItemParser<T> {
        T parse(JSONObject item, JSONObject snippet, String thumbnail, String nextPageToken) throws JSONException;
    }

    /**
     * Search results keep the id in an object, at id.videoId.
     */
    public static ArrayList<VideoObject> getListVideoObjects(Context context, String channelId, String apiKey,
                                                             int maxResults, String pageToken) {
        return getList(String.format(FORMAT_URL_LASTEST_VIDEOS, channelId), apiKey, maxResults, pageToken,
                (item, snippet, thumbnail, token) -> new VideoObject(item.getJSONObject("id").getString("videoId"),
                        snippet.getString("title"), thumbnail, token));
    }

    public static ArrayList<PlaylistObject> getListPlaylistObjects(Context context, String channelId, String apiKey,
                                                                   int maxResults, String pageToken) {
        // Playlists have a plain string id, and their video count comes from
        // contentDetails.itemCount, which the URL requests through part=contentDetails.
        return getList(String.format(FORMAT_URL_PLAYLISTS, channelId), apiKey, maxResults, pageToken,
                (item, snippet, thumbnail, token) -> new PlaylistObject(item.getString("id"), snippet.getString("title"),
                        thumbnail, token, item.getJSONObject("contentDetails").getInt("itemCount")));
    }

    public static ArrayList<VideoObject> getListPlaylistVideoObjects(Context context, String playlistId, String apiKey,
                                                                     int maxResults) {
        // This call passes no page token, so it fetches only the first page; the video id sits at
        // snippet.resourceId.videoId.
        return getList(String.format(FORMAT_URL_PLAYLIST_ITEMS, playlistId), apiKey, maxResults, null,
                (item, snippet, thumbnail, token) -> new VideoObject(
                        snippet.getJSONObject("resourceId").getString("videoId"), snippet.getString("title"), thumbnail, token));
    }

    private static <T> ArrayList<T> getList(String path, String apiKey, int maxResults, String pageToken,
                                            ItemParser<T> parser) {
        // Example: the default base, path "playlistItems?part=snippet&playlistId=PL1", 25, key K
        // and no token give .../playlistItems?part=snippet&playlistId=PL1&maxResults=25&key=K;
        // ids, key and token go in as they are, without encoding.
        String url = System.getProperty(PROPERTY_YOUTUBE_API_URL, URL_YOUTUBE_API) + path + "&maxResults=" + maxResults
                + "&key=" + apiKey + (pageToken != null ? "&pageToken=" + pageToken : "");
        // An error status throws here, as does a body that isn't the JSON asked for: both give null.
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token; an empty body
            // throws NoSuchElementException, which is caught below.
            JSONObject response = new JSONObject(scanner.useDelimiter("\\A").next());
            // optString gives "" when the field is absent, as it is on the last page.
            String nextPageToken = response.optString("nextPageToken");
            // A missing items array throws, and so does any item without the
            // snippet.thumbnails.medium.url path; either way the whole call gives null.
            JSONArray items = response.getJSONArray("items");
            ArrayList<T> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                String thumbnail = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                // Every object of one page gets the same token, the one for the page after it.
                list.add(parser.parse(item, snippet, thumbnail, nextPageToken));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
