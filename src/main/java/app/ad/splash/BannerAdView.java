/*
 * Non-feed ad view that shows the ad's first image and adds no extra step after binding.
 */
package app.ad.splash;

import app.ad.listener.AdInteractionListener;

import android.content.Context;
import android.view.ViewGroup;

public class BannerAdView extends AdViewBase {
    public BannerAdView(Context context, ViewGroup adView, AdInteractionListener listener) {
        super(context, adView, listener);
    }

    @Override
    public void onBind() {

    }
}
