/*
 * Event callbacks for express feed ads that also say which ad, by the source's own ad object, was
 * closed or failed to render.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.feed.express;

import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.impls.aggregate.IAggrBaseListener;

public interface IAggrFeedExpressListener extends IAggrBaseListener {

    void onAdClose(Object clazz);

    void onRenderFail(Object clazz, AdError error);
}
