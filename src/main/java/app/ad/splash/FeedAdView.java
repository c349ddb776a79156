/*
 * Feed-mode ad view with no image or container, whose exposure comes from scroll and layout
 * listeners, so onBind never runs.
 */
package app.ad.splash;

import app.ad.listener.AdInteractionListener;

import android.content.Context;
import android.view.ViewGroup;

public class FeedAdView extends AdViewBase {
    public FeedAdView(Context context, ViewGroup adView, AdInteractionListener listener) {
        super(context, adView, true, listener);
    }

    @Override
    public void onBind() {

    }
}
