/*
 * Runs a native feed ad load for one placement. load() starts a sequenced request. request()
 * builds an adapter for one ad source through BaseAggrFeed.getAggrFeed and runs it, and the
 * adapter reports back through the load and show/click/close/error callbacks here. Loaded ads are
 * wrapped as NxFeedAd and held until onRequestSuccess hands them to the caller's listener. Show
 * and click events go to AdStatistics and AdEventReporter, tagged with the current sequence id,
 * before the caller hears of them, and isRequesting allows one load at a time.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.INxFeedListener;
import cn.net.dalralor.adsdk.ad.NxFeedAd;
import cn.net.dalralor.adsdk.ad.impls.aggregate.IAggrLoadListener;
import cn.net.dalralor.adsdk.AdEventReporter;
import cn.net.dalralor.adsdk.AdStatistics;
import cn.net.dalralor.adsdk.IAdVideoCallback;
import cn.net.dalralor.adsdk.AdRequestFailure;
import cn.net.dalralor.adsdk.AdSequenceRequest;
import cn.net.dalralor.adsdk.library.utils.AppInfoUtils;
import cn.net.dalralor.adsdk.library.utils.LogUtils;
import cn.net.dalralor.adsdk.models.AdRequestConfigVO;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AggrFeed implements IAdVideoCallback, IAggrFeedLoadListener, IAggrFeedListener {

    /**
     * Held weakly so this object does not keep the Activity alive; every use must allow for get()
     * returning null.
     */
    public WeakReference<Activity> activityRef;
    public String placeId;
    public INxFeedListener customFeedListener;

    /**
     * Adapter created by the latest request(); bindView delegates to it. Any request that passes
     * the type check replaces it, with null if the factory has no adapter for that type.
     */
    public BaseAggrFeed baseAggrFeed;
    /**
     * Number of ads asked for, set by load() and passed to each adapter through setAdCount before
     * it loads.
     */
    public int adCount;
    public AdStatistics processor;
    public AdSequenceRequest sequenceRequest;
    public float width;
    public float height;
    /**
     * Source string of the current request, used as the source tag in every reported event.
     */
    public String adxId;
    /**
     * Built by _onAdLoaded(List) and handed to the caller in onRequestSuccess. It stays null until
     * a list-carrying load arrives, and each such load replaces it.
     */
    public List<NxFeedAd> feedDataList;
    public IAggrLoadListener requestListener;

    /**
     * Set by load() and cleared only by onRequestFail or onRequestSuccess, so until one of those
     * arrives every later load() is ignored with a warning.
     */
    public boolean isRequesting;


    public AggrFeed(Activity activity, String placeId, INxFeedListener listener, float adWidth, float adHeight) {
        this.activityRef = new WeakReference<>(activity);
        this.placeId = placeId;
        this.customFeedListener = listener;
        this.width = adWidth;
        this.height = adHeight;
        this.processor = new AdStatistics();
        // The sequence request gets this object as its callback, so its outcome comes back through
        // onRequestFail and onRequestSuccess.
        this.sequenceRequest = new AdSequenceRequest(placeId, this);
    }

    /**
     * Runs one ad source. It checks, in order, that the Activity is alive, that the source string
     * maps to a known AdSourceType, and that the factory has an adapter for it. The first failing
     * check reports its error to the listener and returns. The listener is stored before the
     * checks so it receives later _onAdLoaded and _onAdNotLoaded calls.
     */
    @Override
    public void request(AdRequestConfigVO requestData, IAggrLoadListener listener) {
        this.requestListener = listener;
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            listener._onAdNotLoaded(AdError.ERROR_NOACTIVITY);
            return;
        }
        AdSourceType type = AdSourceType.getType(requestData.getSource());
        if (type == null) {
            listener._onAdNotLoaded(AdError.ERROR_SOURCE_UNSUPPORT);
            return;
        }
        // The adapter receives this object twice, as load listener and as event listener, so all
        // its results and events come back here.
        baseAggrFeed = BaseAggrFeed.getAggrFeed(type, activityRef.get(), requestData.getPlaceId(), this, this, width, height);
        if (baseAggrFeed == null) {
            listener._onAdNotLoaded(AdError.ERROR_SOURCE_UNSUPPORT);
            return;
        }
        // Must come before load(), since the adapter reads adCount when it loads.
        baseAggrFeed.setAdCount(adCount);
        adxId = requestData.getSource();
        // The load event is reported before the adapter starts, so it is recorded whatever the
        // outcome.
        AdEventReporter.reportLoad(placeId, adxId, sequenceRequest.getSequenceId());
        baseAggrFeed.load();
    }

    /**
     * Wraps each adapter item in a fresh NxFeedAd via copy and replaces the stored list; the
     * caller gets it later in onRequestSuccess, not here. An empty input gives an empty stored
     * list.
     */
    @Override
    public void _onAdLoaded(List<AggrFeedData> feedDataList) {
        this.feedDataList = new ArrayList<>();
        for (AggrFeedData feedData : feedDataList) {
            NxFeedAd nxFeedAd = new NxFeedAd();
            nxFeedAd.copy(feedData);
            this.feedDataList.add(nxFeedAd);
        }
        if (requestListener != null) {
            requestListener._onAdLoaded();
        }
    }

    @Override
    public void _onAdLoaded() {
        if (requestListener != null) {
            requestListener._onAdLoaded();
        }
    }

    @Override
    public void _onAdNotLoaded(AdError error) {
        if (requestListener != null) {
            requestListener._onAdNotLoaded(error);
        }
    }

    /**
     * Records the show with AdStatistics and AdEventReporter before telling the caller.
     */
    @Override
    public void onAdShow() {
        processor.onAdShow(activityRef.get());
        AdEventReporter.reportShow(placeId, adxId, sequenceRequest.getSequenceId());
        customFeedListener.onAdShow();
    }

    @Override
    public void onAdClicked() {
        processor.onAdClick(activityRef.get());
        AdEventReporter.reportClick(placeId, adxId, sequenceRequest.getSequenceId());
        customFeedListener.onAdClicked();
    }

    @Override
    public void onAdClose() {
        customFeedListener.onAdClose();
    }

    @Override
    public void onError(AdError error) {
        customFeedListener.onError(error);
    }

    /**
     * Any failure of the whole sequence reaches the caller as ERROR_NOAD, whatever the failure
     * holds, and frees the next load().
     */
    @Override
    public void onRequestFail(AdRequestFailure failure) {
        customFeedListener.onError(AdError.ERROR_NOAD);
        isRequesting = false;
    }

    /**
     * The flag is cleared last, so a load() called from inside the caller's onAdLoaded still sees
     * isRequesting set and is ignored.
     */
    @Override
    public void onRequestSuccess() {
        AdEventReporter.reportLoaded(placeId, adxId, sequenceRequest.getSequenceId());
        customFeedListener.onAdLoaded(feedDataList);
        isRequesting = false;
    }

    /**
     * Must run on the main thread; on any other thread the caller gets ERROR_MAIN_THREAD_ERR and
     * nothing else changes. A new sequence id is made before start(), so every event reported
     * during this load carries it.
     */
    public synchronized void load(int adCount) {
        if (AppInfoUtils.isMainThread()) {
            if (isRequesting) {
                LogUtils.w("上一次信息流请求未结束");
                return;
            }
            isRequesting = true;
            this.adCount = adCount;
            sequenceRequest.newSequence();
            processor.onLoad(activityRef.get(), placeId);
            sequenceRequest.start();
        } else {
            customFeedListener.onError(AdError.ERROR_MAIN_THREAD_ERR);
        }
    }

    /**
     * Does nothing before the first adapter exists or after a request whose source had no adapter.
     * Passing NxFeedAd where the adapter expects AggrFeedData compiles only because NxFeedAd is a
     * subtype of it.
     */
    public void bindView(NxFeedAd data, ViewGroup parent, View view, ViewGroup adContainer, List<View> clickViews) {
        if (baseAggrFeed != null) {
            baseAggrFeed.bindView(data, parent, view, adContainer, clickViews);
        }
    }
}
