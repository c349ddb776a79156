/*
 * Tells whether a runtime permission is still ungranted; PERMISSION lists the phone-state
 * permission.
 */
package com.dravefen.recognition.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static String[] PERMISSION = {Manifest.permission.READ_PHONE_STATE};

    public static boolean isLacksOfPermission(Context mContext, String permission) {
        // Before Android M, permissions are granted at install, so below API 23 this always
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
