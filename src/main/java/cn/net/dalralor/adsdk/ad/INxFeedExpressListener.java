package cn.net.dalralor.adsdk.ad;

import java.util.List;

/**
 * Load success hands over every ad of one request as a list. Render failure and close name the
 * single ad affected.
 */
public interface INxFeedExpressListener extends INxBaseListener{

    /**
     * 模板信息流，广告加载成功
     * @param feedAds
     */
    void onAdLoaded(List<NxFeedExpressAd> feedAds);

    /**
     * 模板信息流，广告渲染失败
     * @param ad
     * @param error
     */
    void onRenderFail(NxFeedExpressAd ad, AdError error);

    /**
     * 模板信息流，广告被关闭
     * @param ad
     */
    void onAdClose(NxFeedExpressAd ad);

}
