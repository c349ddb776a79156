/*
 * Passes history reads, saves and deletions straight through to OcrRepository. The LiveData list
 * is fetched once, when the ViewModel is built.
 */
package com.dravefen.recognition.ui.ocrHistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.commlib.Utils.showToast
import com.dravefen.recognition.database.OcrResult
import com.dravefen.recognition.logic.dao.OcrRepository

class OcrHistoryViewModel : ViewModel() {


    val ocrResults: LiveData<List<OcrResult>> =
        OcrRepository.getOcrResults()


    var ocrResultList = ArrayList<OcrResult>()

    fun addOcrResults(ocrResult: OcrResult) = OcrRepository.savaOcrResult(ocrResult)

    fun delete(vararg ocrResult: OcrResult) {
        // The toast appears only when the repository reports at least one deleted row.
        if (OcrRepository.delete(*ocrResult) > 0) showToast("删除成功", AppUtils.content)
    }

    fun deleteAll() = OcrRepository.deleteAll()
}
