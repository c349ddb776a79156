/*
 * Loads and shows splash, banner and interstitial ads through the Nx ad SDK, but only when
 * BmobConfigDao.getIsShowAd() returns true. Each public method launches a coroutine on the main
 * dispatcher, checks that flag, builds one SDK object with a listener and calls load(); the
 * listener's onAdLoaded then calls show() on that same object. The splash and OCR interstitial
 * methods take a callBack that runs when the ad ends or fails, or right away when ads are off, so
 * the caller can go on. Banners and the QR-code interstitial report nothing back to the caller.
 */
package com.dravefen.recognition.adUtils

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView

import cn.net.dalralor.adsdk.ad.AdError
import cn.net.dalralor.adsdk.ad.INxBannerListener
import cn.net.dalralor.adsdk.ad.INxInterstitialListener
import cn.net.dalralor.adsdk.ad.INxSplashListener
import cn.net.dalralor.adsdk.ad.NxBanner
import cn.net.dalralor.adsdk.ad.NxInterstitial
import cn.net.dalralor.adsdk.ad.NxSplash

import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.commlib.Utils.LogUtil
import com.dravefen.commlib.Utils.PixelUtil
import com.dravefen.recognition.logic.dao.BmobConfigDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdLoadMobius : AdLoadUtil {
    /**
     * Log tag shared by every listener in this class.
     */
    val TAG = "AdLoadMobius"

    /**
     * The caller should put whatever comes after the splash in callBack, since it is the only sign
     * that the splash is over. It runs on close, skip or error, or at once when ads are turned
     * off.
     */
    override fun loadSplashAd(activity: Activity, viewGroup: ViewGroup, skip_view: TextView, callBack: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            if (BmobConfigDao.getIsShowAd()) {
                // This is lateinit because the listener object is built before NxSplash exists,
                // yet it must call show() on that instance once loading finishes.
                lateinit var nxSplash: NxSplash
                nxSplash = NxSplash(activity, viewGroup, "184155948836", object : INxSplashListener {
                    override fun onAdLoaded() {
                        LogUtil.d(TAG, "Splash onAdShow")
                        // The ad is shown only after the SDK reports that it has loaded. Nothing
                        // is displayed until this point.
                        nxSplash.show()
                    }

                    override fun onAdClosed() {
                        LogUtil.d(TAG, "Splash onAdShow")
                        callBack()
                    }

                    override fun onError(adError: AdError?) {
                        LogUtil.d(TAG, "Splash onError: ${adError?.errorMsg}-${adError?.errorCode}")
                        // A failed load still hands control back, so the caller is not left
                        // waiting for an ad that never comes.
                        callBack()
                    }

                    override fun onAdShow() {
                        LogUtil.d(TAG, "Splash onAdShow")
                    }

                    override fun onAdClicked() {
                        LogUtil.d(TAG, "Splash onAdShow")
                    }

                    override fun onAdSkip() {
                        LogUtil.d(TAG, "Splash onAdShow")
                        // Skipping ends the splash just like closing it does, so it also calls
                        // callBack.
                        callBack()
                    }

                    override fun onAdTick(millisLeft: Int) {
                        LogUtil.d(TAG, "Splash onAdShow")
                    }
                })
                // The skip view and its timing are set before load(), so they are in place before
                // any ad can be shown.
                nxSplash.setSkipView(skip_view, 5000)
                nxSplash.load()

            } else {
                // When ads are turned off, callBack runs right away, and it still runs on the main
                // dispatcher.
                callBack()
            }
        }


    }

    /**
     * The four banner entry points differ only in the placement id they pass to loadBanner.
     */
    override fun loadBannerMainAd(activity: Activity, viewGroup: ViewGroup) {
        loadBanner(activity, viewGroup, "184499883150")
    }

    override fun loadBannerOcrResult(activity: Activity, viewGroup: ViewGroup) {
        loadBanner(activity, viewGroup, "166080767988")
    }

    override fun loadBannerTranslate(activity: Activity, viewGroup: ViewGroup) {
        loadBanner(activity, viewGroup, "110515895227")
    }

    override fun loadBannerTextspeak(activity: Activity, viewGroup: ViewGroup) {
        loadBanner(activity, viewGroup, "145491189495")

    }


    /**
     * This is the shared banner routine. The banner's width is the full screen width, and its
     * height is 100 dp converted to pixels for the activity. It is shown once loaded, and load
     * errors are only logged.
     */
    private fun loadBanner(activity: Activity, viewGroup: ViewGroup, adId: String) {
        GlobalScope.launch(Dispatchers.Main) {
            if (BmobConfigDao.getIsShowAd()) {
                // This is lateinit for the same reason as the splash: onAdLoaded calls show() on
                // the banner that the listener is being passed into.
                lateinit var nxBanner: NxBanner
                nxBanner = NxBanner(
                    activity, adId, viewGroup,
                    object : INxBannerListener {
                        override fun onAdClicked() {
                            LogUtil.d(TAG, "NxBanner onAdClicked")
                        }

                        override fun onAdShow() {
                            LogUtil.d(TAG, "NxBanner onAdShow")
                        }

                        override fun onAdLoaded() {
                            LogUtil.d(TAG, "NxBanner onAdLoaded")
                            nxBanner.show()
                        }

                        override fun onAdClose() {
                            LogUtil.d(TAG, "NxBanner onAdClose")
                        }

                        override fun onError(adError: AdError?) {
                            LogUtil.d(TAG, "NxBanner onError ${adError?.errorCode} ${adError?.errorMsg}")

                        }
                    },
                    15000,
                    AppUtils.getScreenWidth(activity).toFloat(),
                    PixelUtil.dp2px(activity, 100f)
                )
                nxBanner.load()
            }
        }
    }


    /**
     * callBack runs on close, render failure, load error or click, and also at once when ads are
     * turned off.
     */
    override fun loadInterstitialOcr(activity: Activity, callBack: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            if (BmobConfigDao.getIsShowAd()) {
                lateinit var nxInterstitial: NxInterstitial
                // The first size argument is three quarters of the screen width, computed in
                // integer math before toFloat. For example, a width of 1082 gives 3246 / 4 = 811,
                // not 811.5. The second size argument is the full screen width.
                nxInterstitial = NxInterstitial(activity,
                    "130034595609",
                    object : INxInterstitialListener {
                        override fun onAdClosed() {
                            LogUtil.d(TAG, "NxInterstitial onAdClosed")
                            callBack()
                        }

                        override fun onRenderFail(adError: AdError) {
                            LogUtil.d(TAG, "NxInterstitial onRenderFail ${adError.errorCode} ${adError.errorMsg}")
                            callBack()
                        }

                        override fun onRenderSuccess() {
                            LogUtil.d(TAG, "NxInterstitial onRenderSuccess")
                        }

                        override fun onError(adError: AdError) {
                            LogUtil.d(TAG, "NxInterstitial onError ${adError.errorCode} ${adError.errorMsg}")
                            callBack()
                        }

                        override fun onAdLoaded() {
                            LogUtil.d(TAG, "NxInterstitial onAdLoaded")
                            // Showing the interstitial here ties its display to a successful load,
                            // the same pattern the other ad types use.
                            nxInterstitial.show()
                        }

                        override fun onAdShow() {
                            LogUtil.d(TAG, "NxInterstitial onAdShow")
                        }

                        override fun onAdClicked() {
                            LogUtil.d(TAG, "NxInterstitial onAdClicked")
                            // A click also calls callBack, so the caller continues from a click as
                            // well as from a close.
                            callBack()
                        }

                    },
                    (AppUtils.getScreenWidth(activity) * 3 / 4).toFloat(), AppUtils.getScreenWidth(activity).toFloat()
                )
                nxInterstitial.load()
            } else {
                callBack()
            }
        }

    }

    /**
     * This interstitial uses the same size arguments as the OCR one. It takes no callback, and
     * every listener event other than onAdLoaded is only logged.
     */
    override fun loadInterstitialQrCode(activity: Activity) {
        GlobalScope.launch(Dispatchers.Main) {
            if(BmobConfigDao.getIsShowAd()){
                lateinit var nxInterstitialQr: NxInterstitial
                nxInterstitialQr = NxInterstitial(activity, "139330909516",
                    object : INxInterstitialListener {

                        override fun onAdClosed() {
                            LogUtil.d(TAG, "INxInterstitial onAdClosed")
                        }

                        override fun onRenderFail(adError: AdError) {
                            LogUtil.d(TAG, "INxInterstitial onRenderFail ${adError.errorCode} ${adError.errorMsg}")
                        }

                        override fun onRenderSuccess() {
                            LogUtil.d(TAG, "INxInterstitial onRenderSuccess")
                        }

                        override fun onError(adError: AdError) {
                            LogUtil.d(TAG, "INxInterstitial onError ${adError.errorCode} ${adError.errorMsg}")
                        }

                        override fun onAdLoaded() {
                            LogUtil.d(TAG, "INxInterstitial onAdLoaded")
                            // The ad is shown on load, and any later failure or close is only
                            // logged, never passed back to the caller.
                            nxInterstitialQr.show()
                        }

                        override fun onAdShow() {
                            LogUtil.d(TAG, "INxInterstitial onAdShow")
                        }

                        override fun onAdClicked() {
                            LogUtil.d(TAG, "INxInterstitial onAdClicked")
                        }

                    },
                    (AppUtils.getScreenWidth(activity) * 3 / 4).toFloat(), AppUtils.getScreenWidth(activity).toFloat()
                )
                // When the flag is off, this method does nothing.
                nxInterstitialQr.load()
            }

        }

    }
}
