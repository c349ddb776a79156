/*
 * Builds a DeviceParams snapshot on the first call and caches it in the static instance field.
 * Every later call reuses that object and rewrites only two values that can change: the network
 * type and the oaid. Each lookup in the first fill has its own try/catch, so one failing lookup
 * stores a fallback (-1, 0, "", null or "unknow") instead of aborting the rest. Callers holding an
 * earlier reference see net and oaid updated by later calls. The static oaid must be set before a
 * call for that call to copy it in.
 */
package app.ad.device;

import app.ads.params.DeviceParams;
import app.ads.tracking.cache.NetworkHelper;
import app.ad.util.AdLog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 辅助用类capture设备信息
 */
public class DeviceInfoProvider {
    /**
     * Shared cached result, null until the first getDeviceInfo call fills it; the only assignment
     * in this file happens once all of its fields are set.
     */
    public static DeviceParams instance;
    /**
     * Copied into the cached params on every getDeviceInfo call, so a null here overwrites any
     * earlier oaid with null.
     */
    public static String oaid;

    /**
     * 捕获设备信息，以及更新一些有状态的信息
     *
     * @param context context
     * @return 设备信息
     */
    public synchronized static DeviceParams getDeviceInfo(Context context) {
        // The method is synchronized on the class, so concurrent first callers cannot both build a
        // params object.
        if (instance == null) {
            DeviceParams params = new DeviceParams();

            //
            // DeviceParams有状态的信息，包括：
            // deviceId，imei，os，osVersion，imsi
            // screenWidth，screenHeight，vendor
            // model，language，orientation，mac
            //

            params.deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // A missing telephony service or a refused permission lands in the catch and leaves an
            // empty string; a null returned by getDeviceId is stored as is.
            String imei = "";
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Exception e) {
                imei = "";
            }
            params.imei = imei;

            params.os = "android";

            params.osVersion = Build.VERSION.RELEASE;

            // screen width (px)
            int width = -1;
            // Width and height each query the display on their own, so a failure in one leaves
            // only that dimension at -1.
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Point outSize = new Point();
                wm.getDefaultDisplay().getSize(outSize);
                width = outSize.x;
            } catch (Throwable t) {
                width = -1;
            }
            params.screenWidth = width;

            // screen height (px)
            int height = -1;
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Point outSize = new Point();
                wm.getDefaultDisplay().getSize(outSize);
                height = outSize.y;
            } catch (Throwable t) {
                height = -1;
            }
            params.screenHeight = height;

            params.vendor = Build.BRAND;

            params.model = Build.MODEL;

            // Stores just the language code of the default locale, such as "en", with no country
            // part.
            params.language = Locale.getDefault().getLanguage();

            // capture MAC address
            String macAddress = null;
            try {
                // Only the interface named wlan0 is read; if it reports no hardware address the
                // loop stops and mac stays null, as it also does when no such interface exists or
                // enumeration throws.
                List<NetworkInterface> netInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : netInterfaces) {
                    // wlan0 for wifi
                    if (nif.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes == null) {
                            break;
                        }

                        // Each byte becomes two upper-case hex digits plus a colon, so six bytes
                        // give "AA:BB:CC:DD:EE:FF:" before the trailing colon is removed.
                        StringBuilder sb = new StringBuilder();
                        for (byte bt : macBytes) {
                            String strHex = String.format("%02X:", bt);
                            sb.append(strHex);
                        }

                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }

                        macAddress = sb.toString();
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            params.mac = macAddress;

            // orientation
            int orientation = 0;
            // 1 means portrait, 2 means any other reported orientation, and 0 appears only when
            // reading the configuration throws.
            try {
                Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
                if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 竖屏
                    orientation = 1;
                } else {
                    // 横屏
                    orientation = 2;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                orientation = 0;
            }
            params.orientation = orientation;

            int dpi = -1;
            try {
                dpi = context.getResources().getDisplayMetrics().densityDpi;
            } catch (Throwable e) {
                dpi = -1;
            }
            params.dpi = dpi;

            // imsi
            String imsi = "";
            // Unlike imei, a failure here stores "unknow" rather than an empty string.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = tm.getSubscriberId();
            } catch (Throwable e) {
                AdLog.log(0, "NxAd", new Object[]{e.toString()});
                imsi = "unknow";
            }
            params.imsi = imsi;

            // Published only at the end, so other readers of the public field never see a partly
            // filled object.
            instance = params;
        }

        // network type: wifi, 2g, 3g, 4g or empty
        String net;
        // Recomputed on every call, even when the cached params already existed.
        try {
            // Wi-Fi as reported by NetworkHelper takes precedence, and the mobile subtype is
            // consulted only otherwise.
            if (NetworkHelper.isWifi(context)) {
                net = "wifi";
            } else {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // No active network gives an empty string.
                if (activeNetworkInfo != null) {
                    int generation = 0;
                    // Subtypes map to generation 1, 2 or 3, which become "2g", "3g" or "4g"; for
                    // example LTE gives 3 and so "4g", while any subtype not listed here leaves 0
                    // and an empty string.
                    switch (activeNetworkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            generation = 1;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            generation = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            generation = 3;
                            break;
                        default:
                            break;
                    }
                    if (generation == 1) {
                        net = "2g";
                    } else if (generation == 2) {
                        net = "3g";
                    } else if (generation == 3) {
                        net = "4g";
                    } else {
                        net = "";
                    }
                } else {
                    net = "";
                }
            }
        } catch (Exception e) {
            // Any exception during the lookup is logged and gives an empty network type.
            AdLog.log(1, "NxAd", new Object[]{"getNetworkTypeStr throw exception = " + e.getMessage()});
            net = "";
        }
        // Written onto the shared instance, so it replaces the value seen by every holder of this
        // object.
        instance.net = net;

        // 将oaid设置到设备信息
        instance.oaid = oaid;

        return instance;
    }

}
