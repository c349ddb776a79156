/*
 * Static helpers built on the application context stored in content. getChannel, getVersionCode,
 * getAndroidId and getContent depend on MyApplication.onCreate having set it, and the first three
 * throw NullPointerException before then. getScreenWidth and showUpdateApp work from the activity
 * passed in.
 */
package com.dravefen.commlib.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class AppUtils {

    /** The application context, set by MyApplication. */
    public static Context content;

    /** The channel from the manifest's CHANNEL meta-data, set by MyApplication. */
    public static String channel;

    public static Context getContent() {
        return content;
    }

    /**
     * Returns "" when the manifest has no meta-data, no CHANNEL key, or a CHANNEL that isn't a
     * string (for example, a number). Bundle.getString gives the default in each of these cases.
     */
    public static String getChannel() {
        try {
            ApplicationInfo info = content.getPackageManager()
                    .getApplicationInfo(content.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            return content.getPackageManager().getPackageInfo(content.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for a failed lookup of this app's own package.
            return 0;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(content.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Width in pixels from the activity's current display metrics, so it changes with rotation.
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** A forced update can't be cancelled: no cancel button, and the dialog stays on back. */
    public static void showUpdateApp(final Activity activity, final String url, String description, boolean force) {
        // Any button closes the dialog, a forced one included. The update button starts a viewer
        // for url, and throws ActivityNotFoundException if no app can open it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(description)
                .setCancelable(!force)
                .setPositiveButton("更新", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        if (!force) {
            // A null listener still dismisses the dialog.
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
