/*
 * Serves jokes: searchJokes runs the network call on the IO dispatcher through fire, giving a
 * LiveData that emits one Result, while save, read and saved checks go straight to JokeDao.
 */
package com.dravefen.recognition.logic.dao

import androidx.lifecycle.liveData
import com.dravefen.recognition.logic.model.JokesInfo
import com.dravefen.recognition.logic.network.Network
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object JokeRepository {
    fun searchJokes(page: Int) = fire(Dispatchers.IO) {
        val jokes = Network.searchJokes(page = page)
        // Only code 200 counts as success; any other code becomes a failure whose message names
        // the code and message.
        if (jokes.code == 200)
            Result.success(jokes.result)
        else
            Result.failure(RuntimeException("response status is ${jokes.code} and msg is ${jokes.message}"))
    }

    fun saveJokes(jokes: List<JokesInfo>) = JokeDao.savaJoke(jokes)

    fun getSavedJokes() = JokeDao.getJoke()

    fun isJokesSaved() = JokeDao.isJokesSaved()


    private fun <T> fire(context: CoroutineContext, block: suspend () -> Result<T>) =
        liveData(context) {
            // An Exception from block is emitted as a failure Result rather than thrown to
            // observers.
            val result = try {
                block()
            } catch (e: Exception) {
                Result.failure(e)
            }
            emit(result)
        }
}
