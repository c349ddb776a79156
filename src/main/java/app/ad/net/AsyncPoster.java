/*
 * Sends one asynchronous POST through a lazily created shared OkHttp client and reports the
 * outcome to a ResultCallback. The URL is the host followed by the RequestParams query string, and
 * the JSON body is sent encrypted as plain text when AdConfig.encryptEnabled is set. A failure
 * while building or enqueueing the request is reported at once on the caller's thread, while
 * network results arrive later through PostCallback on OkHttp's thread.
 */
package app.ad.net;

import app.ad.config.AdConfig;
import app.ad.util.AdLog;
import app.ad.util.Encryptor;

import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AsyncPoster {
    public static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls create just one client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static void post2(String host, String userAgent, RequestParams params, JsonObject body, final ResultCallback callback) {
        Request req = null;
        String url;
        try {
            url = String.format("%s%s", host, params.toQueryString());

            MediaType mediaType = MediaType.parse(ClientInfo.contentType());
            String src = body.toString();
            String data = AdConfig.encryptEnabled && src != null ? Encryptor.encrypt(src) : src;
            RequestBody requestBody = RequestBody.create(mediaType, data);

            // The "post" tag makes HttpResult parse the response body as JSON.
            req = new Request.Builder().url(url)
                    .addHeader("Content-Type", AdConfig.encryptEnabled ? "text/plain;charset=UTF-8" : "application/json;charset=UTF-8")
                    .post(requestBody).removeHeader("User-Agent").addHeader("User-Agent", userAgent)
                    .tag("post").build();

            PostCallback postCallback = new PostCallback(callback);
            if (AdLog.enabled) {
                AdLog.log(2, "NxAd", new Object[]{"AsyncPost " + url});
            }
            getClient().newCall(req).enqueue(postCallback);
        } catch (Throwable e) {
            if (AdLog.enabled) {
                AdLog.log(2, AsyncPoster.class, new Object[]{"AsyncPost exception：", e});
            }
            HttpResult result = new HttpResult(e);
            callback.onResult(result);
        }
    }
}
