// Stand-in for the Nx ad SDK (cn.net.dalralor.adsdk.ad), not the real library: banner ad callbacks.
package cn.net.dalralor.adsdk.ad;

public interface INxBannerListener {
    void onAdClicked();

    void onAdShow();

    void onAdLoaded();

    void onAdClose();

    void onError(AdError e);
}
