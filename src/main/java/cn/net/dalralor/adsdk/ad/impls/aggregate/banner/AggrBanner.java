/*
 * Runs a banner ad for one placement across ad sources. load() starts the AdSequenceRequest built
 * around this object. request() takes one source config and a load listener, creates a
 * source-specific BaseAggrBanner through its factory and loads it. That concrete banner calls back
 * into this object as its IAggrBannerListener. Here load, loaded, show and click events are
 * reported to AdEventReporter with this placeId, the current source id and the sequence's request
 * id, and then forwarded to the caller's INxBannerListener.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.banner;

import android.app.Activity;
import android.view.ViewGroup;

import cn.net.dalralor.adsdk.AdEventReporter;
import cn.net.dalralor.adsdk.AdRequestFailure;
import cn.net.dalralor.adsdk.AdSequenceRequest;
import cn.net.dalralor.adsdk.IAdVideoCallback;
import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.INxBannerListener;
import cn.net.dalralor.adsdk.ad.impls.aggregate.IAggrLoadListener;
import cn.net.dalralor.adsdk.ad.impls.aggregate.IBaseAggrAd;
import cn.net.dalralor.adsdk.library.utils.AppInfoUtils;
import cn.net.dalralor.adsdk.models.AdRequestConfigVO;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;

/**
 * 聚合广告 - 横幅广告
 */

public class AggrBanner implements IAdVideoCallback, IBaseAggrAd, IAggrBannerListener{

    /**
     * Held weakly so this banner does not keep the Activity alive; request() checks it before each
     * source load.
     */
    public WeakReference<Activity> activityRef;
    public ViewGroup adContainer;
    public String placeId;

    public INxBannerListener customBannerListener;
    public BaseAggrBanner baseAggrBanner;
    public AdSequenceRequest sequenceRequest;
    /**
     * Source of the config most recently passed to request(); it is set only once a concrete
     * banner exists, so later events carry the source that is actually loading.
     */
    public String adxId;

    public int autoRefreshInterval;
    public float width;
    public float height;

    public AggrBanner(Activity activity, String placeId, ViewGroup adContainer,
                      INxBannerListener listener, int autoRefreshInterval, float width, float height) {
        activityRef = new WeakReference<>(activity);
        this.placeId = placeId;
        this.customBannerListener = listener;
        this.adContainer = adContainer;
        this.autoRefreshInterval = autoRefreshInterval;
        this.width = width;
        this.height = height;
        sequenceRequest = new AdSequenceRequest(placeId, this);
    }

    @Override
    public void load() {
        // Off the main thread the caller gets ERROR_MAIN_THREAD_ERR and no sequence starts.
        if(!AppInfoUtils.isMainThread()) {
            customBannerListener.onError(AdError.ERROR_MAIN_THREAD_ERR);
            return;
        }
        sequenceRequest.start();
    }

    @Override
    public void request(AdRequestConfigVO baseConfig, final IAggrLoadListener loadListener) {
        // A cleared or finishing Activity fails only this source attempt, reported to the load
        // listener rather than the caller.
        if(activityRef.get() == null || activityRef.get().isFinishing()) {
            loadListener._onAdNotLoaded(AdError.ERROR_NOACTIVITY);
            return;
        }
        AdSourceType type = AdSourceType.getType(baseConfig.getSource());
        if(type == null) {
            loadListener._onAdNotLoaded(AdError.ERROR_SOURCE_UNSUPPORT);
            return;
        }

        // The adapter receives the config's placeId, while reported events use this object's
        // placeId.
        baseAggrBanner = BaseAggrBanner.getAggrBanner(type, activityRef.get(), baseConfig.getPlaceId(),
                adContainer, this, loadListener, autoRefreshInterval, width, height);
        // A null result means the factory switch had no case for the type.
        if(baseAggrBanner == null) {
            loadListener._onAdNotLoaded(AdError.ERROR_SOURCE_UNSUPPORT);
            return;
        }
        adxId = baseConfig.getSource();
        AdEventReporter.reportLoad(placeId, adxId, sequenceRequest.getRequestId());
        baseAggrBanner.load();
    }

    @Override
    public void show() {
        // Calling show() before any request has built an adapter does nothing.
        if(baseAggrBanner != null) {
            baseAggrBanner.show();
        }
    }

    @Override
    public void onAdClicked() {
        AdEventReporter.reportClick(placeId, adxId, sequenceRequest.getRequestId());
        customBannerListener.onAdClicked();
    }

    @Override
    public void onAdClose() {
        customBannerListener.onAdClose();
    }

    @Override
    public void onAdShow() {
        AdEventReporter.reportShow(placeId, adxId, sequenceRequest.getRequestId());
        customBannerListener.onAdShow();
    }

    @Override
    public void onError(AdError error) {
        customBannerListener.onError(error);
    }

    @Override
    public void onRequestFail(AdRequestFailure failure) {
        customBannerListener.onError(AdError.ERROR_NOAD);
    }

    @Override
    public void onRequestSuccess() {
        // Loaded is reported with the adxId of the last request() that created an adapter.
        AdEventReporter.reportLoaded(placeId, adxId, sequenceRequest.getRequestId());
        customBannerListener.onAdLoaded();
    }
}
