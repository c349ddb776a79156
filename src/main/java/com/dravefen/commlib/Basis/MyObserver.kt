/*
 * Logs the state of the lifecycle given to the constructor when the observed owner starts or
 * stops. That lifecycle need not be the owner's own.
 */
package com.dravefen.commlib.Basis

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.dravefen.commlib.Utils.LogUtil

class MyObserver(val lifecycle: Lifecycle) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        LogUtil.d("MyObserver", "onStart ${lifecycle.currentState}")
    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtil.d("MyObserver", "onStop ${lifecycle.currentState}")
    }
}
