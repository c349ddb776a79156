/*
 * Abstract base for source-specific banner adapters. It holds the shared Activity, container,
 * listeners, refresh interval and size, and a static factory picks the adapter class for an
 * AdSourceType.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.banner;

import android.app.Activity;
import android.view.ViewGroup;

import cn.net.mobius.sm.adapter.banner.SmAggrBanner;
import cn.net.dalralor.adsdk.ad.impls.aggregate.IAggrLoadListener;
import cn.net.dalralor.adsdk.ad.impls.aggregate.IBaseAggrAd;
import cn.net.dalralor.adsdk.am.adapter.banner.AmAggrBanner;
import cn.net.dalralor.adsdk.baidu.adapter.banner.BdAggrBanner;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;

public abstract class BaseAggrBanner implements IBaseAggrAd{

    /**
     * Weak so an adapter does not keep the Activity alive after it finishes.
     */
    public WeakReference<Activity> activityRef;
    public ViewGroup adContainer;
    public String placeId;

    /**
     * loadListener receives load results for the current sequence attempt; bannerListener is the
     * object that passes display events on, the AggrBanner in the shown code.
     */
    public IAggrLoadListener loadListener;
    public IAggrBannerListener bannerListener;

    /**
     * Stored unchanged from the constructor; each subclass decides how it uses the interval and
     * the size.
     */
    public int autoRefreshInterval;
    public float width;
    public float height;

    public BaseAggrBanner(Activity activity, String placeId, ViewGroup adContainer,
                          IAggrBannerListener bannerListener, IAggrLoadListener loadListener, int autoRefreshInterval, float width, float height) {
        this.activityRef = new WeakReference<>(activity);
        this.placeId = placeId;
        this.adContainer = adContainer;
        this.bannerListener = bannerListener;
        this.loadListener = loadListener;
        this.autoRefreshInterval = autoRefreshInterval;
        this.width = width;
        this.height = height;
    }

    /**
     * Maps CSJ, GDT, BD, AM and SM to their adapters; any other type leaves the result null, which
     * AggrBanner turns into ERROR_SOURCE_UNSUPPORT. A switch on a null enum throws
     * NullPointerException, and AggrBanner rejects a null type before calling this.
     */
    public static BaseAggrBanner getAggrBanner(AdSourceType type, Activity activity, String placeId,
                                               ViewGroup adContainer, IAggrBannerListener bannerListener, IAggrLoadListener loadListener, int autoRefreshInterval, float width, float height) {
        BaseAggrBanner aggrBanner = null;
        switch (type) {
            case CSJ:
                aggrBanner = new TTAggrBanner(activity, placeId, adContainer
                    , bannerListener, loadListener, autoRefreshInterval, width, height);
                break;
            case GDT:
                aggrBanner = new GDTAggrBanner(activity, placeId, adContainer
                        , bannerListener, loadListener,  autoRefreshInterval, width, height);
                break;

            case BD:
                aggrBanner = new BdAggrBanner(activity, placeId, adContainer
                        , bannerListener, loadListener, autoRefreshInterval, width, height);
                break;
            case AM:
                aggrBanner = new AmAggrBanner(activity, placeId, adContainer
                        , bannerListener, loadListener, autoRefreshInterval, width, height);
                break;

            case SM:
                aggrBanner = new SmAggrBanner(activity, placeId, adContainer
                    , bannerListener, loadListener, autoRefreshInterval, width, height);
                break;

        }
        // The returned adapter has not started loading; the caller must call load() on it.
        return aggrBanner;
    }

}
