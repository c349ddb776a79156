/*
 * Holds the tracking state of one ad: its item, its sent and deeplink flags, a touch listener and
 * an AdState tracker built around it. For interaction type 6, resolveClickUrl sends a GET to
 * clickAdUrl. On an OK response with ret 0 it keeps the parsed ClickResponse and writes its
 * dstlink into the NxAdResponse's download URL and into adItem.clickAdUrl, then runs onDone.
 */
package ad.tracking.state;

import android.content.Context;

import cn.net.dalralor.mobius.ad.NxAdResponse;

import com.google.gson.Gson;


import app.ad.net.AsyncPoster;
import app.ad.net.ClientInfo;
import app.ad.net.HttpResult;
import app.ad.net.PostCallback;
import app.ad.net.ResultCallback;
import app.ad.util.AdLog;
import app.ads.response.AdItem;
import app.ads.response.ClickResponse;

import okhttp3.Request;

/**
 * 表示每一个广告素材
 */
public class TrackedAd {

    /**
     * Null until resolveClickUrl receives an OK response whose ret is 0.
     */
    public ClickResponse clickResponse;
    public ClickTouchListener touchListener;
    public AdItem adItem;

    public boolean showSent;
    public boolean clickSent;

    // 各种下载相关的跳转状态
    public boolean deeplinkOpened;
    /**
     * This flag and deeplinkOpened above are each set true once by DeeplinkTracker under this
     * object's lock, so each deeplink event is posted at most once per ad.
     */
    public boolean deeplinkFailed;
    public boolean installed;
    public boolean started;

    public AdState tracker;

    /**
     * Only ad is stored; the tracker is built around this object and marked loaded only when an ad
     * item is present.
     */
    public TrackedAd(Context owner, String slotId, String logId, AdItem ad) {
        adItem = ad;
        clickSent = false;
        showSent = false;
        deeplinkOpened = false;
        deeplinkFailed = false;
        installed = false;
        started = false;
        tracker = new AdState(this);
        if (adItem != null) {
            tracker.markLoaded();
        }
    }

    //下载类广告回去获取下载地址
    public void resolveClickUrl(final NxAdResponse mobiusResponse, final Runnable onDone) {
        // A null item, or any interaction type other than 6, returns without a request and without
        // calling onDone.
        if (adItem == null) {
            return;
        }
        // 交互类型 6：需先请求 clickAdUrl 获取下载地址
        if (adItem.interactionType == 6) {
            final String trackUrl = adItem.clickAdUrl;
            final String userAgent = ClientInfo.getUserAgent(null);
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(HttpResult result) {
                    try {
                        // onDone runs only after an OK response with ret 0 has been applied. On any
                        // other status or ret, or an exception in this block, it is never called.
                        if (result.status == HttpResult.ResultStatus.OK) {
                            Gson gson = new Gson();
                            ClickResponse resp = gson.fromJson(result.json, ClickResponse.class);
                            // ret is boxed, so a response without it is rejected rather than
                            // unboxed; a missing data object throws inside the try and is logged.
                            if (resp != null && resp.ret != null && resp.ret == 0) {
                                clickResponse = resp;
                                //mobiusResponse materials 取链接
                                mobiusResponse.setDownloadUrl(clickResponse.data.dstlink);
                                //adItem data 取链接
                                adItem.clickAdUrl = clickResponse.data.dstlink;
                                onDone.run();
                            }
                        }
                    } catch (Throwable e) {

                        AdLog.log(0, "NxAd", new Object[]{"获取下载链接失败", e});
                    }
                }
            };
            // A failure while building or enqueuing the request is only logged, so onDone is not
            // called.
            try {
                Request getRequest = new Request.Builder()
                        .url(trackUrl)
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", userAgent)
                        .tag("get")
                        .build();
                PostCallback getCallback = new PostCallback(callback);
                if (AdLog.enabled) {
                    AdLog.log(2, "NxAd", new Object[]{"AsyncGet " + trackUrl});
                }
                AsyncPoster.getClient().newCall(getRequest).enqueue(getCallback);
            } catch (Throwable e) {
                if (AdLog.enabled) {
                    AdLog.log(2, "NxAd", new Object[]{"AsyncGet exception: ", e});
                }
            }
        }
    }
}
