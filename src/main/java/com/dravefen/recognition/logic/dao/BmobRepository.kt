/*
 * Fetches the patch file and the remote config through Network on the IO dispatcher, and wraps
 * each in a LiveData that emits one Result, where a null response or any thrown exception becomes
 * a failure. A fetched config is stored through BmobConfigDao, and isShowAd and isShowReward later
 * read those stored flags back.
 */
package com.dravefen.recognition.logic.dao

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.dravefen.commlib.Utils.LogUtil
import com.dravefen.recognition.logic.model.PatchFiles
import com.dravefen.recognition.logic.model.config
import com.dravefen.recognition.logic.network.Network
import kotlinx.coroutines.Dispatchers

object BmobRepository {
    fun getPatchFile(): LiveData<Result<PatchFiles>> = liveData(Dispatchers.IO) {
        val result = try {
            val patchFile = Network.getPatchFile()
            LogUtil.d("补丁文件加载完成" + patchFile)
            if (patchFile != null) {
                LogUtil.d("补丁文件开始完成" + patchFile)
                Result.success(patchFile)
            } else {
                Result.failure(RuntimeException("未发现文件"))
            }
        } catch (e: Exception) {
            Result.failure<PatchFiles>(e)
        }
        emit(result)
    }

    fun getConfigInfo(): LiveData<Result<config>> = liveData(Dispatchers.IO) {
        val result = try {
            val config = Network.getConfig("VepuSSSh")
            LogUtil.d("配置信息：" + config)
            if (config == null) {
                Result.failure(RuntimeException("无数据"))
            } else {
                // The config is saved before success is emitted, and a failed or empty fetch
                // leaves the flags stored earlier in place.
                BmobConfigDao.savaConfig(config)
                Result.success(config)
            }
        } catch (e: Exception) {
            Result.failure<config>(e)
        }
        emit(result)
    }

    /**
     * Returns the flag last written by savaConfig rather than fetching it again.
     */
    suspend fun isShowAd(): Boolean {
        return BmobConfigDao.getIsShowAd()
    }

    suspend fun isShowReward(): Boolean {
        return BmobConfigDao.getIsShowReward()
    }


}
