package space.belverix.autowallpaper.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NetworkUtil {
    /**
     * Base address of the backend, from the system property autowallpaper.server when set. Only
     * BING_URL and BING_RANDOM_PICTURES include it; the path constants are relative to it.
     */
    public static final String MAIN = System.getProperty("autowallpaper.server", "http://203.0.113.10:8001");
    public static final String BING_URL = MAIN + "/api/bingPicture";
    public static final String ACCORDING_PAGE = "/api/bing/history/";
    public static final String COUNT = "/api/bing/history/count";
    public static final String BING_RANDOM_PICTURES = MAIN + "/api/randomBingPictures";

    public static void sendOkHttpRequest(String url, Callback callback){
        // Creates a new client for each call. The callback runs on an OkHttp background thread,
        // not the main thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }
}
