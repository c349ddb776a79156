// Stand-in for the Nx ad SDK (cn.net.dalralor.adsdk.ad), not the real library: the interstitial shows
// nothing and reports itself shown and closed at once.
package cn.net.dalralor.adsdk.ad;

import android.app.Activity;

public class NxInterstitial {
    private final INxInterstitialListener listener;
    private boolean shown;

    public NxInterstitial(Activity activity, String adId, INxInterstitialListener listener,
                          float widthPx, float heightPx) {
        this.listener = listener;
    }

    public void load() {
        shown = false;
        listener.onAdLoaded();
    }

    /** Acts once per load(): a second show() for the same load is ignored. */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        listener.onAdShow();
        listener.onAdClosed();
    }
}
