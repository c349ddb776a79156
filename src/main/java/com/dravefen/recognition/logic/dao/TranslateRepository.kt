/*
 * Wraps the network translation call in a LiveData that emits a single Result on the IO
 * dispatcher, and maps language names to codes through Constants.Translate.languages.
 */
package com.dravefen.recognition.logic.dao

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.dravefen.recognition.const_.Constants
import com.dravefen.recognition.logic.model.TranslateInfoBean
import com.dravefen.recognition.logic.network.Network
import kotlinx.coroutines.Dispatchers

object TranslateRepository {
    fun translate(content: String, from: String, to: String): LiveData<Result<TranslateInfoBean>> = liveData(Dispatchers.IO) {
        val result = try {
            val anyResult = Network.translate(content, from, to)
            if (anyResult != null) {
                // Only error_code 0 or 52000 passes; any other code fails with that code appended
                // to the message, so 54003 gives a message ending in 54003.
                if (anyResult.error_code == 0 || anyResult.error_code == 52000) {
                    Result.success(anyResult)
                } else {
                    Result.failure(RuntimeException("系统繁忙，请重试：" + anyResult.error_code))
                }
            } else {
                Result.failure(RuntimeException("系统繁忙，请重试!"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
        emit(result)
    }

    /**
     * Returns null when the name is not a key in the map.
     */
    fun getLanguagesCode(language: String): String? = Constants.Translate.languages[language]

}
