/*
 * Wraps one full-screen video placement so the caller sees a single ad while sources are tried
 * through an AdSequenceRequest built around this object. load starts that sequence. Each request
 * call turns one source config into an adapter through BaseAggrFullscreenVideo and loads it,
 * passing this object as the adapter's listener. The callback methods log click, show and loaded
 * events under the placement id, current source id and sequence id, then forward to the caller's
 * listener. show reaches only the adapter built by the latest request.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.video.fullscreen;

import android.app.Activity;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.INxFullscreenVideoListener;
import cn.net.dalralor.adsdk.ad.impls.aggregate.IAggrLoadListener;
import cn.net.dalralor.adsdk.ad.impls.aggregate.IBaseAggrAd;
import cn.net.dalralor.adsdk.AdEventReporter;
import cn.net.dalralor.adsdk.IAdVideoCallback;
import cn.net.dalralor.adsdk.AdRequestFailure;
import cn.net.dalralor.adsdk.AdSequenceRequest;
import cn.net.dalralor.adsdk.library.utils.AppInfoUtils;
import cn.net.dalralor.adsdk.models.AdRequestConfigVO;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;

public class AggrFullscreenVideo implements IAdVideoCallback, IBaseAggrAd, IAggrFullscreenVideoListener {

    /**
     * Held weakly so this wrapper does not keep the activity alive. request reads it again on
     * every attempt.
     */
    public WeakReference<Activity> activityRef;
    public BaseAggrFullscreenVideo baseAggrFullscreenVideo;

    /**
     * Source id of the config last turned into an adapter. It is set in request before reportLoad,
     * so later event reports carry it until the next successful request replaces it.
     */
    public String adxId;
    public String placeId;
    public int orientation;
    public boolean volumeOn;
    public INxFullscreenVideoListener customFullscreenVideoListener;
    public AdSequenceRequest sequenceRequest;

    public AggrFullscreenVideo(Activity activity, String placeId, int orientation, boolean volumeOn,
                               INxFullscreenVideoListener fullscreenVideoListener) {
        activityRef = new WeakReference<>(activity);
        this.placeId = placeId;
        this.orientation = orientation;
        this.volumeOn = volumeOn;
        this.customFullscreenVideoListener = fullscreenVideoListener;

        sequenceRequest = new AdSequenceRequest(placeId, this);
    }

    @Override
    public void load() {
        // Loading must start on the main thread. From any other thread the caller gets
        // ERROR_MAIN_THREAD_ERR and no sequence starts.
        if (AppInfoUtils.isMainThread()) {
            sequenceRequest.start();
        } else {
            customFullscreenVideoListener.onError(AdError.ERROR_MAIN_THREAD_ERR);
        }
    }

    @Override
    public void onAdClicked() {
        AdEventReporter.reportClick(placeId, adxId, sequenceRequest.getSequenceId());
        customFullscreenVideoListener.onAdClicked();
    }

    @Override
    public void onAdClose() {
        customFullscreenVideoListener.onAdClose();
    }

    @Override
    public void onAdShow() {
        AdEventReporter.reportShow(placeId, adxId, sequenceRequest.getSequenceId());
        customFullscreenVideoListener.onAdShow();
    }

    @Override
    public void onError(AdError adError) {
        customFullscreenVideoListener.onError(adError);
    }

    /**
     * The failure detail is dropped, so the caller always sees ERROR_NOAD.
     */
    @Override
    public void onRequestFail(AdRequestFailure failure) {
        customFullscreenVideoListener.onError(AdError.ERROR_NOAD);
    }

    @Override
    public void onRequestSuccess() {
        AdEventReporter.reportLoaded(placeId, adxId, sequenceRequest.getSequenceId());
        customFullscreenVideoListener.onAdLoaded();
    }

    @Override
    public void onSkippedVideo() {
        customFullscreenVideoListener.onSkippedVideo();
    }

    @Override
    public void onVideoComplete() {
        customFullscreenVideoListener.onVideoComplete();
    }

    @Override
    public void request(AdRequestConfigVO adRequestConfigVO, IAggrLoadListener aggrLoadListener) {
        // A cleared reference or a finishing activity ends this attempt with ERROR_NOACTIVITY
        // before any source is looked up.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            aggrLoadListener._onAdNotLoaded(AdError.ERROR_NOACTIVITY);
            return;
        }

        AdSourceType adSourceType = AdSourceType.getType(adRequestConfigVO.getSource());
        // An unknown source string and a source with no adapter both report
        // ERROR_SOURCE_UNSUPPORT, through this branch and the null check below.
        if (adSourceType == null) {
            aggrLoadListener._onAdNotLoaded(AdError.ERROR_SOURCE_UNSUPPORT);
        } else {
            // The new adapter replaces any earlier one. The sequence's own placement id stays in
            // placeId for reporting, while the adapter gets the config's placement id.
            baseAggrFullscreenVideo = BaseAggrFullscreenVideo.getAggrFullscreenVideo(adSourceType, activityRef.get(),
                    adRequestConfigVO.getPlaceId(), orientation, volumeOn,
                    this, aggrLoadListener);
            if (baseAggrFullscreenVideo == null) {
                aggrLoadListener._onAdNotLoaded(AdError.ERROR_SOURCE_UNSUPPORT);
            } else {
                adxId = adRequestConfigVO.getSource();
                AdEventReporter.reportLoad(placeId, adxId, sequenceRequest.getSequenceId());
                baseAggrFullscreenVideo.load();
            }
        }
    }

    @Override
    public void show() {
        // Until a request has built an adapter, show does nothing.
        if (baseAggrFullscreenVideo != null) {
            baseAggrFullscreenVideo.show();
        }
    }
}
