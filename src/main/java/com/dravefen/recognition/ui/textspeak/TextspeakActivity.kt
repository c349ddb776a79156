/*
 * Screen that converts source text through its view model and shows the converted text, with copy
 * buttons on both fields and a banner ad. A tap on the translate button shows a progress dialog
 * and submits the text. The LiveData observer registered in initView then closes the dialog and
 * either fills the target field or shows an error toast.
 */
package com.dravefen.recognition.ui.textspeak

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dravefen.commlib.Basis.BaseActivity
import com.dravefen.commlib.Utils.showToast
import com.dravefen.recognition.R
import com.dravefen.recognition.adUtils.AdLoadMobius
import com.dravefen.recognition.adUtils.AdLoadUtil
import com.google.android.material.textfield.TextInputEditText

class TextspeakActivity : BaseActivity() {
    override fun getTitls(): String = "火星文转换"

    override fun iniViewCreate(): Int = R.layout.activity_textspeak

    override fun isFitsSystemWindows(): Boolean = false

    /**
     * Obtained from ViewModelProviders on first use, so the same instance and its LiveData outlive
     * configuration changes.
     */
    val viewModel by lazy { ViewModelProviders.of(this).get(TextspeakViewModel::class.java) }

    override fun initView(savedInstanceState: Bundle?) {
        // Prefills the source field from the "content" extra of the launching intent.
        val content=intent.getStringExtra("content")
        findViewById<TextInputEditText>(R.id.actTextspeak_contentSourceEv).setText(content)
        findViewById<ImageView>(R.id.actTextspeak_sourceCopyIv).setOnClickListener {
            viewModel.copyContent(
                this,
                findViewById<TextInputEditText>(R.id.actTextspeak_contentSourceEv).text.toString()
            )
        }
        findViewById<ImageView>(R.id.actTextspeak_targetCopyIv).setOnClickListener {
            viewModel.copyContent(
                this,
                findViewById<TextInputEditText>(R.id.actTextspeak_contentTargetEv).text.toString()
            )
        }
        findViewById<TextView>(R.id.actTextspeak_translateBut).setOnClickListener {
            requestTranslate()
        }

        viewModel.charconvertLiveData.observe(this, Observer { result ->
            hideProgressDialog()
            val charConvert=result.getOrNull()
            // Success needs both a successful Result and error_code 0. A successful Result with
            // error_code 5 carries no exception, so the fallback message is shown.
            if (charConvert!=null && charConvert.error_code==0){
                findViewById<TextInputEditText>(R.id.actTextspeak_contentTargetEv).setText(charConvert.outstr)
            }else{
                val error=result.exceptionOrNull()?.message?:"系统繁忙，请重试"
                error.showToast(this)
            }
        })
        initAd()
    }



    fun requestTranslate() {
        val content = findViewById<TextInputEditText>(R.id.actTextspeak_contentSourceEv).text.toString()
        if (content.isEmpty()) {
            "请输入待翻译的内容".showToast(this)
            return
        }
        // The dialog opened here is closed by the observer when the result arrives.
        showProgressDialog()
        viewModel.submitConvert(content)
    }

    val adLoadUtil:AdLoadUtil by lazy {
        AdLoadMobius()
    }

    private fun initAd(){
        adLoadUtil.loadBannerTextspeak(this, findViewById<FrameLayout>(R.id.actTextspeak_adContainer))
    }
}
