/*
 * Reaches the voice-import table through the DAO of the shared AppDatabase instance, looking it up
 * on every call with AppUtils.content as the context. Reads return LiveData, while saves, updates
 * and deletes run synchronously on the caller's thread.
 */
package com.dravefen.recognition.logic.dao

import androidx.lifecycle.LiveData
import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.recognition.database.AppDatabase
import com.dravefen.recognition.database.VoiceImportResult

object VoiceImportDao {

    fun savaResult(result: VoiceImportResult): List<Long> {
        return AppDatabase.getInstance(AppUtils.content).vocieResultDao().insertAll(result)
    }

    fun getViResult(id: Int): LiveData<VoiceImportResult> {
        return AppDatabase.getInstance(AppUtils.content).vocieResultDao().getViResult(id)
    }

    fun getResults(): LiveData<List<VoiceImportResult>> {
        return AppDatabase.getInstance(AppUtils.content).vocieResultDao().getAll()
    }

    /**
     * The argument order flips here, because the DAO's update takes the id first and the content
     * second.
     */
    fun updateResults(content: String, id: Int): Int {
        return AppDatabase.getInstance(AppUtils.content).vocieResultDao().update(id, content)
    }

    fun delete(vararg result: VoiceImportResult): Int {
        return AppDatabase.getInstance(AppUtils.content).vocieResultDao().delete(*result)
    }

    fun deleteAll() {
        AppDatabase.getInstance(AppUtils.content).vocieResultDao().deleteAll()
    }
}
