/*
 * Exposes voice-import results by forwarding each method unchanged to VoiceImportDao, so its
 * threading and return values are those of the DAO.
 */
package com.dravefen.recognition.logic.dao

import androidx.lifecycle.LiveData
import com.dravefen.recognition.database.VoiceImportResult

object VoiceImportRepository {

    fun getViResults(): LiveData<List<VoiceImportResult>> = VoiceImportDao.getResults()

    fun getViResult(id: Int): LiveData<VoiceImportResult> = VoiceImportDao.getViResult(id)

    fun savaViResult(voiceImportResult: VoiceImportResult): List<Long> = VoiceImportDao.savaResult(voiceImportResult)

    fun updateViResults(content: String, id: Int): Int = VoiceImportDao.updateResults(content, id)

    /**
     * Returns the DAO's Int result, and the vararg allows a call with no results.
     */
    fun delete(vararg voiceImportResult: VoiceImportResult) = VoiceImportDao.delete(*voiceImportResult)

    fun deleteAll() = VoiceImportDao.deleteAll()

}
