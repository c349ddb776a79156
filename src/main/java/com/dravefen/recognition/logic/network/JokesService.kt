/*
 * Declares the Retrofit endpoint that fetches one page of jokes, decoded as a BaseBean wrapping a
 * JokesInfo list.
 */
package com.dravefen.recognition.logic.network

import com.dravefen.recognition.logic.model.BaseBean
import com.dravefen.recognition.logic.model.JokesInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface JokesService {
    @GET("getJoke?")
    fun getJokes(@Query("page") page: Int): Call<BaseBean<List<JokesInfo>>>
}
