/*
 * Runnable that calls onAdExposure; checkExposure posts it only with a non-null listener.
 */
package app.ad.splash;

public class ExposureTask implements Runnable {
    public final AdViewBase adView;

    public ExposureTask(AdViewBase adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.adListener.onAdExposure();
    }
}
