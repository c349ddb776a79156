package com.dravefen.recognition.logic.network

import com.dravefen.recognition.logic.model.TranslateInfoBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface TranslateService {

    /**
     * 请求参数：
     *      q 	    string	消息内容
     *      from	string	源语言
     *      to	    string	目标语言
     *      appid	string	appid
     *      salt	string	随机数
     *      sign	string	签名
     *
     */
    @GET("api/trans/vip/translate")
    fun translate(@Query("q") content: String, @Query("from") from: String, @Query("to") to: String, @Query("appid") appid: String, @Query("salt") salt: String, @Query("sign") sign: String): Call<TranslateInfoBean>
}
