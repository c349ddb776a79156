/*
 * Stores the application context for both static holders, then reads the channel once.
 */
package com.dravefen.commlib.Basis

import android.app.Application
import android.content.Context
import com.dravefen.commlib.Utils.AppUtils

class MyApplication : Application() {

    companion object {
        lateinit var content: Context
    }

    override fun onCreate() {
        super.onCreate()
        content = applicationContext
        AppUtils.content = applicationContext
        // Must run after AppUtils.content is set, because getChannel reads it.
        AppUtils.channel = AppUtils.getChannel()
    }
}
