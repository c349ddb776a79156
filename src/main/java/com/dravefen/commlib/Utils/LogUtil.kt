/*
 * Sends android.util.Log calls only when the global isShowLog switch is on and a minimum level
 * allows them. When no tag is given, messages use the LogUtil tag.
 */
package com.dravefen.commlib.Utils

import android.util.Log

object LogUtil {
    private const val TAG = "LogUtil"
    private const val VERBOSE = 1//详细
    private const val DEBUG = VERBOSE + 1
    private const val INFO = DEBUG + 1
    private const val WARN = INFO + 1
    private const val ERROR = WARN + 1

    var isShowLog = false; // 是否打印Log

    /**
     * Each method logs only when this value is at most its own level. Because it stays VERBOSE,
     * output depends on isShowLog alone.
     */
    private var level = VERBOSE

    fun v(tag: String = TAG, msg: String) {
        if (isShowLog && level <= VERBOSE) {
            Log.v(tag, msg);
        }
    }

    /**
     * d("x") resolves to this one-argument overload. v and w have no such overload, so leaving out
     * their tag needs a named msg argument.
     */
    fun d(msg: String) = d(TAG, msg)

    fun d(tag: String = TAG, msg: String) {
        if (isShowLog && level <= DEBUG) {
            Log.d(tag, msg);
        }
    }

    fun i(msg: String) = i(TAG, msg)

    fun i(tag: String = TAG, msg: String) {
        if (isShowLog && level <= INFO) {
            Log.i(tag, msg);
        }
    }

    fun w(tag: String = TAG, msg: String) {
        if (isShowLog && level <= WARN) {
            Log.w(tag, msg);
        }
    }

    fun e(msg: String) = e(TAG, msg)

    fun e(tag: String = TAG, msg: String) {
        if (isShowLog && level <= ERROR) {
            Log.e(tag, msg);
        }
    }
}
