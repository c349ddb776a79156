package com.dravefen.recognition

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import standin.ApiStandInServer
import java.io.File
import java.time.Duration

/**
 * What the tests and the start launcher share: the stand-in API server with the settings that
 * point the app at it, and running the main looper while background work finishes.
 */
object StandIn {
    val server: ApiStandInServer by lazy {
        ApiStandInServer.start(0).also {
            for (api in listOf("translate", "juhe", "jokes")) System.setProperty("$api.base.url", it.baseUrl())
        }
    }

    /** Runs the main looper (its clock too) until [done] holds or about [seconds] of real time pass. */
    fun settle(seconds: Int = 10, done: () -> Boolean = { false }) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(seconds * 10) {
            looper.idleFor(Duration.ofMillis(200))
            if (done()) return
            Thread.sleep(100)
        }
    }

    /** The activity the app started last, as Android would start it. */
    fun <T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The activity the app started for a result, taken off both of Robolectric's lists. */
    fun startedForResult(from: Activity): ShadowActivity.IntentForResult {
        shadowOf(from).nextStartedActivity
        return shadowOf(from).nextStartedActivityForResult
    }

    /** Answers the app's last permission request as the user would. */
    fun answerPermissions(activity: Activity, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // Android asks through its permission screen; that request is not the app's own activity.
        if (shadowOf(activity).peekNextStartedActivity()?.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
            shadowOf(activity).nextStartedActivity
        }
        if (grant) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
    }

    /** The LiveData's value once it holds and [until] accepts it. */
    fun <T> valueOf(liveData: LiveData<T>, until: (T) -> Boolean = { true }): T {
        liveData.observeForever { }
        settle { liveData.value?.let(until) == true }
        return liveData.value!!
    }

    /** A PNG of black lines of text on white, as a photo of a page. */
    fun renderText(file: File, vararg lines: String): File {
        val bitmap = Bitmap.createBitmap(1000, 140 * lines.size + 60, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 80f }
        lines.forEachIndexed { i, line -> canvas.drawText(line, 40f, 120f + 140 * i, paint) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The list once it holds [count] rows, laid out as on a screen. */
    fun rows(list: RecyclerView, count: Int): RecyclerView {
        settle { list.adapter!!.itemCount == count }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list
    }
}
