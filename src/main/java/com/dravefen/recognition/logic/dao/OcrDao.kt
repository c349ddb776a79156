/*
 * Forwards OCR result storage calls: every method gets AppDatabase through getInstance with the
 * app context, takes its ocrResultDao and makes one insert, query, update or delete call,
 * returning whatever the DAO returns.
 */
package com.dravefen.recognition.logic.dao

import androidx.lifecycle.LiveData
import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.recognition.database.AppDatabase
import com.dravefen.recognition.database.OcrResult

object OcrDao {
    /**
     * 插入数据
     */
    fun savaOcrResult(ocrResult: OcrResult): List<Long> {
        val ocrResultDao =
            AppDatabase.getInstance(AppUtils.getContent()).ocrResultDao()
        return ocrResultDao.insertAll(ocrResult)
    }

    /**
     * 获取所有数据
     */
    fun getOcrResults(): LiveData<List<OcrResult>> {
        val ocrResultDao =
            AppDatabase.getInstance(AppUtils.getContent()).ocrResultDao()
        // Callers get the DAO's LiveData and must observe it to see the rows.
        return ocrResultDao.getAll()
    }

    /**
     * 根据id更新数据
     */
    fun updateOcrResults(content: String, id: Int): Int {
        val ocrResultDao =
            AppDatabase.getInstance(AppUtils.getContent()).ocrResultDao()
        // The DAO takes id before content, the reverse of this method's parameter order.
        return ocrResultDao.update(id, content)
    }

    /**
     * 删除数据
     */
    fun delete(vararg ocrResult: OcrResult): Int {
        val ocrResultDao =
            AppDatabase.getInstance(AppUtils.getContent()).ocrResultDao()
        return ocrResultDao.delete(*ocrResult)
    }

    /**
     * 删除所有数据
     */
    fun deleteAll() {
        val ocrResultDao =
            AppDatabase.getInstance(AppUtils.getContent()).ocrResultDao()
        return ocrResultDao.deleteAll()
    }
}
