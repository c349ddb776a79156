/*
 * Adapts the RewardVideoAD class from the com.qq.e library to the reward adapter base. The ad
 * object is created in the constructor with this class as its listener. load calls loadAD, and
 * show calls showAD only while the ad is still valid. Load success and errors that happen before
 * an ad exists go to loadListener; playback events and later errors go to rewardVideoListener.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.video.reward;

import android.app.Activity;
import android.os.SystemClock;

import cn.net.dalralor.adsdk.ad.impls.aggregate.IAggrLoadListener;
import cn.net.dalralor.adsdk.library.utils.LogUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GDTAggrRewardVideo extends BaseAggrRewardVideo implements RewardVideoADListener {

    /**
     * Created in the constructor, so load and show can use it without a null check.
     */
    public RewardVideoAD rewardVideoAD;

    public GDTAggrRewardVideo(Activity activity, String placeId, int orientation,
                              boolean volumeOn,
                              IAggrRewardVideoListener rewardVideoListener, IAggrLoadListener loadListener) {
        super(activity, placeId, orientation, volumeOn, rewardVideoListener, loadListener);

        rewardVideoAD = new RewardVideoAD(activity,
                placeId, this, volumeOn);
    }

    @Override
    public void onADClick() {
        rewardVideoListener.onAdClicked();
    }

    @Override
    public void onADClose() {
        rewardVideoListener.onAdClose();
    }

    @Override
    public void onADExpose() {
        // nothing to do
    }

    @Override
    public void onADLoad() {
        loadListener._onAdLoaded();
    }

    @Override
    public void onADShow() {
        rewardVideoListener.onAdShow();
    }

    @Override
    public void onError(AdError adError) {
        // An error reported while the RewardVideoAD constructor is still running arrives before
        // the field is assigned. The null value marks it as an init failure.
        if (rewardVideoAD == null) {
            LogUtils.e("NxAdSDK",
                    "gdt rewardvideo init error " + adError.getErrorCode() + " " + adError.getErrorMsg());
            loadListener._onAdNotLoaded(cn.net.dalralor.adsdk.ad.AdError.ERROR_INIT_ERR);
        } else if (rewardVideoAD.getExpireTimestamp() == 0) {
            LogUtils.e("NxAdSDK",
                    "gdt rewardvideo load error " + adError.getErrorCode() + " " + adError.getErrorMsg());
            loadListener._onAdNotLoaded(cn.net.dalralor.adsdk.ad.AdError.ERROR_LOAD_ERR);
        } else {
            LogUtils.e("NxAdSDK",
                    "gdt rewardvideo video error " + adError.getErrorCode() + " " + adError.getErrorMsg());
            rewardVideoListener.onError(cn.net.dalralor.adsdk.ad.AdError.ERROR_VIDEO_ERR);
        }
    }

    @Override
    public void onReward() {
        // nothing to do
    }

    @Override
    public void onVideoCached() {
        // nothing to do
    }

    @Override
    public void onVideoComplete() {
        rewardVideoListener.onVideoComplete();
    }

    @Override
    public void load() {
        rewardVideoAD.loadAD();
    }

    @Override
    public void show() {
        // Shows only with more than one second left before the expire timestamp, measured against
        // elapsedRealtime. With an expiry of 50000 ms, a clock of 48500 passes since 48500 <
        // 49000. A clock of 49000 fails and reports ERROR_AD_EXPIRED.
        if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {
            rewardVideoAD.showAD();
        } else {
            rewardVideoListener.onError(cn.net.dalralor.adsdk.ad.AdError.ERROR_AD_EXPIRED);
        }
    }
}
