/*
 * Runs an express feed ad load for one placement, in the same shape as the native feed path.
 * load() starts a sequenced request, request() builds a source adapter through
 * BaseAggrFeedExpress.getAggrFeedExpress, and the adapter reports back through the callbacks here.
 * Unlike the native path, ads go to the caller as soon as the adapter delivers them, and
 * onRequestSuccess only reports. Every delivered ad stays in feedDataList, which close and
 * render-failure callbacks search by the adapter's ad object to find the NxFeedExpressAd to hand
 * back, removing it once matched.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.feed.express;

import android.app.Activity;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.INxFeedExpressListener;
import cn.net.dalralor.adsdk.ad.NxFeedExpressAd;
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

public class AggrFeedExpress implements IAdVideoCallback, IAggrFeedExpressLoadListener, IAggrFeedExpressListener {

    public WeakReference<Activity> activityRef;
    public String placeId;

    public BaseAggrFeedExpress baseAggrFeedExpress;
    public int adCount;
    public INxFeedExpressListener customFeedListener;
    public float width;
    public float height;
    public AdStatistics processor;
    public AdSequenceRequest sequenceRequest;
    public String adxId;
    /**
     * Created once and only appended to across loads; entries leave it only on close, render
     * failure or onDestroy.
     */
    public List<NxFeedExpressAd> feedDataList;
    public IAggrLoadListener requestListener;

    /**
     * Cleared only by onRequestFail or onRequestSuccess; until then load() ignores new calls.
     */
    public boolean isRequesting;

    public AggrFeedExpress(Activity activity, String placeId, INxFeedExpressListener customFeedListener, float width, float height) {
        this.activityRef = new WeakReference<>(activity);
        this.placeId = placeId;
        this.customFeedListener = customFeedListener;
        this.width = width;
        this.height = height;
        this.processor = new AdStatistics();
        this.feedDataList = new ArrayList<>();
        this.sequenceRequest = new AdSequenceRequest(placeId, this);
    }

    /**
     * Same checks in the same order as the native path: live Activity, known source type,
     * available adapter, with each failure going to the listener before returning. A null factory
     * result still overwrites the previous adapter field.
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
        // This object is both the load listener and the event listener of the adapter.
        baseAggrFeedExpress = BaseAggrFeedExpress.getAggrFeedExpress(type, activityRef.get(), requestData.getPlaceId(), this, this, width, height);
        if (baseAggrFeedExpress == null) {
            listener._onAdNotLoaded(AdError.ERROR_SOURCE_UNSUPPORT);
            return;
        }
        // Set before load(), which reads it.
        baseAggrFeedExpress.setAdCount(adCount);
        adxId = requestData.getSource();
        AdEventReporter.reportLoad(placeId, adxId, sequenceRequest.getSequenceId());
        baseAggrFeedExpress.load();
    }

    /**
     * Wraps each item via copy, appends the batch to feedDataList and hands only this batch to the
     * caller, then tells the request listener. After two loads of 3 ads each, the caller has seen
     * two lists of 3 while feedDataList holds 6.
     */
    @Override
    public void _onAdLoaded(List<AggrFeedExpressData> data) {
        List<NxFeedExpressAd> loadedAds = new ArrayList<>();
        for (AggrFeedExpressData expressData : data) {
            NxFeedExpressAd nativeAd = new NxFeedExpressAd();
            nativeAd.copy(expressData);
            loadedAds.add(nativeAd);
        }
        feedDataList.addAll(loadedAds);
        customFeedListener.onAdLoaded(loadedAds);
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

    /**
     * Finds the first entry whose getClazz() is the same object (==) as the one the adapter
     * reports, tells the caller and removes it. The break right after remove stops the for-each
     * from advancing its iterator over the changed list. With no match, no callback is made.
     */
    @Override
    public void onAdClose(Object clazz) {
        for (NxFeedExpressAd data:feedDataList) {
            if (data.getClazz() == clazz) {
                customFeedListener.onAdClose(data);
                feedDataList.remove(data);
                break;
            }
        }
    }

    @Override
    public void onError(AdError error) {
        customFeedListener.onError(error);
    }

    /**
     * Same identity lookup as onAdClose, so an ad that fails to render is reported once and
     * dropped from the list.
     */
    @Override
    public void onRenderFail(Object clazz, AdError error) {
        for (NxFeedExpressAd data:feedDataList) {
            if (data.getClazz() == clazz) {
                customFeedListener.onRenderFail(data, error);
                feedDataList.remove(data);
                break;
            }
        }
    }

    /**
     * A sequence failure reaches the caller as ERROR_NOAD and frees load().
     */
    @Override
    public void onRequestFail(AdRequestFailure failure) {
        customFeedListener.onError(AdError.ERROR_NOAD);
        isRequesting = false;
    }

    /**
     * Only reports and frees load(), since the ads already went to the caller in _onAdLoaded.
     */
    @Override
    public void onRequestSuccess() {
        AdEventReporter.reportLoaded(placeId, adxId, sequenceRequest.getSequenceId());
        isRequesting = false;
    }

    /**
     * Main thread only; otherwise the caller gets ERROR_MAIN_THREAD_ERR and no state changes. The
     * new sequence id is made before start(), so this load's events carry it.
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
     * Only empties this class's list, which later callbacks still use; the ads themselves are not
     * released here.
     */
    public synchronized void onDestroy() {
        if (feedDataList != null) {
            feedDataList.clear();
        }
    }
}
