/*
 * Callbacks for exposure, click and error that NxAdFeed.bindView hands to each FeedAdView it
 * creates.
 */
package cn.net.dalralor.mobius.ad;

import app.ad.listener.AdInteractionListener;

/**
 * 信息流广告内部子view 事件回调
 */
public interface NxAdFeedEventListener extends AdInteractionListener {

    @Override
    void onAdExposure();

    @Override
    void onAdClicked();

    @Override
    void onAdError(int code, String msg);
}
