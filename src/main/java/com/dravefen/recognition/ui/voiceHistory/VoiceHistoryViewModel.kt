/*
 * Exposes the saved voice-import records as LiveData from VoiceImportRepository and deletes them
 * through the same repository.
 */
package com.dravefen.recognition.ui.voiceHistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.commlib.Utils.showToast
import com.dravefen.recognition.database.VoiceImportResult
import com.dravefen.recognition.logic.dao.VoiceImportRepository

class VoiceHistoryViewModel : ViewModel() {

    var ocrResultList = ArrayList<VoiceImportResult>()

    //获取语音导入记录
    val ocrResults: LiveData<List<VoiceImportResult>> = VoiceImportRepository.getViResults()

    fun delete(vararg ocrResult: VoiceImportResult) {
        // The repository's return value is read as a count of removed rows, so the toast appears
        // only when at least one record was deleted.
        if (VoiceImportRepository.delete(*ocrResult) > 0) {
            "删除成功".showToast(AppUtils.getContent())
        }
    }

    fun deleteAll() {
        VoiceImportRepository.deleteAll()
    }
}
