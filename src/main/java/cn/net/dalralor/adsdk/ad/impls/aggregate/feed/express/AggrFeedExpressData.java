/*
 * Holds one express ad from a source: its AdSourceType, the source's own ad object and a view. It
 * forwards render and destroy to the ad object by casting it according to the type.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.feed.express;

import android.view.View;

import cn.net.dalralor.adsdk.models.AdSourceType;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;

public class AggrFeedExpressData<T> {
    public AdSourceType type;
    public T clazz;

    public View view;

    public AggrFeedExpressData() {
    }

    /**
     * Shallow copy: the new holder shares the same ad object and view references.
     */
    public void copy(AggrFeedExpressData<T> feedExpressData) {
        this.type = feedExpressData.type;
        this.clazz = feedExpressData.clazz;
        this.view = feedExpressData.view;
    }

    public AdSourceType getType() {
        return type;
    }

    public T getClazz() {
        return clazz;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public AggrFeedExpressData(AdSourceType type, T clazz) {
        this.type = type;
        this.clazz = clazz;
    }

    public AggrFeedExpressData(AdSourceType type, T clazz, View view) {
        this.type = type;
        this.clazz = clazz;
        this.view = view;
    }

    /**
     * Only CSJ and GDT do anything; other types fall through silently. The cast must match the
     * type or it throws ClassCastException, and a null type throws NullPointerException.
     */
    public void render() {
        switch (type) {
            case CSJ:
                ((TTNativeExpressAd) clazz).render();
                break;
            case GDT:
                ((NativeExpressADView) clazz).render();
                break;
        }
    }

    /**
     * Follows the same type-to-cast rule as render; other types release nothing here.
     */
    public void release() {
        switch (type) {
            case CSJ:
                ((TTNativeExpressAd) clazz).destroy();
                break;
            case GDT:
                ((NativeExpressADView) clazz).destroy();
                break;
        }
    }
}
