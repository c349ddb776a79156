/*
 * Builds slot request parameters and tells whether the active connection counts as Wi-Fi. It also
 * holds a user agent and app parameters in static fields shared by all callers. isWifi sorts the
 * active network into a NetworkType and returns true only for the WIFI value.
 */
package app.ads.tracking.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.ad.util.NetworkType;
import app.ads.params.AppParams;
import app.ads.params.SlotParams;

public class NetworkHelper {
  public static String userAgent = null;
  public static AppParams appParams = null;

  /**
   * Sets the caller's id, size and ad type; acceptedCreativeTypes is always 3, and
   * acceptedInteractionType and position are always 1. Example: buildSlotParams("s1", 640, 100, 2)
   * gives width 640, height 100 and adType 2.
   */
  public static SlotParams buildSlotParams(
      String slotId, int w, int h, int adType) {
    SlotParams slotParams = new SlotParams();
    slotParams.slotId = slotId;
    slotParams.adType = adType;
    slotParams.acceptedCreativeTypes = 3;
    slotParams.acceptedInteractionType = 1;
    slotParams.height = h;
    slotParams.width = w;
    slotParams.position = 1;
    return slotParams;
  }

  public static boolean isWifi(Context context) {
    // A null context returns false before any system service is touched.
    if (context == null) {
      return false;
    }
    // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // 获取当前网络类型
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    NetworkType networkType = NetworkType.UNKNOWN;
    // No active network, or one that is not connected, stays UNKNOWN and so returns false.
    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
      int type = activeNetworkInfo.getType();
      int subtype = activeNetworkInfo.getSubtype();
      // Ethernet is classed as WIFI too, so a wired connection also returns true.
      if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
        networkType = NetworkType.WIFI;
      } else if (type == ConnectivityManager.TYPE_MOBILE) {
        // Each mobile subtype, and any unlisted one, maps to a value other than WIFI, so every
        // cellular connection returns false; the detailed mapping does not change the result.
        switch (subtype) {
          case TelephonyManager.NETWORK_TYPE_GPRS:
            networkType = NetworkType.MOBILE_GPRS;
            break;
          case TelephonyManager.NETWORK_TYPE_EDGE:
            networkType = NetworkType.MOBILE_EDGE;
            break;
          case TelephonyManager.NETWORK_TYPE_UMTS:
            networkType = NetworkType.MOBILE_UMTS;
            break;
          case TelephonyManager.NETWORK_TYPE_CDMA:
            networkType = NetworkType.MOBILE_CDMA;
            break;
          case TelephonyManager.NETWORK_TYPE_EVDO_0:
            networkType = NetworkType.MOBILE_EVDO_0;
            break;
          case TelephonyManager.NETWORK_TYPE_EVDO_A:
            networkType = NetworkType.MOBILE_EVDO_A;
            break;
          case TelephonyManager.NETWORK_TYPE_1xRTT:
            networkType = NetworkType.MOBILE_1xRTT;
            break;
          case TelephonyManager.NETWORK_TYPE_HSDPA:
            networkType = NetworkType.MOBILE_HSDPA;
            break;
          case TelephonyManager.NETWORK_TYPE_HSUPA:
            networkType = NetworkType.MOBILE_HSUPA;
            break;
          case TelephonyManager.NETWORK_TYPE_HSPA:
            networkType = NetworkType.MOBILE_HSPA;
            break;
          case TelephonyManager.NETWORK_TYPE_IDEN:
            networkType = NetworkType.MOBILE_IDEN;
            break;
          case TelephonyManager.NETWORK_TYPE_EVDO_B:
            networkType = NetworkType.MOBILE_EVDO_B;
            break;
          case TelephonyManager.NETWORK_TYPE_LTE:
            networkType = NetworkType.MOBILE_LTE;
            break;
          case TelephonyManager.NETWORK_TYPE_EHRPD:
            networkType = NetworkType.MOBILE_EHRPD;
            break;
          case TelephonyManager.NETWORK_TYPE_HSPAP:
            networkType = NetworkType.MOBILE_HSPAP;
            break;
          default:
            networkType = NetworkType.UNKNOWN;
            break;
        }
      }
    } else {
      networkType = NetworkType.UNKNOWN;
    }
    return NetworkType.WIFI.equals(networkType);
  }
}
