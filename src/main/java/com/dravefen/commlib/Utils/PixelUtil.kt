/*
 * Multiplies dp by the screen density, so 10dp at density 2.0 gives 20px.
 */
package com.dravefen.commlib.Utils

import android.content.Context

object PixelUtil {
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
