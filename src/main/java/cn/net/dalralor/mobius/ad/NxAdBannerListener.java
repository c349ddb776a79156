/*
 * Banner callbacks: the load outcome (onAdLoaded, onNoAd) plus the exposure, click and error
 * events restated from AdInteractionListener.
 */
package cn.net.dalralor.mobius.ad;

import app.ad.listener.AdInteractionListener;

public interface NxAdBannerListener extends AdInteractionListener {

    void onAdLoaded();

    void onNoAd(int code, String msg);

    @Override
    void onAdExposure();

    @Override
    void onAdClicked();

    @Override
    void onAdError(int code, String msg);
}
