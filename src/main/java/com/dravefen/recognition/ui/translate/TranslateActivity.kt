/*
 * Shows a translation screen that receives text through the companion helper, puts it in the
 * source field and translates it into the target field at once. Language labels come from two
 * spinners and TranslateViewModel turns them into codes; the activity observes the LiveData the
 * view model returns. The first load and the retranslate button use the same request path, and the
 * copy icons pass either field's text to the view model.
 */
package com.dravefen.recognition.ui.translate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dravefen.commlib.Basis.BaseActivity
import com.dravefen.commlib.Utils.showToast
import com.dravefen.recognition.R
import com.dravefen.recognition.logic.model.TranslateInfoBean
import kotlinx.android.synthetic.main.activity_translate.*

class TranslateActivity : BaseActivity() {

    companion object {
        /**
         * An empty content string adds no extra, so the screen opens with an empty source field
         * and its first request stops at the input prompt.
         */
        fun startActivty(activity: Activity, content: String) {
            val pairs = arrayOf<Pair<String, String?>>(Pair("content", content))
            val intent = Intent(activity, TranslateActivity::class.java)
            // Only non-empty keys and values are passed as extras
            for ((key, value) in pairs) {
                if (value != null && key.isNotEmpty() && value.isNotEmpty()) {
                    intent.putExtra(key, value)
                }
            }
            activity.startActivity(intent)
        }
    }

    val translateViewModel by lazy { ViewModelProviders.of(this).get(TranslateViewModel::class.java) }

    override fun initView(savedInstanceState: Bundle?) {
        val content = intent.getStringExtra("content")

        actTranslate_contentSourceEv.setText(content)
        // Picks the first source entry and the second target entry before requestTranslate reads
        // them below.
        actTranslate_sourceSpinner.setSelection(0)
        actTranslate_targetSpinner.setSelection(1)

        requestTranslate()

        //复制按钮事件
        actTranslate_sourceCopyIv.setOnClickListener {
            translateViewModel.copyContent(this, actTranslate_contentSourceEv.text.toString())
        }
        actTranslate_targetCopyIv.setOnClickListener {
            translateViewModel.copyContent(this, actTranslate_contentTargetEv.text.toString())
        }
        //重新翻译按钮触发事件
        actTranslate_translateBut.setOnClickListener {
            requestTranslate()
        }
    }

    fun requestTranslate() {
        val contentSource = actTranslate_contentSourceEv.text.toString()
        // Returns before the progress dialog is shown, so an empty field never leaves a dialog
        // open.
        if (contentSource.isEmpty()) {
            showToast("请输入待翻译的内容",this)
            return
        }
        showProgressDialog()

        val sourceLanguage = actTranslate_sourceSpinner.selectedItem.toString()
        val targetLanguage = actTranslate_targetSpinner.selectedItem.toString()
        // Each call attaches an observer to the LiveData returned for that request, and every
        // emission hides the dialog shown above.
        translateViewModel.translate(contentSource, sourceLanguage, targetLanguage).observe(this, Observer<Result<TranslateInfoBean>> { result ->
            hideProgressDialog()

            val resultData = result.getOrNull()
            if (resultData != null){
                // A success whose trans_result is null leaves the target field unchanged;
                // otherwise each segment's dst goes on its own line, so segments "a" and "b" give
                // "a\nb\n".
                resultData.trans_result?.let {
                    val build = StringBuffer()
                    it.forEach {
                        build.append("${it.dst}\n")
                    }
                    actTranslate_contentTargetEv.setText(build.toString())
                }
            }else{
                val exception = result.exceptionOrNull()
                // Falls back to a fixed retry message when the failure carries no exception
                // message.
                val message = exception?.message ?: "系统繁忙，请重试"
                showToast(message,this)
            }
        })
    }

    override fun isFitsSystemWindows(): Boolean {
        return false
    }

    override fun getTitls(): String {
        return "翻译结果"
    }

    override fun iniViewCreate(): Int {
        return R.layout.activity_translate
    }
}
