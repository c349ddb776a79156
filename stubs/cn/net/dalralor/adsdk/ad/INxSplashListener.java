// Stand-in for the Nx ad SDK (cn.net.dalralor.adsdk.ad), not the real library: splash ad callbacks.
package cn.net.dalralor.adsdk.ad;

public interface INxSplashListener {
    void onAdLoaded();

    void onAdClosed();

    void onError(AdError e);

    void onAdShow();

    void onAdClicked();

    void onAdSkip();

    /** Called once a second during the countdown with the milliseconds still left. */
    void onAdTick(int millisLeft);
}
