/*
 * Runs a suspend block in viewModelScope and reports success or the caught exception.
 */
package com.dravefen.commlib.Basis

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    fun launch(block: suspend () -> Unit, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        viewModelScope.launch {
            try {
                block()
                onSuccess()
            } catch (e: Exception) {
                onError(e)
            }
        }
    }
}
