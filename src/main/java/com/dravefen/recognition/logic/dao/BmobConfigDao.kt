package com.dravefen.recognition.logic.dao

import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.commlib.Utils.PrefDataStoreUtils
import com.dravefen.recognition.logic.model.config

object BmobConfigDao {
    suspend fun savaConfig(configInfo: config) {
        PrefDataStoreUtils.putBoolean("isShowReward", configInfo.isShowReward)
        // A true isShowAdView is stored as is; only a false one falls back to the audit channel
        // check below.
        if (configInfo.isShowAdView) {
            PrefDataStoreUtils.putBoolean("isShowAd", configInfo.isShowAdView)
        } else {
            // Ads stay hidden only for channels listed as under audit
            PrefDataStoreUtils.putBoolean("isShowAd", !configInfo.isAudit.contains(AppUtils.channel))
        }

    }
    suspend fun getIsShowAd():Boolean{
        return PrefDataStoreUtils.getBoolean("isShowAd")
    }
    suspend fun getIsShowReward():Boolean{
        return PrefDataStoreUtils.getBoolean("isShowReward")
    }
}
