/*
 * Converts spinner labels to language codes through TranslateRepository and passes translation
 * requests on to it; it also copies text to the system clipboard and shows a confirmation toast.
 */
package com.dravefen.recognition.ui.translate

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.dravefen.commlib.Utils.showToast
import com.dravefen.recognition.logic.dao.TranslateRepository
import com.dravefen.recognition.logic.model.TranslateInfoBean

class TranslateViewModel : ViewModel() {

    /**
     * Both labels must map to a code, since a null lookup fails the non-null assertion before any
     * request is made.
     */
    fun translate(content: String, from: String, to: String): LiveData<Result<TranslateInfoBean>> {
        val fromLan = getLanguagesCode(from)!!
        val toLan = getLanguagesCode(to)!!

        return TranslateRepository.translate(content, fromLan, toLan)
    }

    fun getLanguagesCode(language: String): String? {
        return TranslateRepository.getLanguagesCode(language)
    }


    fun copyContent(context: Context, content: String) {
        val systemService = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        systemService.setPrimaryClip(ClipData.newPlainText(null, content))
        showToast("复制成功",context)
    }
}
