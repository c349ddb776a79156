/*
 * Callbacks an ad view sends: first exposure, clicks, coded errors.
 */
package app.ad.listener;

public interface AdInteractionListener {
    void onAdExposure();
    void onAdClicked();
    void onAdError(int code, String msg);
}
