/*
 * Loads Draw feed ads across ad sources. load(adCount) checks the thread and any overlapping
 * request, stores the count and starts the AdSequenceRequest. request() builds a source-specific
 * BaseAggrDraw and passes this object in twice. The adapter's results come back through
 * _onAdLoaded and _onAdNotLoaded, and go to the caller and the stored request listener.
 * isRequesting is cleared only when the sequence reports success or failure.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.draw;

import android.app.Activity;

import cn.net.dalralor.adsdk.AdEventReporter;
import cn.net.dalralor.adsdk.AdRequestFailure;
import cn.net.dalralor.adsdk.AdSequenceRequest;
import cn.net.dalralor.adsdk.IAdVideoCallback;
import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.INxDrawListener;
import cn.net.dalralor.adsdk.ad.INxDrawVodListener;
import cn.net.dalralor.adsdk.ad.impls.aggregate.IAggrLoadListener;
import cn.net.dalralor.adsdk.library.utils.AppInfoUtils;
import cn.net.dalralor.adsdk.library.utils.LogUtils;
import cn.net.dalralor.adsdk.models.AdRequestConfigVO;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 聚合广告 - Draw信息流，通过BaseAggrDraw加载具体来源的广告
 */

public class AggrDraw implements IAdVideoCallback, IAggrDrawLoadListener, IAggrDrawListener{

    public WeakReference<Activity> activityRef;
    public String placeId;

    public INxDrawListener customDrawListener;
    public BaseAggrDraw baseAggrDraw;
    public AdSequenceRequest sequenceRequest;

    /**
     * The load listener of the current source attempt, kept so adapter results can be relayed to
     * it.
     */
    public IAggrLoadListener requestListener;
    public String adxId;

    public float width;
    public float height;
    // 加载的信息流个数
    public int adCount;

    /**
     * Set by load() and cleared only in onRequestFail or onRequestSuccess. If neither runs, every
     * later load() is ignored.
     */
    public boolean isRequesting;

    public AggrDraw(WeakReference<Activity> activityRef, String placeId, INxDrawListener listener, float width, float height) {
        this.activityRef = activityRef;
        this.placeId = placeId;
        this.customDrawListener = listener;
        this.width = width;
        this.height = height;
        sequenceRequest = new AdSequenceRequest(placeId, this);
    }

    @Override
    public void request(AdRequestConfigVO baseConfig, IAggrLoadListener requestListener) {
        // Stored before the checks, so a later adapter callback always goes to the newest
        // attempt's listener.
        this.requestListener = requestListener;
        if(activityRef.get() == null || activityRef.get().isFinishing()) {
            requestListener._onAdNotLoaded(AdError.ERROR_NOACTIVITY);
            return;
        }
        AdSourceType type = AdSourceType.getType(baseConfig.getSource());
        if(type == null) {
            requestListener._onAdNotLoaded(AdError.ERROR_SOURCE_UNSUPPORT);
            return;
        }

        // adCount is the value from the latest load() call, for example 3 if the caller ran
        // load(3).
        baseAggrDraw = BaseAggrDraw.getAggrDraw(type, activityRef.get(), baseConfig.getPlaceId(), this, adCount, this, width, height);
        if(baseAggrDraw == null) {
            requestListener._onAdNotLoaded(AdError.ERROR_SOURCE_UNSUPPORT);
            return;
        }
        adxId = baseConfig.getSource();
        AdEventReporter.reportLoad(placeId, adxId, sequenceRequest.getRequestId());

        baseAggrDraw.load();
    }

    /**
     * synchronized guards isRequesting, although the main-thread check already limits callers to
     * one thread.
     */
    public synchronized void load(int adCount) {
        if(!AppInfoUtils.isMainThread()) {
            customDrawListener.onError(AdError.ERROR_MAIN_THREAD_ERR);
            return;
        }
        // An overlapping load() is dropped with only a warning: it is not queued and the caller
        // gets no callback.
        if(isRequesting) {
            LogUtils.w("上一次信息流请求未结束");
            return;
        }
        isRequesting = true;
        this.adCount = adCount;
        sequenceRequest.start();
    }

    @Override
    public void _onAdLoaded(List<INxDrawVodListener> drawVodAdList) {
        // The caller receives the ad list before the sequence is told the load succeeded.
        customDrawListener.onAdLoaded(drawVodAdList);
        if(requestListener != null) {
            requestListener._onAdLoaded();
        }
    }

    @Override
    public void _onAdLoaded() {
        if(requestListener != null) {
            requestListener._onAdLoaded();
        }
    }

    @Override
    public void _onAdNotLoaded(AdError error) {
        // Failures go only to the sequence's listener; the caller hears about them through
        // onRequestFail.
        if(requestListener != null) {
            requestListener._onAdNotLoaded(error);
        }
    }

    @Override
    public void onAdClicked() {
        AdEventReporter.reportClick(placeId, adxId, sequenceRequest.getRequestId());
        customDrawListener.onAdClicked();
    }

    @Override
    public void onAdClose() {
        customDrawListener.onAdClose();
    }

    @Override
    public void onAdShow() {
        AdEventReporter.reportShow(placeId, adxId, sequenceRequest.getRequestId());
        customDrawListener.onAdShow();
    }

    @Override
    public void onError(AdError error) {
        customDrawListener.onError(error);
    }

    @Override
    public void onRenderFail(AdError error) {
        customDrawListener.onRenderFail(error);
    }

    @Override
    public void onRequestFail(AdRequestFailure failure) {
        customDrawListener.onError(AdError.ERROR_NOAD);
        isRequesting = false;
    }

    @Override
    public void onRequestSuccess() {
        // This only reports and clears the flag; the ads themselves reach the caller through
        // _onAdLoaded(List).
        AdEventReporter.reportLoaded(placeId, adxId, sequenceRequest.getRequestId());
        isRequesting = false;
    }
}
