package com.dravefen.recognition

import android.app.Activity
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInServer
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
}
