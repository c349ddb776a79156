/*
 * Detects the Alipay app by its package name and opens it through its alipayqr scheme, using a QR
 * URL built from a code.
 */
package com.dravefen.commlib.Utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import java.net.URLEncoder

object AlipayUtil {
    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    fun hasInstalledAlipayClient(context: Context): Boolean =
        try {
            // NameNotFoundException means the package is absent, or hidden from this app by
            // package visibility rules.
            context.packageManager.getPackageInfo(ALIPAY_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /** Opens Alipay's scan page on the transfer code. */
    fun startAlipayClient(activity: Activity, code: String) {
        // The whole URL is encoded because it sits as a query value inside another URI, so ':'
        // becomes %3A and '/' becomes %2F.
        val qrcode = URLEncoder.encode("https://qr.alipay.com/$code", "UTF-8")
        val uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=$qrcode")
        // Throws ActivityNotFoundException when no app handles the scheme.
        // hasInstalledAlipayClient can be checked first.
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
