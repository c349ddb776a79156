/*
 * Runnable that calls onAdClicked; posted only with a non-null listener.
 */
package app.ad.splash;

public class ClickTask implements Runnable {
    public final AdViewBase adView;

    public ClickTask(AdViewBase adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.adListener.onAdClicked();
    }
}
