/*
 * Requests runtime permissions from an activity or a fragment by attaching a headless
 * InvisibleFragment under a fixed tag to the relevant FragmentManager, then handing it the
 * permissions and the callback. Both overloads reuse an existing fragment with that tag, so
 * repeated requests share one instance.
 */
package com.dravefen.permissionx

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment

/**
 * 申请运行时权限
 * 内部通过一个不可见的InvisibleFragment发起申请并回调结果
 */
object PermissionX {

    private const val TAG = "InvisibleFragment"

    /**
     * 发出权限申请的入口方法
     */
    fun request(
            activity: FragmentActivity,
            vararg permission: String,
            callback: (allGranted: Boolean, deniedList: List<String>) -> Unit) {
        val fragmentManager = activity.supportFragmentManager

        // 只保留一个InvisibleFragment，已存在时直接复用
        val invisibleFragment = fragmentManager.findFragmentByTag(TAG)
            ?.let { it as InvisibleFragment }
            ?: InvisibleFragment().also {
                    // commitNow attaches the fragment synchronously, so it is already added when
                    // requestNow runs. A fragment of another type under the same tag makes the
                    // cast above throw.
                    fragmentManager
                        .beginTransaction()
                        .add(it, TAG)
                        .commitNow()
                }
        invisibleFragment.requestNow(callback, *permission)
    }

    fun request(
            fragment: Fragment,
            vararg permission: String,
            callback: (allGranted: Boolean, deniedList: List<String>) -> Unit) {
        val fragmentManager = fragment.fragmentManager
        // If the fragment has no FragmentManager, nothing is requested and the callback is never
        // called.
        fragmentManager?.let { manager ->
            // 只保留一个InvisibleFragment，已存在时直接复用
            val invisibleFragment = manager.findFragmentByTag(TAG)
                ?.let { it as InvisibleFragment }
                ?: InvisibleFragment().also {
                        manager
                            .beginTransaction()
                            .add(it, TAG)
                            .commitNow()
                    }
            invisibleFragment.requestNow(callback, *permission)
        }
    }
}
