/*
 * Sends the SDK's GET requests for media config, ad-place config and ad events through one shared
 * OkHttpClient. Each public method fills a RequestParams with its keys and hands it to asyncGet.
 * asyncGet appends the params' query string to the base URL and path, then enqueues the call.
 * Results reach the caller's RequestCallback through an OkCallback wrapper.
 */
package cn.net.dalralor.adsdk.models;

import cn.net.dalralor.adsdk.AdCore;
import cn.net.dalralor.adsdk.AdResponse;
import cn.net.dalralor.adsdk.OkCallback;
import cn.net.dalralor.adsdk.RequestCallback;
import cn.net.dalralor.adsdk.RequestParams;
import cn.net.dalralor.adsdk.library.utils.LogUtils;

import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class Requests {

    public static final String PATH_GET_AD_PLACE_CONFIG = "/media/place/config";
    public static final String PATH_GET_MEDIA_CONFIG = "/media/config";
    public static final String PATH_AD_EVENT = "/ad/event";

    public static final String PARAMS_KEY_AD_PLACE_ID = "placeId";
    public static final String PARAMS_KEY_ADX_ID = "adxId";
    public static final String PARAMS_KEY_SIGNED_INFO = "info";
    public static final String PARAMS_KEY_USER_ID = "udid";
    public static final String PARAMS_KEY_AD_EVENT_TYPE = "type";

    public OkHttpClient client;

    public static Requests instance;

    public Requests() {
        client = new OkHttpClient();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance, and so only one
     * client.
     */
    public synchronized static Requests getInstance() {
        if (instance == null) {
            instance = new Requests();
        }
        return instance;
    }

    /**
     * Base URL, path and query string are joined with no separator added between them. Anything
     * thrown while building or enqueuing, such as an invalid URL or null params, is reported
     * through callback.onError on the caller's thread instead of escaping.
     */
    private void asyncGet(String path, RequestParams params, RequestCallback callback) {
        try {
            String url = String.format("%s%s%s", "https://sdk.ad.adnetwork.example/api", path, params.toQueryString());
            Request request = new Request.Builder().url(url).build();
            Call call = client.newCall(request);
            OkCallback nxCallback = new OkCallback(callback);
            if (LogUtils.isEnabled()) {
                LogUtils.d("NxAdSDK", "asyncGet " + url);
            }
            call.enqueue(nxCallback);
        } catch (Throwable e) {
            if (LogUtils.isEnabled()) {
                LogUtils.d("NxAdSDK", "asyncGet exception: ", e);
            }
            callback.onError(new AdResponse(e));
        }
    }

    /**
     * Reports an ad event: the event type, place id, adx id and signed info string go to the event
     * path as query parameters.
     */
    public void sendEvent(int type, String placeId, String adxId, String signedInfo, RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put(PARAMS_KEY_AD_EVENT_TYPE, type);
        params.put(PARAMS_KEY_AD_PLACE_ID, placeId);
        params.put(PARAMS_KEY_ADX_ID, adxId);
        params.put(PARAMS_KEY_SIGNED_INFO, signedInfo);
        asyncGet(PATH_AD_EVENT, params, callback);
    }

    public void getAdPlaceConfig(String placeId, RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put(PARAMS_KEY_AD_PLACE_ID, placeId);
        // The udid is URL-encoded here with the platform default charset before it is added.
        params.put(PARAMS_KEY_USER_ID, URLEncoder.encode(AdCore.getInstance().getUdid()));
        asyncGet(PATH_GET_AD_PLACE_CONFIG, params, callback);
    }

    public void getMediaConfig(RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put(PARAMS_KEY_USER_ID, URLEncoder.encode(AdCore.getInstance().getUdid()));
        asyncGet(PATH_GET_MEDIA_CONFIG, params, callback);
    }
}
