/*
 * Builds one Retrofit instance with a Gson converter, using the translate.base.url system property
 * as the base URL if it is set, and creates translation service proxies from it.
 */
package com.dravefen.recognition.logic.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object TranslateServiceCreator {

    private val BASE_URL = System.getProperty("translate.base.url", "https://api.fanyi.baidu.com/")

    private val retrotif: Retrofit =
        Retrofit.Builder().baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    fun <T> create(serviceClass: Class<T>): T = retrotif.create(serviceClass)

    inline fun <reified T> create(): T = create(T::class.java)
}
