/*
 * Asks Android for a set of permissions and reports to one callback whether all were granted,
 * along with the denied ones.
 */
package com.dravefen.permissionx

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment

typealias PermissionCallback = (Boolean, List<String>) -> Unit

/**
 * Asks Android for the permissions and hands the answer to the callback.
 */
class InvisibleFragment : Fragment() {

    private var callback: PermissionCallback? = null

    /**
     * Keeps only one callback, so a new request replaces a pending one.
     */
    fun requestNow(cb: PermissionCallback, vararg permissions: String) {
        callback = cb
        requestPermissions(permissions, 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1) {
            // Pairs each permission with its result by index. For example, CAMERA denied and AUDIO
            // granted gives [CAMERA].
            val deniedList = permissions.filterIndexed { index, _ ->
                grantResults[index] != PackageManager.PERMISSION_GRANTED
            }
            // The first argument is true only when nothing was denied.
            callback?.invoke(deniedList.isEmpty(), deniedList)
        }
    }
}
