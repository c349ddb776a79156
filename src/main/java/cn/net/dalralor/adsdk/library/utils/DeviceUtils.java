/*
 * Static device readers: the IMEI (only when phone-state permission is granted), the Android ID, a
 * px-to-dp conversion and a coarse screen orientation. The identifier readers catch every
 * Throwable and return null, so null covers both a denied permission and a failed read.
 */
package cn.net.dalralor.adsdk.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = null;
        try {
            // The permission is checked for this app's own package through the package manager.
            // Without READ_PHONE_STATE the telephony service is never touched and null comes back.
            if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName())) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
        } catch (Throwable e) {
            // do nothing
        }
        return imei;
    }

    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            // do nothing
        }
        return androidId;
    }

    public static float px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // A density of zero or below is treated as 1, so the division never gives infinity or
        // flips the sign.
        float dpScale = scale <= 0 ? 1 : scale;
        // Rounds to a whole dp. For example, 90px at density 3 gives 30.
        return (int) (pxValue / dpScale + 0.5f);
    }

    public static int getOrientation(Context context) {
        // A null context or a failed read gives ORIENTATION_UNDEFINED. These are the only cases
        // that return it.
        if (context == null) {
            return Configuration.ORIENTATION_UNDEFINED;
        }

        int orientation = Configuration.ORIENTATION_UNDEFINED;
        try {
            orientation = context.getResources().getConfiguration().orientation;
        } catch (Throwable e) {
            return orientation;
        }
        // Only portrait passes through as is. Undefined, square or any other value is reported as
        // landscape, so a successful read never yields undefined.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Configuration.ORIENTATION_PORTRAIT;
        } else {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
    }
}
