/*
 * Declares the Retrofit GET endpoint that sends text, an API key and a numeric type, and decodes
 * the reply as CharConvert.
 */
package com.dravefen.recognition.logic.network

import com.dravefen.recognition.logic.model.CharConvert
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface JuheService {
    @GET("charconvert/change.from")
    fun translate(@Query("text") text: String, @Query("key") key: String, @Query("type") type: Int): Call<CharConvert>
}
