/*
 * Preference key names for the ad and reward-video button switches.
 */
package com.dravefen.recognition

object PrefDataStoreKey {

    //开启广告
    const val KEY_IS_SHOW_AD = "isShowAd"

    //展示激励视频按钮
    const val KEY_IS_SHOW_REWARD = "isShowReward"

}
