/*
 * Contract for loading ads at fixed places in the app. Each banner method takes the activity and a
 * container to fill. OcrFragment gets its implementation from AdLoadMobius.
 */
package com.dravefen.recognition.adUtils

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView

interface AdLoadUtil {
    /**
     * Takes a skip view and a callback, which the implementation controls.
     */
    fun loadSplashAd(activity: Activity, viewGroup: ViewGroup, skip_view: TextView, callBack: () -> Unit)
    fun loadBannerMainAd(activity: Activity, viewGroup: ViewGroup)
    fun loadBannerOcrResult(activity: Activity, viewGroup: ViewGroup)
    fun loadBannerTranslate(activity: Activity, viewGroup: ViewGroup)
    fun loadBannerTextspeak(activity: Activity, viewGroup: ViewGroup)
    /**
     * The only interstitial that takes a callback; the QR one has none.
     */
    fun loadInterstitialOcr(activity: Activity, callBack: () -> Unit)
    fun loadInterstitialQrCode(activity: Activity)
}
