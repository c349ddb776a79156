/*
 * Receives an ad request's outcome: loaded responses, or a no-ad code.
 */
package app.ad.listener;

import cn.net.dalralor.mobius.ad.NxAdResponse;

import java.util.List;

public interface AdLoadListener {
    void onAdLoaded(List<NxAdResponse> responses);
    void onNoAd(int code, String msg);
}
