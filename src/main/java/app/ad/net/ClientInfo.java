/*
 * Holds process-wide client details for requests: a map of app and SDK identifiers that
 * RequestParams copies into each new instance, and a cached, header-safe User-Agent string.
 * fillCommonParams has to run before requests are built, because a RequestParams only sees the
 * entries present when it is constructed. initUserAgent has to run before getUserAgent returns
 * anything but null.
 */
package app.ad.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import app.ad.config.AdConfig;
import app.ads.tracking.cache.NetworkHelper;
import cn.net.dalralor.mobius.ad.BuildConfig;

import java.util.concurrent.ConcurrentHashMap;

public class ClientInfo {
    public static ConcurrentHashMap<String, String> commonParams = new ConcurrentHashMap<>();
    public static String userAgent;

    public static void fillCommonParams(Context context) {
        // NetworkHelper.appId must be set by now, because ConcurrentHashMap refuses null values
        // and put would throw.
        String appId = NetworkHelper.appId;
        commonParams.put("appId", appId);
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        commonParams.put("appV", versionName);
        int versionCode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The long version code is narrowed to int, keeping only its low 32 bits.
                versionCode = (int) packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        commonParams.put("appVc", versionCode + "");
        commonParams.put("sdkV", BuildConfig.VERSION_NAME);
        commonParams.put("sdkVc", BuildConfig.VERSION_CODE + "");
        commonParams.put("sdkN", BuildConfig.SDK_NAME);
    }
    
    public static String contentType() {
        return AdConfig.encryptEnabled ? "text/plain;charset=UTF-8" : "application/json;charset=UTF-8";
    }

    public static void addCommonParams(RequestParams requestParams) {
        // Copies each current entry; a later put on the request with the same key replaces it.
        for (String key : commonParams.keySet()) {
            requestParams.put(key, commonParams.get(key));
        }
    }

    public static String buildUserAgent(Context context) {
        String userAgent = "";
        // WebSettings.getDefaultUserAgent exists only from API 17, so older devices and any
        // failure fall back to the JVM's http.agent property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        if (TextUtils.isEmpty(userAgent)) {
            return "";
        }
        // escape characters outside printable ASCII so the value is a valid header
        StringBuffer out = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Returns the value cached by initUserAgent, or null before that has run.
     */
    public static String getUserAgent(String appId) {
        if (!TextUtils.isEmpty(null)) {
            return null;
        }
        return userAgent;
    }

    public static void initUserAgent(@NonNull final Context context) {
        // Locking on the class builds the string once even when several threads initialize
        // together; later calls keep the first value.
        synchronized (ClientInfo.class) {
            if (userAgent == null) {
                userAgent = buildUserAgent(context);
            }
        }
    }

}
