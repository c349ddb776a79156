/*
 * Holds the text to convert and exposes the conversion result, plus a clipboard helper. Each value
 * from submitConvert goes through switchMap to JuheRepository.charconvert. Observers receive the
 * LiveData that call returns, and the previous source is dropped.
 */
package com.dravefen.recognition.ui.textspeak

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dravefen.commlib.Utils.showToast
import com.dravefen.recognition.logic.dao.JuheRepository
import com.dravefen.recognition.logic.model.CharConvert

class TextspeakViewModel:ViewModel() {
    private val contentLiveData=MutableLiveData<String>()
    val charconvertLiveData: LiveData<Result<CharConvert>> =Transformations.switchMap(contentLiveData) { content ->
        JuheRepository.charconvert(content)
    }
    fun submitConvert(content:String){
        contentLiveData.value=content
    }

    /**
     * 复制
     */
    fun copyContent(context: Context,content:String){
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the primary clip with an unlabelled plain-text entry that holds the content.
        clipboardManager.primaryClip=ClipData.newPlainText(null, content)
        "复制成功".showToast(context)
    }
}
