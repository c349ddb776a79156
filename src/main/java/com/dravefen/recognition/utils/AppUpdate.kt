/*
 * Checks for a newer build through the Pgyer SDK. When one exists, its download link, notes and
 * force-update flag go to AppUtils.showUpdateApp. Otherwise it stays silent unless isShowToast
 * asks for a no-update toast.
 */
package com.dravefen.recognition.utils

import android.app.Activity
import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.commlib.Utils.LogUtil
import com.dravefen.commlib.Utils.showToast
import com.pgyer.pgyersdk.PgyerSDKManager
import com.pgyer.pgyersdk.callback.CheckoutVersionCallBack
import com.pgyer.pgyersdk.model.CheckSoftModel

object AppUpdate {

        fun chackUpdate(activity: Activity, isShowToast: Boolean = false) {
        PgyerSDKManager.checkSoftwareUpdate(activity, object : CheckoutVersionCallBack {

            override fun onSuccess(model: CheckSoftModel?) {
                // A null model shows nothing at all, not even the toast.
                model?.run {//有新版本就弹出更新弹框
                    LogUtil.d("Pgyer onSuccess", this.toString())
                    if (buildHaveNewVersion) {
                        AppUtils.showUpdateApp(activity, downloadURL, buildUpdateDescription, needForceUpdate)
                    }else{
                        if(isShowToast) showToast("暂无更新",activity)
                    }
                }
            }

            // A failed check shows the same no-update toast, so a check with isShowToast set gives
            // feedback on errors too.
            override fun onFail(message: String?) {
                LogUtil.d("Pgyer onFail2", message.toString())
                if(isShowToast) showToast("暂无更新",activity)
            }
        })
    }
}
