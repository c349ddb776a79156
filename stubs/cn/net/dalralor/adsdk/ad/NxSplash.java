// Stand-in for the Nx ad SDK (cn.net.dalralor.adsdk.ad), not the real library: the splash "ad" is a
// plain colour block, followed by a countdown on the app's skip view.
package cn.net.dalralor.adsdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts a solid block in the container instead of an ad, and ignores adId, which the ad SDK uses to
 * fetch the ad. It then counts down once a second on the main looper, calling onAdTick, then
 * onAdClosed at zero, or onAdSkip when the skip view is tapped.
 */
public class NxSplash {
    private static final int DEFAULT_SECONDS = 5;

    private final Activity activity;
    private final ViewGroup container;
    private final INxSplashListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView skipView;
    private int timeoutMillis;
    private boolean shown;
    private boolean finished;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }
            if (activity != null && activity.isDestroyed()) {
                finished = true; // nobody is left to tell
                return;
            }
            secondsLeft--;
            listener.onAdTick(Math.max(secondsLeft, 0) * 1000);
            if (finished) {
                return; // skipped from inside onAdTick
            }
            if (secondsLeft <= 0) {
                finished = true;
                listener.onAdClosed();
            } else {
                showSkipText();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public NxSplash(Activity activity, ViewGroup container, String adId, INxSplashListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    public void setSkipView(TextView skipView, int timeoutMillis) {
        this.skipView = skipView;
        this.timeoutMillis = timeoutMillis;
    }

    public void load() {
        listener.onAdLoaded();
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        container.addView(NxBanner.placeholder(container, 0xFF3F51B5, 48), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
        if (finished) {
            return;
        }
        secondsLeft = timeoutMillis > 0 ? (timeoutMillis + 999) / 1000 : DEFAULT_SECONDS;
        if (skipView != null) {
            showSkipText();
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finished) {
                        return;
                    }
                    finished = true;
                    handler.removeCallbacks(tick);
                    listener.onAdSkip();
                }
            });
        }
        handler.postDelayed(tick, 1000);
    }

    private void showSkipText() {
        if (skipView != null) {
            skipView.setText("跳过 " + secondsLeft);
        }
    }
}
