/*
 * Updates the skip label with the whole seconds left, so 4000 ms shows 4, and reports any positive
 * remaining time to the listener's onAdTick.
 */
package app.ad.splash;

public class CountdownTick implements Runnable {
    public final int millis;
    public final SplashAdView adView;

    @Override
    public void run() {
        adView.skipButton.setText(String.format("跳过 %d秒", millis / 1000));
        if (millis > 0 && adView.listener != null) {
            adView.listener.onAdTick(millis);
        }
    }

    public CountdownTick(SplashAdView adView, int millis) {
        this.adView = adView;
        this.millis = millis;
    }
}
