/*
 * Tells the splash listener that the countdown reached zero, if a listener is set.
 */
package app.ad.splash;

public class TimeOverTask implements Runnable {
    public final SplashAdView adView;

    @Override
    public void run() {
        if (adView.listener != null) {
            adView.listener.onTimeOver();
        }
    }

    public TimeOverTask(SplashAdView adView) {
        this.adView = adView;
    }
}
