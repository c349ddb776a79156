/*
 * Public entry point that checks the init arguments and forwards them, and any non-empty oaid, to
 * the AdSdkManager singleton. It also exposes fixed version constants.
 */
package cn.net.dalralor.adsdk.ad;

import android.content.Context;
import android.text.TextUtils;

import cn.net.dalralor.adsdk.AdSdkManager;
import cn.net.dalralor.adsdk.library.utils.LogUtils;

/**
 * SDK初始化
 */
public class NxAdSDK {

    /**
     * sdk初始化
     * @param context
     * @param mediaId 媒体id
     * @param debug 是否开启日志
     */
    public synchronized static void init(Context context, String mediaId, boolean debug) {
        // The log switch is set before validation, so the error logs below only appear when debug
        // is true.
        LogUtils.enable(debug);
        if(context == null) {
            LogUtils.e("NxAdSDK","NxAdSDK: context不能为空");
            return;
        }
        if(TextUtils.isEmpty(mediaId)) {
            LogUtils.e("NxAdSDK", "NxAdSDK: 媒体id不能为空");
            return;
        }
        // Reached only with a non-null context and a non-empty mediaId. Bad input just logs and
        // returns, so callers get no exception.
        AdSdkManager.getInstance().init(context, mediaId);
    }

    /**
     * 设置oaid，为空时忽略
     * @param oaid
     */

    public static void setOaid(String oaid) {
        // A null or empty oaid never reaches AdSdkManager.
        if(!TextUtils.isEmpty(oaid)) {
            AdSdkManager.getInstance().setOaid(oaid);
        }
    }

    public static int getVersionCode() {
        return 27004;
    }

    public static String getVersionName() {
        return "2.7.4";
    }
}
