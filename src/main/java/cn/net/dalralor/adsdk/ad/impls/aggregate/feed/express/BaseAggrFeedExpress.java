/*
 * Base for per-source express feed adapters. It keeps the placement, the requested count, the size
 * and the listeners for load results and ad events. It also provides the factory that chooses a
 * subclass by AdSourceType, and subclasses implement load().
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.feed.express;

import android.app.Activity;

import cn.net.mobius.mg.adapter.feed.express.MgAggrFeedExpress;
import cn.net.dalralor.adsdk.am.adapter.feed.AmAggrFeedExpress;
import cn.net.dalralor.adsdk.baidu.adapter.feed.express.BdAggrFeedExpress;
import cn.net.dalralor.adsdk.ks.adapter.feed.express.KsAggrFeedExpress;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;

public abstract class BaseAggrFeedExpress {

    public String placeId;
    public int adCount;
    /**
     * Weak, so adapters never keep the Activity alive.
     */
    public WeakReference<Activity> activityRef;
    public IAggrFeedExpressLoadListener loadListener;
    public IAggrFeedExpressListener feedExpressListener;
    public float width;
    public float height;

    public BaseAggrFeedExpress(Activity activity, String placeId, IAggrFeedExpressLoadListener loadListener, IAggrFeedExpressListener feedExpressListener, float adWidth, float adHeight) {
        this.activityRef = new WeakReference<>(activity);
        this.placeId = placeId;
        this.loadListener = loadListener;
        this.feedExpressListener = feedExpressListener;
        this.width = adWidth;
        this.height = adHeight;
    }

    /**
     * CSJ, GDT, KS, BD, AM and MG have express adapters; any other type returns null. This set
     * differs from the native feed factory, which has SM and MOBIUS but not AM. The type must be
     * non-null or the switch throws.
     */
    public static BaseAggrFeedExpress getAggrFeedExpress(AdSourceType type, Activity activity, String placeId, IAggrFeedExpressLoadListener loadListener, IAggrFeedExpressListener feedExpressListener, float adWidth, float adHeight){
        switch (type) {
            case CSJ:
                return new TTAggrFeedExpress(activity, placeId, loadListener, feedExpressListener, adWidth, adHeight);
            case GDT:
                return new GDTAggrFeedExpress(activity, placeId, loadListener, feedExpressListener, adWidth, adHeight);
            case KS:
                return new KsAggrFeedExpress(activity, placeId, loadListener, feedExpressListener, adWidth, adHeight);
            case BD:
                return new BdAggrFeedExpress(activity, placeId, loadListener, feedExpressListener, adWidth, adHeight);
            case AM:
                return new AmAggrFeedExpress(activity, placeId, loadListener, feedExpressListener, adWidth, adHeight);
            case MG:
                return new MgAggrFeedExpress(activity, placeId, loadListener, feedExpressListener, adWidth, adHeight);
        }
        return null;
    }

    /**
     * Must be called before load(), which reads adCount.
     */
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * Subclasses load adCount ads here.
     */
    public abstract void load();
}
