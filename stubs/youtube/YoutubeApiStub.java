/*
 * Stand-in for YouTube's Data API v3, which can't be reached here. On a free loopback port it serves
 * search (the channel's videos, newest first), playlists and playlistItems from stubs/youtube.tsv,
 * paged with tokens of its own, and stubs/thumbnail.png as every thumbnail.
 */
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YoutubeApiStub {

    private final HttpServer mServer;
    // Tab-separated lines by their first field: "channel id", "v id date title", "p id title videoIds".
    private final Map<String, List<String[]>> mLines = new HashMap<>();

    public YoutubeApiStub() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/youtube.tsv"))) {
            String[] fields = line.split("\t", -1);
            mLines.computeIfAbsent(fields[0], kind -> new ArrayList<>()).add(fields);
        }
        mLines.get("v").sort((a, b) -> b[2].compareTo(a[2]));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getUrl() {
        return "http://localhost:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(uri.getQuery()).split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue[keyValue.length - 1]);
        }
        int status = 200;
        byte[] body;
        try {
            body = uri.getPath().endsWith(".png") ? Files.readAllBytes(Paths.get("stubs/thumbnail.png"))
                    : answer(uri.getPath(), query, "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/thumbnail.png").toString().getBytes("UTF-8");
        } catch (Exception e) {
            status = query.containsKey("key") ? 400 : 403;
            body = e.toString().getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject answer(String path, Map<String, String> query, String thumbnail) throws Exception {
        if (!query.containsKey("key")) {
            throw new IllegalArgumentException("The request has no API key.");
        }
        boolean isChannel = mLines.get("channel").get(0)[1].equals(query.get("channelId"));
        List<JSONObject> items = new ArrayList<>();
        if (path.endsWith("/search")) {
            // The type and order parameters are ignored here and videos always come newest first,
            // whereas the real API sorts by the order it is given.
            for (String[] video : isChannel ? mLines.get("v") : new ArrayList<String[]>()) {
                items.add(new JSONObject().put("id", new JSONObject().put("videoId", video[1]))
                        .put("snippet", snippet(video[3], thumbnail)));
            }
        } else if (path.endsWith("/playlists")) {
            for (String[] playlist : isChannel ? mLines.get("p") : new ArrayList<String[]>()) {
                items.add(new JSONObject().put("id", playlist[1]).put("snippet", snippet(playlist[2], thumbnail))
                        .put("contentDetails", new JSONObject().put("itemCount", videoIds(playlist).length)));
            }
        } else if (path.endsWith("/playlistItems")) {
            for (String[] playlist : mLines.get("p")) {
                // An unknown playlistId gives an empty item list with status 200 here, where the
                // real API answers 404.
                for (String id : playlist[1].equals(query.get("playlistId")) ? videoIds(playlist) : new String[0]) {
                    items.add(new JSONObject().put("snippet", snippet(title(id), thumbnail)
                            .put("resourceId", new JSONObject().put("videoId", id))));
                }
            }
        } else {
            throw new IllegalArgumentException("Unknown call " + path);
        }
        // A page token is the index of the page's first item.
        int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        int end = Math.min(items.size(), start + Integer.parseInt(query.getOrDefault("maxResults", "5")));
        JSONObject response = new JSONObject().put("items", new JSONArray(items.subList(start, end)));
        // Page tokens here are decimal item offsets, unlike the real API's opaque tokens, and
        // responses omit fields the real API sends, such as pageInfo.
        return end < items.size() ? response.put("nextPageToken", String.valueOf(end)) : response;
    }

    private static JSONObject snippet(String title, String thumbnail) throws JSONException {
        return new JSONObject().put("title", title)
                .put("thumbnails", new JSONObject().put("medium", new JSONObject().put("url", thumbnail)));
    }

    private String title(String videoId) {
        return mLines.get("v").stream().filter(video -> video[1].equals(videoId)).findFirst().get()[3];
    }

    private static String[] videoIds(String[] playlist) {
        return playlist[3].isEmpty() ? new String[0] : playlist[3].split(" ");
    }
}
