/*
 * Converts text over the network on the IO dispatcher and returns a LiveData that emits one
 * Result; a null reply or any Exception becomes a failure.
 */
package com.dravefen.recognition.logic.dao

import androidx.lifecycle.liveData
import com.dravefen.recognition.logic.network.Network
import kotlinx.coroutines.Dispatchers

object JuheRepository {
    fun charconvert(text: String) = liveData(Dispatchers.IO) {
        val result = try {
            val charConvert = Network.charconvert(text)
            if (charConvert != null)
                Result.success(charConvert)
            else
                Result.failure(RuntimeException("无数据"))
        } catch (e: Exception) {
            Result.failure(e)
        }
        emit(result)
    }
}
