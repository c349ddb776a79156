/*
 * Loads a single banner ad for a slot and renders it into a host container. The Builder collects
 * context, container, slot, size and listener; build passes them to the AdLoader base through its
 * setters. Load results go to mNxAdLoadListener, which binds the first returned ad to the
 * BannerAdView. The same NxAdBannerListener is handed to that view, and it also receives no-ad
 * results from the load listener.
 */
package cn.net.dalralor.mobius.ad;

import app.ads.params.SlotParams;
import app.ads.core.sdk.ad.tracking.cache.AdLoader;
import app.ads.tracking.cache.NetworkHelper;
import app.ad.listener.AdLoadListener;
import app.ad.splash.BannerAdView;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

public class NxAdBanner extends AdLoader {

    public NxAdBannerListener mNxAdListener;
    public BannerAdView mNxAdBannerView;

    public AdLoadListener mNxAdLoadListener =  new AdLoadListener() {
        @Override
        public void onAdLoaded(List<NxAdResponse> nxAdDataList) {
            // A null list becomes error 1006 for the listener. An empty list, or one whose first
            // entry is null, is dropped with no callback at all.
            if (nxAdDataList == null) {
                if(mNxAdListener != null){
                    mNxAdListener.onNoAd(1006, "未请求到广告");
                }

                return;
            }
            if (nxAdDataList.size() > 0 && nxAdDataList.get(0) != null) {
                // Only the first ad is rendered; any further entries are ignored.
                mNxAdBannerView.bindAd(nxAdDataList.get(0));
            }
        }

        @Override
        public void onNoAd(int code, String message) {
            if(mNxAdListener != null){
                mNxAdListener.onNoAd(code, message);
            }
        }
    };

    @Override
    public SlotParams getSlotParams() {
        // Banner slots pass 1 as the last argument, while NxAdFeed passes 2 in the same call.
        return NetworkHelper.buildSlotParams(this.slotId, this.width, this.height, 1);
    }

    /**
     * Private, so instances come only from Builder.build. The load listener is registered before
     * the view is created.
     */
    private NxAdBanner(Context context, ViewGroup adContainer, NxAdBannerListener nxAdListener) {
        this.mNxAdListener = nxAdListener;
        setAdListener(mNxAdLoadListener);
        mNxAdBannerView = new BannerAdView(context, adContainer, nxAdListener);
    }

    public static class Builder {

        public Context context;
        public String slotId;
        public ViewGroup adContainer;
        public NxAdBannerListener nxAdBannerListener;
        public int width;
        public int height;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder slotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder adContainer(ViewGroup adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        public Builder listener(NxAdBannerListener nxAdBannerListener) {
            this.nxAdBannerListener = nxAdBannerListener;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Nothing is validated: unset fields stay null or 0 and are passed on as they are.
         */
        public NxAdBanner build() {
            NxAdBanner nxAdBanner = new NxAdBanner(context, adContainer, nxAdBannerListener);
            nxAdBanner.setSlotId(slotId);
            nxAdBanner.setWidth(width);
            nxAdBanner.setHeight(height);
            return nxAdBanner;
        }
    }
}
