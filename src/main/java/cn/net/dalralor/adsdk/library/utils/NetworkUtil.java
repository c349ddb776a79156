/*
 * Classifies the device's active network through ConnectivityManager in two ways: an enum naming
 * the exact mobile technology, and a short string ("wifi", "2g", "3g", "4g" or empty) for
 * reporting. getNetworkTypeStr first asks isWifiConnected, which goes through getNetworkType.
 * Otherwise it maps the mobile subtype through getNetworkClass. The private NETWORK_TYPE constants
 * carry the subtype numbers that NetworkInfo.getSubtype reports, so both switches compare against
 * them directly. Every call reads the active network afresh, and no state is kept between calls.
 */
package cn.net.dalralor.adsdk.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    /**
     * These are the strings returned by getNetworkTypeStr. A network that fits no class yields the
     * empty string instead of any of them.
     */
    public static final String NETWORK_CLASS_WIFI_STR = "wifi";
    public static final String NETWORK_CLASS_4_G_STR = "4g";
    public static final String NETWORK_CLASS_3_G_STR = "3g";
    public static final String NETWORK_CLASS_2_G_STR = "2g";
    /**
     * Classes returned by getNetworkClass and compared in getNetworkTypeStr. The value 0 covers
     * every subtype not listed there.
     */
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_2_G = 1;
    public static final int NETWORK_CLASS_3_G = 2;
    public static final int NETWORK_CLASS_4_G = 3;

    /**
     * Local copies of the mobile subtype numbers, used as case labels in getNetworkType and
     * getNetworkClass.
     */
    private static final int NETWORK_TYPE_1xRTT = 7;
    private static final int NETWORK_TYPE_CDMA = 4;
    private static final int NETWORK_TYPE_EDGE = 2;
    private static final int NETWORK_TYPE_EVDO_0 = 5;
    private static final int NETWORK_TYPE_EVDO_A = 6;
    private static final int NETWORK_TYPE_GPRS = 1;
    private static final int NETWORK_TYPE_HSDPA = 8;
    private static final int NETWORK_TYPE_HSPA = 10;
    private static final int NETWORK_TYPE_HSUPA = 9;
    private static final int NETWORK_TYPE_UMTS = 3;
    private static final int NETWORK_TYPE_EHRPD = 14;
    private static final int NETWORK_TYPE_IDEN = 11;
    private static final int NETWORK_TYPE_EVDO_B = 12;
    private static final int NETWORK_TYPE_LTE = 13;
    private static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * Result type of getNetworkType. Each mobile entry matches one of the subtype constants above.
     */
    public enum NetworkType {
        WIFI,
        MOBILE_GPRS,
        MOBILE_EDGE,
        MOBILE_CDMA,
        MOBILE_1xRTT,
        MOBILE_IDEN,
        MOBILE_UMTS,
        MOBILE_EVDO_0,
        MOBILE_EVDO_A,
        MOBILE_HSDPA,
        MOBILE_HSUPA,
        MOBILE_HSPA,
        MOBILE_EVDO_B,
        MOBILE_EHRPD,
        MOBILE_HSPAP,
        MOBILE_LTE,
        NOT_CONNECT,
        UNKNOWN
    }

    @SuppressLint("MissingPermission")
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // A missing or not yet connected network is reported as UNKNOWN, the same result as an
        // unrecognised type.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NetworkType.UNKNOWN;
        }
        int receivedNetworkType = networkInfo.getType();
        int networkType = networkInfo.getSubtype();
        switch (receivedNetworkType) {
            // Ethernet is folded into WIFI, so isWifiConnected and getNetworkTypeStr treat a wired
            // link as wifi.
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                switch (networkType) {
                    case NETWORK_TYPE_GPRS:
                        return NetworkType.MOBILE_GPRS;
                    case NETWORK_TYPE_EDGE:
                        return NetworkType.MOBILE_EDGE;
                    case NETWORK_TYPE_UMTS:
                        return NetworkType.MOBILE_UMTS;
                    case NETWORK_TYPE_CDMA:
                        return NetworkType.MOBILE_CDMA;
                    case NETWORK_TYPE_EVDO_0:
                        return NetworkType.MOBILE_EVDO_0;
                    case NETWORK_TYPE_EVDO_A:
                        return NetworkType.MOBILE_EVDO_A;
                    case NETWORK_TYPE_HSDPA:
                        return NetworkType.MOBILE_HSDPA;
                    case NETWORK_TYPE_HSUPA:
                        return NetworkType.MOBILE_HSUPA;
                    case NETWORK_TYPE_HSPA:
                        return NetworkType.MOBILE_HSPA;
                    case NETWORK_TYPE_HSPAP:
                        return NetworkType.MOBILE_HSPAP;
                    case NETWORK_TYPE_IDEN:
                        return NetworkType.MOBILE_IDEN;
                    case NETWORK_TYPE_1xRTT:
                        return NetworkType.MOBILE_1xRTT;
                    case NETWORK_TYPE_LTE:
                        return NetworkType.MOBILE_LTE;
                    case NETWORK_TYPE_EHRPD:
                        return NetworkType.MOBILE_EHRPD;
                    case NETWORK_TYPE_EVDO_B:
                        return NetworkType.MOBILE_EVDO_B;
                    // A mobile subtype outside the fifteen listed above falls back to UNKNOWN.
                    default:
                        return NetworkType.UNKNOWN;
                }
            default:
                return NetworkType.UNKNOWN;

        }
    }

    /**
     * Returns "" unless a class is found. With a null context, isWifiConnected returns false, then
     * getNetworkInfo throws, and the catch turns that into "".
     */
    public static String getNetworkTypeStr(Context context) {
        String networkTypeStr = "";
        try {
            if (isWifiConnected(context)) {
                networkTypeStr = NETWORK_CLASS_WIFI_STR;
            } else {
                NetworkInfo networkInfo = getNetworkInfo(context);
                // Unlike getNetworkType, this branch does not check that the network is connected;
                // it classifies whatever subtype the active info carries. Example: subtype 13
                // gives class 3 and so "4g", and subtype 8 gives class 2 and "3g".
                if (networkInfo != null) {
                    int networkType = getNetworkClass(networkInfo.getSubtype());
                    if (networkType == NETWORK_CLASS_2_G) {
                        networkTypeStr = NETWORK_CLASS_2_G_STR;
                    } else if (networkType == NETWORK_CLASS_3_G) {
                        networkTypeStr = NETWORK_CLASS_3_G_STR;
                    } else if (networkType == NETWORK_CLASS_4_G) {
                        networkTypeStr = NETWORK_CLASS_4_G_STR;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w("NxAdSDK", "getNetworkTypeStr throw exception = " + e.getMessage());
        }

        return networkTypeStr;
    }

    /**
     * True only for a non-null context whose active network is connected and is wifi or ethernet.
     */
    public static boolean isWifiConnected(Context mContext) {
        boolean ret = false;
        if (mContext == null) {
            ret = false;
        } else {
            NetworkType networkType = getNetworkType(mContext);
            if (NetworkType.WIFI.equals(networkType)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Groups a raw mobile subtype into 2G, 3G or 4G. HSPAP and EHRPD count as 3G, and only LTE
     * counts as 4G. Any value not listed gives NETWORK_CLASS_UNKNOWN.
     */
    public static int getNetworkClass(int networkType) {
        switch (networkType) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }
}
