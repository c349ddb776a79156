/*
 * Fetches native feed ads by sending adCount separate requests for one slot and merging the
 * results. loadAd resets the shared counter and queue, then calls the base loader once per wanted
 * ad. The inner AdLoadListener funnels every success or failure into onResponse, which appends ads
 * to the queue and counts replies. Only when the count reaches adCount is the NxAdFeedListener
 * called, once, with either the merged list or error 1006. bindView works apart from loading and
 * renders one chosen ad into a caller's view.
 */
package cn.net.dalralor.mobius.ad;

import app.ads.params.SlotParams;
import app.ads.core.sdk.ad.tracking.cache.AdLoader;
import app.ads.tracking.cache.NetworkHelper;
import app.ad.listener.AdLoadListener;
import app.ad.splash.FeedAdView;
import app.ad.util.AdLog;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class NxAdFeed extends AdLoader {
    public NxAdFeedListener feedListener;

    /**
     * Collects ads from every reply in the current round, in arrival order. A thread-safe queue is
     * used so replies can be appended concurrently.
     */
    public ConcurrentLinkedQueue<NxAdResponse> adDataList;

    /**
     * Number of replies received in the current round, successes and failures alike. It is
     * compared with adCount.
     */
    public AtomicInteger requestReturned;
    public int adCount;

    public NxAdFeed(NxAdFeedListener nxFeedListener) {
        this.feedListener = nxFeedListener;
        requestReturned = new AtomicInteger(0);
        adDataList = new ConcurrentLinkedQueue<>();
        setLoadListener();
    }

    private void setLoadListener() {
        setAdListener(new AdLoadListener() {
            @Override
            public void onNoAd(int code, String message) {
                AdLog.log(2, "NxAd", new Object[]{"获取自渲染信息流广告失败 " + code + " " + message});
                onResponse(null);
            }

            @Override
            public void onAdLoaded(List<NxAdResponse> nxAdDataList) {
                if (nxAdDataList == null || nxAdDataList.size() == 0) {
                    // This calls the anonymous listener's own onNoAd, not the feed listener's. An
                    // empty reply is therefore logged and still counted once through
                    // onResponse(null).
                    onNoAd(1006, "未请求到广告");
                    return;
                }
                onResponse(nxAdDataList);
            }
        });
    }

    @Override
    public SlotParams getSlotParams() {
        return NetworkHelper.buildSlotParams(this.slotId, this.width, this.height, 2);
    }

    @Override
    public void loadAd(Context context) {
        // Resets the counter and the earlier ads before the requests go out. With adCount 0 or less
        // no request is made and the listener is never called.
        requestReturned.set(0);
        adDataList.clear();
        for (int i = 0; i < this.adCount; i++) {
            super.loadAd(context);
        }
    }

    public void onResponse(List<NxAdResponse> nxAdDataList) {
        if (nxAdDataList != null && nxAdDataList.size() > 0) {
            adDataList.addAll(nxAdDataList);
        }
        // Fires exactly when the last expected reply arrives. Example: with adCount 3 and replies
        // of 1 ad, no ad and 2 ads, onAdLoaded gets 3 ads after the third reply; three failed
        // replies give onNoAd(1006) instead.
        if(requestReturned.addAndGet(1) == adCount) {
            if (feedListener != null) {
                if (adDataList.size() == 0) {
                    feedListener.onNoAd(1006, "未请求到广告");
                } else {
                    // Copies the queue into a fresh ArrayList, so the listener holds a list apart
                    // from the internal queue, which the next loadAd clears.
                    List<NxAdResponse> outList = new ArrayList<>();
                    outList.addAll(adDataList);
                    feedListener.onAdLoaded(outList);
                }
            }
        }
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * Creates a new FeedAdView on every call, hands it the interaction listener, and binds the
     * given ad.
     */
    public static void bindView(Context context, ViewGroup view, NxAdResponse nxAdData, NxAdFeedEventListener interactionListener) {
        FeedAdView adView = new FeedAdView(context, view, interactionListener);
        adView.bindAd(nxAdData);
    }

    public static class Builder {
        public String slotId;
        public int width;
        public int height;
        /**
         * Defaults to one request per load when adCount is never set.
         */
        public int adCount = 1;
        public NxAdFeedListener nxAdFeedListener;

        public Builder slotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder listener(NxAdFeedListener nxAdFeedListener) {
            this.nxAdFeedListener = nxAdFeedListener;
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

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public NxAdFeed build() {
            NxAdFeed nxAdFeed = new NxAdFeed(nxAdFeedListener);
            nxAdFeed.setSlotId(slotId);
            nxAdFeed.setWidth(width);
            nxAdFeed.setHeight(height);
            nxAdFeed.setAdCount(adCount);
            return nxAdFeed;
        }
    }
}
