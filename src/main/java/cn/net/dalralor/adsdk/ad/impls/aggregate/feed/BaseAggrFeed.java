/*
 * Base for per-source native feed adapters. It holds the placement, the requested count, the size
 * and the two listeners that carry load results and ad events back. It also offers a factory that
 * picks the subclass for an AdSourceType, and subclasses bind loaded ads to the caller's views.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.net.mobius.mg.adapter.feed.MgAggrFeed;
import cn.net.mobius.sm.adapter.feed.SmAggrFeed;
import cn.net.dalralor.adsdk.ad.impls.aggregate.IBaseAggrAd;
import cn.net.dalralor.adsdk.baidu.adapter.feed.BdAggrFeed;
import cn.net.dalralor.adsdk.ks.adapter.feed.KsAggrFeed;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseAggrFeed implements IBaseAggrAd {

    public String placeId;
    public int adCount;
    /**
     * Weak, so an adapter never keeps the Activity alive.
     */
    public WeakReference<Activity> activityRef;
    public IAggrFeedLoadListener loadListener;
    public IAggrFeedListener feedListener;
    public float width;
    public float height;

    public BaseAggrFeed(Activity activity, String placeId, IAggrFeedLoadListener loadListener, IAggrFeedListener feedListener, float adWidth, float adHeight) {
        this.activityRef = new WeakReference<>(activity);
        this.placeId = placeId;
        this.loadListener = loadListener;
        this.feedListener = feedListener;
        this.width = adWidth;
        this.height = adHeight;
    }

    /**
     * CSJ, GDT, KS, BD, SM, MOBIUS and MG each get an adapter; any other type gets null, which
     * callers treat as unsupported. A null type throws NullPointerException at the switch, so
     * callers must check for null first.
     */
    public static BaseAggrFeed getAggrFeed(AdSourceType type, Activity activity, String placeId, IAggrFeedLoadListener loadListener, IAggrFeedListener feedListener, float adWidth, float adHeight){
        switch (type) {
            case CSJ:
                return new TTAggrFeed(activity, placeId, loadListener, feedListener, adWidth, adHeight);
            case GDT:
                return new GDTAggrFeed(activity, placeId, loadListener, feedListener, adWidth, adHeight);
            case KS:
                return new KsAggrFeed(activity, placeId, loadListener, feedListener, adWidth, adHeight);
            case BD:
                return new BdAggrFeed(activity, placeId, loadListener, feedListener, adWidth, adHeight);
            case SM:
                return new SmAggrFeed(activity, placeId, loadListener, feedListener, adWidth, adHeight);
            case MOBIUS:
                return new MobiusAggrFeed(activity, placeId, loadListener, feedListener, adWidth, adHeight);
            case MG:
                return new MgAggrFeed(activity, placeId, loadListener, feedListener, adWidth, adHeight);
        }
        return null;
    }

    /**
     * Call before loading, since subclasses read adCount then.
     */
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * Attaches data to the caller's views; each subclass decides how parent, view, adContainer and
     * clickViews are used.
     */
    public abstract void bindView(AggrFeedData data, ViewGroup parent, View view, ViewGroup adContainer, List<View> clickViews);
}
