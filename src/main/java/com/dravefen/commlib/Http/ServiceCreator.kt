/*
 * Builds one Gson-backed Retrofit instance and hands out service proxies from it. The await
 * extension turns a Retrofit Call into a suspend result or an exception.
 */
package com.dravefen.commlib.Http

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object ServiceCreator {

    /**
     * Read once, when the object is first touched. A system property such as the one StandIn sets
     * must be in place before that.
     */
    private val BASE_URL = System.getProperty("jokes.base.url", "https://api.apiopen.top/")

    private val retrofit: Retrofit =
        Retrofit.Builder().baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    fun <T> create(serviceClass: Class<T>): T = retrofit.create(serviceClass)
}

/**
 * Enqueues the call and suspends until Retrofit's callback resumes the coroutine.
 */
suspend fun <T> Call<T>.await(): T {
    return suspendCoroutine { continuation ->
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                when {
                    // The status code is checked before the body. For example, a 404 fails with
                    // "response code is 404".
                    !response.isSuccessful -> continuation.resumeWithException(RuntimeException("response code is ${response.code()}"))
                    body != null -> continuation.resume(body)
                    else -> continuation.resumeWithException(RuntimeException("response body is null"))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Network and conversion errors are rethrown to the awaiting coroutine as they
                // are.
                continuation.resumeWithException(t)
            }
        })
    }
}
