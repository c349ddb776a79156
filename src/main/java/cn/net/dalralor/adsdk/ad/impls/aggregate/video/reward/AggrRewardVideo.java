/*
 * Wraps one reward video placement behind a single listener while an AdSequenceRequest, created
 * with this object, works through ad sources. load starts the sequence on the main thread. request
 * resolves each source config to a BaseAggrRewardVideo adapter, records the source id and loads
 * it. The adapter's events come back through the listener methods here. Click, show and loaded
 * events are reported with the placement, source and sequence ids before the caller's
 * INxRewardVideoListener is told.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.video.reward;

import android.app.Activity;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.INxRewardVideoListener;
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

public class AggrRewardVideo implements IAdVideoCallback, IBaseAggrAd, IAggrRewardVideoListener {

    /**
     * Weak so a finished activity can be collected. request checks it before each attempt.
     */
    public WeakReference<Activity> activityRef;
    public BaseAggrRewardVideo baseAggrRewardVideo;
    /**
     * Set only when an adapter was built, just before reportLoad. Click and show reports use
     * whatever source last reached that point.
     */
    public String adxId;
    public String placeId;
    public int orientation;
    public boolean volumeOn;
    public INxRewardVideoListener customRewardVideoListener;
    public AdSequenceRequest sequenceRequest;

    public AggrRewardVideo(Activity activity, String placeId, int orientation, boolean volumeOn,
                           INxRewardVideoListener rewardVideoListener) {
        activityRef = new WeakReference<>(activity);
        this.placeId = placeId;
        this.orientation = orientation;
        this.volumeOn = volumeOn;
        this.customRewardVideoListener = rewardVideoListener;

        sequenceRequest = new AdSequenceRequest(placeId, this);
    }

    @Override
    public void load() {
        // Calls from a background thread fail at once with ERROR_MAIN_THREAD_ERR instead of
        // starting the sequence.
        if (AppInfoUtils.isMainThread()) {
            sequenceRequest.start();
        } else {
            customRewardVideoListener.onError(AdError.ERROR_MAIN_THREAD_ERR);
        }
    }

    @Override
    public void onAdClicked() {
        AdEventReporter.reportClick(placeId, adxId, sequenceRequest.getSequenceId());
        customRewardVideoListener.onAdClicked();
    }

    @Override
    public void onAdClose() {
        customRewardVideoListener.onAdClose();
    }

    @Override
    public void onAdShow() {
        AdEventReporter.reportShow(placeId, adxId, sequenceRequest.getSequenceId());
        customRewardVideoListener.onAdShow();
    }

    @Override
    public void onError(AdError adError) {
        customRewardVideoListener.onError(adError);
    }

    /**
     * Every request failure becomes ERROR_NOAD for the caller, whatever its detail.
     */
    @Override
    public void onRequestFail(AdRequestFailure failure) {
        customRewardVideoListener.onError(AdError.ERROR_NOAD);
    }

    @Override
    public void onRequestSuccess() {
        AdEventReporter.reportLoaded(placeId, adxId, sequenceRequest.getSequenceId());
        customRewardVideoListener.onAdLoaded();
    }

    @Override
    public void onSkippedVideo() {
        customRewardVideoListener.onSkippedVideo();
    }

    @Override
    public void onVideoComplete() {
        customRewardVideoListener.onVideoComplete();
    }

    @Override
    public void request(AdRequestConfigVO adRequestConfigVO, IAggrLoadListener aggrLoadListener) {
        // No usable activity means the source cannot be tried. The load listener gets
        // ERROR_NOACTIVITY and nothing else runs.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            aggrLoadListener._onAdNotLoaded(AdError.ERROR_NOACTIVITY);
            return;
        }

        AdSourceType adSourceType = AdSourceType.getType(adRequestConfigVO.getSource());
        // getType returns null for a source string it does not know, and the factory below returns
        // null for a type it has no case for. Both end as ERROR_SOURCE_UNSUPPORT.
        if (adSourceType == null) {
            aggrLoadListener._onAdNotLoaded(AdError.ERROR_SOURCE_UNSUPPORT);
        } else {
            // The adapter uses the config's own placement id, and receives this object so its
            // playback events route back here.
            baseAggrRewardVideo = BaseAggrRewardVideo.getAggrRewardVideo(adSourceType, activityRef.get(),
                    adRequestConfigVO.getPlaceId(), orientation, volumeOn, this, aggrLoadListener);
            if (baseAggrRewardVideo == null) {
                aggrLoadListener._onAdNotLoaded(AdError.ERROR_SOURCE_UNSUPPORT);
            } else {
                adxId = adRequestConfigVO.getSource();
                AdEventReporter.reportLoad(placeId, adxId, sequenceRequest.getSequenceId());
                baseAggrRewardVideo.load();
            }
        }
    }

    @Override
    public void show() {
        // Calls made before any adapter exists are ignored.
        if (baseAggrRewardVideo != null) {
            baseAggrRewardVideo.show();
        }
    }
}
