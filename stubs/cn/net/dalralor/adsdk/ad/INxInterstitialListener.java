// Stand-in for the Nx ad SDK (cn.net.dalralor.adsdk.ad), not the real library: interstitial ad callbacks.
package cn.net.dalralor.adsdk.ad;

public interface INxInterstitialListener {
    void onAdClosed();

    void onRenderFail(AdError e);

    void onRenderSuccess();

    void onError(AdError e);

    void onAdLoaded();

    void onAdShow();

    void onAdClicked();
}
