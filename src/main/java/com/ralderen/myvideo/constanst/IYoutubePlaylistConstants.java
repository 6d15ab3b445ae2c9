package com.ralderen.myvideo.constanst;

public interface IYoutubePlaylistConstants {

    String URL_YOUTUBE_API = "https://www.googleapis.com/youtube/v3/";
    // When set, every request goes to this server instead, such as the stand-in of stubs/.
    String PROPERTY_YOUTUBE_API_URL = "youtube.api.url";

    /**
     * Each format takes one id; getList appends maxResults, key and pageToken after it with "&".
     */
    String FORMAT_URL_LASTEST_VIDEOS = "search?part=snippet&channelId=%s&type=video&order=date";
    String FORMAT_URL_PLAYLISTS = "playlists?part=snippet,contentDetails&channelId=%s";
    String FORMAT_URL_PLAYLIST_ITEMS = "playlistItems?part=snippet&playlistId=%s";
}
