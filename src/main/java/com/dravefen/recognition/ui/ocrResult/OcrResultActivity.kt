/*
 * Shows recognised text in an editable field, with buttons to copy, save, translate, show or hide
 * the source image, and a menu item that reads the text aloud. initView reads the intent extras
 * into the fields, then the buttons send the field's current text to OcrResultViewModel or
 * TranslateActivity. The saved record id is kept in ocrInfoId, so later saves update that record
 * instead of inserting a new one. Speech playback is paused, resumed and released with the
 * activity lifecycle, and banner and interstitial ads load once the view is set up.
 */
package com.dravefen.recognition.ui.ocrResult

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.dravefen.commlib.Basis.BaseActivity
import com.dravefen.commlib.Utils.FileUtil
import com.dravefen.commlib.Utils.ImageLoadUtils
import com.dravefen.permissionx.PermissionX
import com.dravefen.recognition.R
import com.dravefen.recognition.TtsUtil.TtsPlayXF
import com.dravefen.recognition.TtsUtil.TtsUtils
import com.dravefen.recognition.adUtils.AdLoadMobius
import com.dravefen.recognition.adUtils.AdLoadUtil
import com.dravefen.recognition.ui.translate.TranslateActivity
import kotlinx.android.synthetic.main.activity_ocr_result.*

class OcrResultActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * The extra keys written here must match the ones initView reads back; imgBase may be
         * null, in which case no image is decoded.
         */
        fun startActivity(activity: Activity, content: String, imgBase: String?,ocrInfoId: Int) {
            Intent(activity, OcrResultActivity::class.java).also {
                it.putExtra("content", content)
                it.putExtra("imgBase", imgBase)
                it.putExtra("ocrInfoId", ocrInfoId)
                activity.startActivity(it)
            }
        }

    }

    private var mContent = ""
    private var imgBitmap: Bitmap? = null
    // A negative id means no record exists yet, so saveContent inserts; a non-negative id makes it
    // update that record.
    private var ocrInfoId = -1
    val viewModel: OcrResultViewModel by lazy { ViewModelProviders.of(this).get(OcrResultViewModel::class.java) }
    val adLoadUtil: AdLoadUtil by lazy { AdLoadMobius() }
    val ttsUtils: TtsUtils by lazy { TtsPlayXF.instance }

    override fun getTitls(): String = "识别结果"

    override fun iniViewCreate(): Int = R.layout.activity_ocr_result

    override fun isFitsSystemWindows(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        if (intent != null) {
            intent.extras?.also {
                mContent = it.getString("content", "")
                ocrInfoId = it.getInt("ocrInfoId", ocrInfoId)
                // When both keys are present, imgPath wins and imgBase is ignored.
                if (it.containsKey("imgPath")) {
                    imgBitmap = FileUtil.fileToBitmap(it.getString("imgPath", ""))
                } else if (it.containsKey("imgBase")) {
                    imgBitmap = FileUtil.base64ToBitmap(it.getString("imgBase", ""))
                }
            }
        }
        if (null == mContent) {
            finish()
            return
        }
        actOcrResult_contentEt.setText(mContent)
        actOcrResult_copyBut.setOnClickListener(this)
        actOcrResult_saveBut.setOnClickListener(this)
        actOcrResult_translateBut.setOnClickListener(this)
        actOcrResult_proofreadBut.setOnClickListener(this)

        //加载广告
        initAd()
        showInterstitialAd {

        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_ocr_result, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_tts) {
            startTTS()
        }
        return true
    }

    override fun onClick(v: View?) {
        v?.also {
            when (it.id) {
                R.id.actOcrResult_copyBut -> viewModel.copyContent(this, actOcrResult_contentEt.text.toString())
                // Storing the returned id means the first tap inserts and returns a new id such as
                // 5, and the next tap updates record 5 instead of inserting a duplicate.
                R.id.actOcrResult_saveBut -> ocrInfoId = viewModel.saveContent(actOcrResult_contentEt.text.toString(), imgBitmap, ocrInfoId)
                R.id.actOcrResult_translateBut -> {
                    val content = actOcrResult_contentEt.text.toString()
                    // Blank text opens nothing, so the translate screen is never started empty.
                    if (content.isEmpty()) return
                    TranslateActivity.startActivty(this, content)
                }
                R.id.actOcrResult_proofreadBut -> {
                    // Toggles the source image: with a bitmap and the view hidden, it loads and
                    // shows it; with no bitmap or the view already visible, the elvis branch hides
                    // it.
                    imgBitmap?.takeIf {
                        actOcrResult_imgIv.visibility!=View.VISIBLE
                    }?.also {
                        ImageLoadUtils.loadFile(it, actOcrResult_imgIv)
                        actOcrResult_imgIv.visibility = View.VISIBLE
                    }?:also {
                        actOcrResult_imgIv.visibility = View.GONE
                    }
                }
            }
        }
    }
    override fun onResume() {
        // The speech engine follows the lifecycle, so leaving the screen pauses playback and
        // destroying it releases the engine.
        ttsUtils.resume()
        super.onResume()
    }

    override fun onPause() {
        ttsUtils.paust()
        super.onPause()
    }

    override fun onDestroy() {
        ttsUtils.destroy()
        super.onDestroy()
    }

    private fun startTTS() {
        // Playback starts only when the permission callback reports all granted; a denial leaves
        // the progress bar untouched.
        PermissionX.request(this, Manifest.permission.RECORD_AUDIO) { allGranted, grantedList ->
            if (allGranted) {
                ttsUtils.also {
                    // The text is read from the edit field at play time, so the user's edits are
                    // spoken rather than the original recognised text.
                    it.play(actOcrResult_contentEt.text.toString(), object : TtsUtils.TtsPlayListener {
                        override fun bufferProgress(bufferPercent: Int) {
                            actOcrResult_ttsProgressBar.secondaryProgress = bufferPercent
                        }

                        override fun speakProgress(playPercent: Int) {
                            actOcrResult_ttsProgressBar.progress = playPercent
                        }

                        // Both progress values go back to zero on completion, whatever the flag
                        // says, ready for the next playback.
                        override fun completed(completed: Boolean) {
                            actOcrResult_ttsProgressBar.secondaryProgress = 0
                            actOcrResult_ttsProgressBar.progress = 0
                        }

                    })
                }
            }
        }
    }

    private fun initAd() {
        adLoadUtil.loadBannerOcrResult(this, actOcrResult_adContainer)
    }

    private fun showInterstitialAd(callback: () -> Unit) {
        adLoadUtil.loadInterstitialOcr(this, callback)
    }

}
