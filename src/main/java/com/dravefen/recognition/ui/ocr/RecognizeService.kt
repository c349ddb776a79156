/*
 * Wraps the OCR SDK's general text recognition. It sends the image file and passes either the
 * engine's JSON string or its error to one ServiceListener.
 */
package com.dravefen.recognition.ui.ocr

import android.content.Context
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import java.io.File

object RecognizeService {

    interface ServiceListener {
        fun onResult(result: String)
        /**
         * The error can be null, as the SDK callback declares it nullable.
         */
        fun onError(error: OCRError?)
    }

    /**
     * General text recognition; the listener gets the engine's result JSON.
     */
    fun recGeneralBasic(context: Context, imgPath: String, listener: ServiceListener) {
        val param = GeneralBasicParams()
        // Only the file is set, so every other recognition option keeps the SDK's default.
        param.setImageFile(File(imgPath))
        OCR.getInstance(context).recognizeGeneralBasic(param, object : OnResultListener<GeneralResult> {
            override fun onResult(result: GeneralResult) {
                listener.onResult(result.jsonRes)
            }

            override fun onError(error: OCRError?) {
                listener.onError(error)
            }
        })
    }
}
