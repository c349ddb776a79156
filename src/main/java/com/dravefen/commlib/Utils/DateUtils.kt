/*
 * Formats the current moment in the device's time zone, with seconds, using a new formatter per
 * call.
 */
package com.dravefen.commlib.Utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    fun getCurrentTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
}
