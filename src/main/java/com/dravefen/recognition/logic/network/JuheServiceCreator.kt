/*
 * Builds one Retrofit instance with a Gson converter, using the juhe.base.url system property as
 * the base URL if it is set, and creates service proxies from it.
 */
package com.dravefen.recognition.logic.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object JuheServiceCreator {

    private val BASE_URL = System.getProperty("juhe.base.url", "http://japi.juhe.cn/")

    private val retrotif: Retrofit =
        Retrofit.Builder().baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    fun <T> create(serviceClass: Class<T>): T = retrotif.create(serviceClass)

    inline fun <reified T> create(): T = create(T::class.java)
}
