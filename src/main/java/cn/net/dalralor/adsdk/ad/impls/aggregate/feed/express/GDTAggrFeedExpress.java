/*
 * Adapts the library's NativeExpressAD to the express feed contract. The constructor builds it
 * with a size converted from the given values and a download-confirm policy taken from the SDK
 * switch. load() sets video options and asks for adCount ads, and the library's listener callbacks
 * are turned into loadListener and feedExpressListener calls. Each loaded NativeExpressADView
 * becomes an AggrFeedExpressData whose ad object and view are both that view, so later close and
 * render-failure events can be matched by identity.
 */
package cn.net.dalralor.adsdk.ad.impls.aggregate.feed.express;

import android.app.Activity;

import cn.net.dalralor.adsdk.AdSdkManager;
import cn.net.dalralor.adsdk.library.utils.DeviceUtils;
import cn.net.dalralor.adsdk.library.utils.LogUtils;
import cn.net.dalralor.adsdk.models.AdSourceType;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTAggrFeedExpress extends BaseAggrFeedExpress implements NativeExpressAD.NativeExpressADListener {

    /**
     * Created once in the constructor and reused by each load().
     */
    public NativeExpressAD nativeExpressAD;

    /**
     * Key under which each loaded view stores its wrapper through View.setTag; it is read back
     * when logging a render failure.
     */
    public static final int UNIQUE_TAG_KEY = 1357924680;

    public GDTAggrFeedExpress(Activity activity, String placeId, IAggrFeedExpressLoadListener loadListener, IAggrFeedExpressListener feedExpressListener, float adWidth, float adHeight) {
        super(activity, placeId, loadListener, feedExpressListener, adWidth, adHeight);
        // Converted with DeviceUtils.px2dp and truncated by the int cast, so a result of 359.7
        // becomes 359.
        int width = (int) DeviceUtils.px2dp(activity, adWidth);
        int height;
        // A height within 0.0001 of zero is passed as exactly 0 rather than converted; this also
        // covers tiny negatives such as -0.00005.
        if (Math.abs(adHeight) < 0.0001) {
            height = 0;
        } else {
            height = (int) DeviceUtils.px2dp(activity, adHeight);
        }
        nativeExpressAD = new NativeExpressAD(activity, new ADSize(width, height), placeId, this);
        // The policy is Default when the SDK's download switch is on and NOConfirm when it is off.
        nativeExpressAD.setDownAPPConfirmPolicy(AdSdkManager.getInstance().isGdtDownloadSwitch()? DownAPPConfirmPolicy.Default:DownAPPConfirmPolicy.NOConfirm);
    }


    @Override
    public void load() {
        // The Activity is checked again at load time; if it is gone, ERROR_NOACTIVITY is reported
        // and nothing is asked of the library.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            loadListener._onAdNotLoaded(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOACTIVITY);
            return;
        }
        VideoOption.Builder builder = new VideoOption.Builder();
        // Video plays muted in the feed but not on the detail page; the options are rebuilt on
        // every load.
        builder.setAutoPlayPolicy(0).setAutoPlayMuted(true).setDetailPageMuted(false);
        nativeExpressAD.setVideoOption(builder.build());
        nativeExpressAD.loadAD(adCount);
    }

    /**
     * The library's error code and message are logged but reach the listener only as ERROR_NOAD.
     */
    @Override
    public void onNoAD(AdError adError) {
        LogUtils.e("NxAdSDK", "gdt express feed load error " + adError.getErrorCode() + " " + adError.getErrorMsg());
        loadListener._onAdNotLoaded(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOAD);
    }

    /**
     * A null or empty result counts as no ad. Otherwise each view is wrapped, tagged and given a
     * media listener before the whole list goes to loadListener in one call.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
        if (nativeExpressADViews == null || nativeExpressADViews.size() == 0) {
            loadListener._onAdNotLoaded(cn.net.dalralor.adsdk.ad.AdError.ERROR_NOAD);
            return;
        }
        List<AggrFeedExpressData> feedExpressDataList = new ArrayList<>();
        for (NativeExpressADView view : nativeExpressADViews) {
            // The view is both the ad object and the view, so the identity lookup in the
            // listener's onAdClose and onRenderFail finds this entry.
            AggrFeedExpressData feedExpressData = new AggrFeedExpressData(AdSourceType.GDT, view, view);
            bindAdListener(feedExpressData, view);
            feedExpressDataList.add(feedExpressData);
        }
        loadListener._onAdLoaded(feedExpressDataList);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        feedExpressListener.onAdShow();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Passes the view itself as the ad object so the listener can find the matching entry; the
     * error becomes ERROR_LOAD_ERR.
     */
    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogUtils.e("NxAdSDK", "gdt express feed render error " + nativeExpressADView.getTag(UNIQUE_TAG_KEY));
        feedExpressListener.onRenderFail(nativeExpressADView, cn.net.dalralor.adsdk.ad.AdError.ERROR_LOAD_ERR);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        feedExpressListener.onAdClicked();
    }

    /**
     * Passes the view so the listener can find and remove the matching entry.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        feedExpressListener.onAdClose(nativeExpressADView);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Stores the wrapper on the view under UNIQUE_TAG_KEY and attaches a media listener whose
     * callbacks all do nothing.
     */
    private void bindAdListener(AggrFeedExpressData feedExpressData, NativeExpressADView view) {
        view.setTag(UNIQUE_TAG_KEY, feedExpressData);
        view.setMediaListener(new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            }

            @Override
            public void onVideoStart(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoPause(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoCached(NativeExpressADView nativeExpressADView) {
            }
        });
    }
}
