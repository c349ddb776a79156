/*
 * Reads the host app's version code and name from the package manager, and tells whether the
 * calling thread is the main thread. Both version readers catch every Throwable, so callers get -1
 * or "" instead of an exception.
 */
package cn.net.dalralor.adsdk.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

/**
 * @description: App信息相关工具
 */
public class AppInfoUtils {

    public static int getAppVersionCode(Context context) {
        int code = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and up the long version code is narrowed to int, which keeps only its
                // low 32 bits.
                code = (int) packageInfo.getLongVersionCode();
            } else {
                code = packageInfo.versionCode;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static boolean isMainThread() {
        // A thread with no looper gets null from myLooper, so it reads as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
