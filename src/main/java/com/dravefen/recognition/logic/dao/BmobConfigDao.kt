package com.dravefen.recognition.logic.dao

import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.commlib.Utils.PrefDataStoreUtils
import com.dravefen.recognition.PrefDataStoreKey
import com.dravefen.recognition.logic.model.config

object BmobConfigDao {
    suspend fun savaConfig(configInfo: config) {
        PrefDataStoreUtils.putBoolean(PrefDataStoreKey.KEY_IS_SHOW_REWARD, configInfo.isShowReward)
        // A false isShowAdView is stored as is; only a true one goes on to the audit channel
        // check below.
        if (configInfo.isShowAdView) {
            // Ads stay hidden for channels listed as under audit
            PrefDataStoreUtils.putBoolean(PrefDataStoreKey.KEY_IS_SHOW_AD, !configInfo.isAudit.contains(AppUtils.channel))
        } else {
            PrefDataStoreUtils.putBoolean(PrefDataStoreKey.KEY_IS_SHOW_AD, configInfo.isShowAdView)
        }

    }
    suspend fun getIsShowAd():Boolean{
        return PrefDataStoreUtils.getBoolean(PrefDataStoreKey.KEY_IS_SHOW_AD)
    }
    suspend fun getIsShowReward():Boolean{
        return PrefDataStoreUtils.getBoolean(PrefDataStoreKey.KEY_IS_SHOW_REWARD)
    }
}
