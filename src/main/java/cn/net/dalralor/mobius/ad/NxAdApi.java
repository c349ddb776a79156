/*
 * Public entry point of the SDK: it reports its own version and sets up shared state when the host
 * app starts. init fills static fields on NetworkHelper and ClientInfo and registers a
 * download-complete receiver. setOaid stores the device OAID on DeviceInfoProvider. Both first
 * touch DeeplinkTracker's instance.
 */
package cn.net.dalralor.mobius.ad;

import app.ads.params.AppParams;
import app.ads.tracking.DeeplinkTracker;
import app.ads.tracking.cache.NetworkHelper;
import app.ad.device.DeviceInfoProvider;
import app.ad.download.DownloadCompleteReceiver;
import app.ad.util.AdLog;
import app.ad.net.ClientInfo;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;

public class NxAdApi {

    /**
     * 获取当前 SDK 版本号
     *
     * @return 版本号
     */
    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * 获取当前 SDK 版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Does nothing when the application is null or the device id is null or empty. Each call that
     * passes these checks registers another DownloadCompleteReceiver on the application.
     */
    public static void init(Application application, String deviceId){
        if (application == null) {
            return;
        }
        if(TextUtils.isEmpty(deviceId)){
            return;
        }
        DeeplinkTracker.getInstance();
        // Logging follows BuildConfig.DEBUG, which is false in this build.
        AdLog.enabled = BuildConfig.DEBUG;
        ClientInfo.initUserAgent(application);
        NetworkHelper.deviceId = deviceId;
        // Location fields are fixed: gps type "unknown" with latitude and longitude 0.
        AppParams appParams = new AppParams();
        appParams.gpsType = "unknown";
        appParams.lat = 0d;
        appParams.lng = 0d;

        NetworkHelper.appParams = appParams;
        application.registerReceiver(new DownloadCompleteReceiver(), new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
    }

    public static void setOaid(String oaid){
        if(TextUtils.isEmpty(oaid)){
            return;
        }
        DeeplinkTracker.getInstance();
        // only the first non-empty oaid is kept
        synchronized (DeviceInfoProvider.class) {
            if (DeviceInfoProvider.oaid == null) {
                DeviceInfoProvider.oaid = oaid;
            }
        }
    }
}
