/*
 * Runs OCR on an image through Network on the IO dispatcher and returns one Result in a LiveData;
 * saved results are read and written by forwarding to OcrDao. A null response or any exception
 * becomes a failure rather than a throw.
 */
package com.dravefen.recognition.logic.dao

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.dravefen.commlib.Utils.LogUtil
import com.dravefen.recognition.database.OcrResult
import com.dravefen.recognition.logic.network.Network
import com.dravefen.recognition.ui.ocr.data.OcrInfo_Bean
import kotlinx.coroutines.Dispatchers

object OcrRepository {
    /**
     * Each call makes a new LiveData that emits once; a success keeps the caller's imgPath and
     * type alongside the recognized text.
     */
    fun requestOcr(type: String, imgPath: String) = liveData(Dispatchers.IO) {
        val result = try {
            val ocrResult = Network.recGeneralBasic(imgPath)
            LogUtil.d("OcrResult", ocrResult)
            if (ocrResult != null) {
                Result.success(OcrInfo_Bean(imgPath, ocrResult, type))
            } else {
                Result.failure(RuntimeException("OCR识别失败，请重试"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
        emit(result)
    }

    fun getOcrResults(): LiveData<List<OcrResult>> = OcrDao.getOcrResults()

    fun savaOcrResult(ocrResult: OcrResult): List<Long> = OcrDao.savaOcrResult(ocrResult)

    fun updateOcrResults(content: String, id: Int): Int = OcrDao.updateOcrResults(content, id)

    fun delete(vararg ocrResult: OcrResult) = OcrDao.delete(*ocrResult)

    fun deleteAll() = OcrDao.deleteAll()

}
