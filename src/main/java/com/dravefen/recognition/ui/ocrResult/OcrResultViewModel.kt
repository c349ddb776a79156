package com.dravefen.recognition.ui.ocrResult

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap

import androidx.lifecycle.ViewModel

import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.commlib.Utils.DateUtils
import com.dravefen.commlib.Utils.FileUtil
import com.dravefen.commlib.Utils.showToast
import com.dravefen.recognition.database.OcrResult
import com.dravefen.recognition.logic.dao.OcrRepository

class OcrResultViewModel : ViewModel() {
    fun copyContent(context: Context, content: String) {
        val service = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        val clipData = ClipData.newPlainText(null, content)
        service.setPrimaryClip(clipData)
        showToast("复制成功", context)
    }

    /**
     * If encoding the bitmap fails, the error is dropped and the record is kept with an empty
     * image string. Returns the id the record is stored under, a new one after an insert.
     */
    fun saveContent(content: String, imgBitmap: Bitmap?, ocrInfoId: Int): Int {
        var img = ""
        try {
            imgBitmap?.also {
                img = FileUtil.bitmapToBase64(it)
            }
        } catch (e: Exception) {
        }
        if (ocrInfoId < 0) {
            val ocrInfo = OcrResult(
                0,
                content, DateUtils.getCurrentTime(),
                img,
                1,
                null
            )
            OcrRepository.savaOcrResult(ocrInfo).also {
                if (it.size > 0) {
                    // Success is reported only when the repository returns a non-empty result.
                    showToast("保存成功", AppUtils.getContent())
                    return it[0].toInt()
                }
            }
        } else {
            val update = OcrRepository.updateOcrResults(content, ocrInfoId)
            if (update > 0) {
                showToast("修改成功", AppUtils.getContent())
            }
        }
        return ocrInfoId
    }

    fun addOcrInfo(ocrResult: OcrResult): Boolean {
        // True only when saving returns a non-empty list of new row ids.
        return OcrRepository.savaOcrResult(ocrResult).isNotEmpty()
    }

}
