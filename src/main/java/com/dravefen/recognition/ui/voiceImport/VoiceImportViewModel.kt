/*
 * Holds the data actions behind the voice-import screen: copying text to the clipboard, loading
 * one stored record as LiveData, and inserting or updating a record through VoiceImportRepository.
 * saveContent returns the id the caller should keep. It is the new row id after an insert,
 * otherwise the id passed in.
 */
package com.dravefen.recognition.ui.voiceImport

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.commlib.Utils.DateUtils
import com.dravefen.commlib.Utils.showToast
import com.dravefen.recognition.database.VoiceImportResult
import com.dravefen.recognition.logic.dao.VoiceImportRepository

class VoiceImportViewModel : ViewModel() {

    /**
     * 复制内容
     */
    fun copyContent(context: Context, content:String) {
        val cm: ClipboardManager = context.getSystemService(
            Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip gets a null label and the content as plain text, and it replaces the current
        // primary clip.
        val mClipData = ClipData.newPlainText(null, content)
        cm.setPrimaryClip(mClipData)

        "复制成功".showToast(context)
    }

    /**
     *获取指定语音导入数据
     */
    fun getContent(id:Int): LiveData<VoiceImportResult> {
        return VoiceImportRepository.getViResult(id)
    }

    /**
     *保存内容
     */
    fun saveContent(content: String, infoId: Int): Int {

        // A negative id inserts a new row stamped with the current time and returns its id.
        // Otherwise only the content of row infoId is updated.
        if (infoId < 0) {
            val voiceImportResult = VoiceImportResult(
                content = content, catTime = DateUtils.getCurrentTime()
            )

            VoiceImportRepository
                .savaViResult(voiceImportResult)
                .let {
                    // Only a non-empty id list counts as success. An empty result falls through
                    // and returns the negative infoId, so the next save tries another insert.
                    if (it.isNotEmpty()) {
                        "保存成功".showToast(AppUtils.getContent())
                        // The first returned id is narrowed from Long to Int to match the
                        // activity's infoId.
                        return it[0].toInt()
                    }
                }
        } else {
            // A zero update count shows no message, and infoId is still returned unchanged.
            if (VoiceImportRepository.updateViResults(content, infoId) > 0) {
                "修改成功".showToast(AppUtils.getContent())
            }
        }
        return infoId
    }
}
