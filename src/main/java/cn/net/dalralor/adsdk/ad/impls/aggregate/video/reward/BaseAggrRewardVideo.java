/*
 * Base for reward video adapters, one subclass per ad source. Each subclass keeps the activity
 * weakly along with the placement settings and two listeners. rewardVideoListener receives
 * playback events such as click, show, close and completion, while loadListener receives the
 * outcome of one load attempt. The static factory getAggrRewardVideo is how AggrRewardVideo turns
 * a source type into an adapter.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.video.reward;

import android.app.Activity;

import cn.net.mobius.sm.adapter.reward.SmAggrRewardVideo;
import cn.net.dalralor.adsdk.ad.impls.aggregate.IAggrLoadListener;
import cn.net.dalralor.adsdk.ad.impls.aggregate.IBaseAggrAd;
import cn.net.dalralor.adsdk.am.adapter.reward.AmAggrRewardVideo;
import cn.net.dalralor.adsdk.baidu.adapter.reward.BdAggrRewardVideo;
import cn.net.dalralor.adsdk.ks.adapter.reward.KsAggrRewardVideo;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;

public abstract class BaseAggrRewardVideo implements IBaseAggrAd {

    /**
     * Set once in the constructor and read by subclasses. The activity is held weakly, as in the
     * wrapper.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Gets events after a load has succeeded, including errors during playback.
     */
    public IAggrRewardVideoListener rewardVideoListener;
    /**
     * Gets the single loaded or not-loaded result for this adapter's attempt.
     */
    public IAggrLoadListener loadListener;

    public String placeId;
    public int orientation;
    public boolean volumeOn;

    public BaseAggrRewardVideo(Activity activity, String placeId, int orientation, boolean volumeOn,
                               IAggrRewardVideoListener rewardVideoListener, IAggrLoadListener loadListener) {
        this.activityRef = new WeakReference<>(activity);
        this.placeId = placeId;
        this.orientation = orientation;
        this.volumeOn = volumeOn;
        this.rewardVideoListener = rewardVideoListener;
        this.loadListener = loadListener;
    }

    /**
     * Picks the adapter class for the source type and constructs it with the arguments unchanged.
     * A type with no case leaves the result null, which the caller reports as an unsupported
     * source. adSourceType must not be null, since a switch on a null enum throws
     * NullPointerException, so AggrRewardVideo checks for null before calling.
     */
    public static BaseAggrRewardVideo getAggrRewardVideo(AdSourceType adSourceType, Activity activity, String placeId,
                                                         int orientation, boolean volumeOn,
                                                         IAggrRewardVideoListener rewardVideoListener, IAggrLoadListener loadListener) {
        BaseAggrRewardVideo aggrRewardVideo = null;
        switch (adSourceType) {
            case CSJ:
                aggrRewardVideo = new TTAggrRewardVideo(activity, placeId, orientation, volumeOn, rewardVideoListener, loadListener);
                break;
            case GDT:
                aggrRewardVideo = new GDTAggrRewardVideo(activity, placeId, orientation, volumeOn, rewardVideoListener, loadListener);
                break;
            case KS:
                aggrRewardVideo = new KsAggrRewardVideo(activity, placeId, orientation, volumeOn, rewardVideoListener, loadListener);
                break;
            case BD:
                aggrRewardVideo = new BdAggrRewardVideo(activity, placeId, orientation, volumeOn, rewardVideoListener, loadListener);
                break;
            case AM:
                aggrRewardVideo = new AmAggrRewardVideo(activity, placeId, orientation, volumeOn, rewardVideoListener, loadListener);
                break;
            case SM:
                aggrRewardVideo = new SmAggrRewardVideo(activity, placeId, orientation, volumeOn, rewardVideoListener, loadListener);
                break;
        }
        return aggrRewardVideo;
    }

}
