/*
 * Kotlin extension helpers that show a Toast from a string or resource id, and a Snackbar anchored
 * to a View that gets an action button only when both action text and a click block are given.
 */
package com.dravefen.commlib.Utils

import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

fun String.showToast(context: Context, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, this, duration).show()
}

fun Int.showToast(context: Context, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, this, duration).show()
}

/**
 * The Int overload takes string resource ids for both the message and the action text; without a
 * block, the action text is ignored.
 */
fun View.showSnackbar(resId: Int, actionText: Int? = null, duration: Int = Snackbar.LENGTH_SHORT, block: (() -> Unit)? = null) {
    val snackbar = Snackbar.make(this, resId, duration)
    if (actionText != null && block != null) {
        snackbar.setAction(actionText) {
            block.invoke()
        }
    }
    snackbar.show()
}

fun View.showSnackbar(content: String, actionText: String? = null, duration: Int = Snackbar.LENGTH_SHORT, block: (() -> Unit)? = null) {
    val snackbar = Snackbar.make(this, content, duration)
    if (actionText != null && block != null) {
        snackbar.setAction(actionText) {
            block.invoke()
        }
    }
    snackbar.show()
}

fun showToast(text: String, context: Context) {
    text.showToast(context)
}
