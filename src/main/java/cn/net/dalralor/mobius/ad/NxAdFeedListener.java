/*
 * Receives one result per NxAdFeed load round: the merged ad list, or onNoAd with code 1006 when
 * no reply held any ad.
 */
package cn.net.dalralor.mobius.ad;

import app.ad.listener.AdLoadListener;

import java.util.List;

public interface NxAdFeedListener extends AdLoadListener {

    @Override
    void onNoAd(int code, String msg);

    @Override
    void onAdLoaded(List<NxAdResponse> nxAdResponseList);
}
