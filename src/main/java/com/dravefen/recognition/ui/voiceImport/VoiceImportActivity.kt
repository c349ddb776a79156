/*
 * Runs a voice-dictation screen: an iFlytek RecognizerDialog writes transcribed speech into a text
 * field, which can be copied, saved, translated or reopened from history. When an "infoId" extra
 * is passed, the saved record's text is loaded from VoiceImportViewModel first. Dictation starts
 * from the options menu. It asks for the record-audio permission, sets the dialog parameters and
 * snapshots the field's current text. Each recognizer result is parsed to plain text, stored by
 * its "sn" key, and the field is rebuilt from the snapshot plus every stored segment. Saving
 * stores the returned row id in infoId, so later saves update that row instead of inserting.
 */
package com.dravefen.recognition.ui.voiceImport

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dravefen.commlib.Basis.BaseActivity
import com.dravefen.commlib.Utils.FileUtil
import com.dravefen.commlib.Utils.showToast
import com.dravefen.permissionx.PermissionX
import com.dravefen.recognition.R
import com.dravefen.recognition.adUtils.AdLoadMobius
import com.dravefen.recognition.adUtils.AdLoadUtil
import com.dravefen.recognition.ui.translate.TranslateActivity
import com.dravefen.recognition.ui.voiceHistory.VoiceHistoryActivity
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.ui.RecognizerDialog
import com.iflytek.cloud.ui.RecognizerDialogListener

import kotlinx.android.synthetic.main.activity_voice_import.*

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class VoiceImportActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created lazily on first use and scoped to this activity through ViewModelProviders, so it
     * survives configuration changes.
     */
    val viewModel: VoiceImportViewModel by lazy {
        ViewModelProviders.of(this).get(VoiceImportViewModel::class.java)
    }

    // 语音听写对话框
    val mIatDialog: RecognizerDialog by lazy { RecognizerDialog(this, InitListener { code ->
        if (code != ErrorCode.SUCCESS) {
            "初始化失败，错误码：$code".showToast(this)
        }
    }) }
    private val mIatResults = LinkedHashMap<String, String>()// 用HashMap存储听写结果
    // The field's text when the current dictation started.
    private var textBeforeVoice = ""

    val adLoadUtil: AdLoadUtil by lazy { AdLoadMobius() }
    /**
     * A value of -1 means the text has no saved row yet. A value of 0 or more is the id of the row
     * being edited.
     */
    private var infoId:Int = -1

    override fun getTitls(): String = "语音输入"

    override fun iniViewCreate(): Int {
        return R.layout.activity_voice_import
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (intent != null) {
            intent.extras?.let {
                // If the extra is absent, the current value of -1 is kept as the default.
                infoId = it.getInt("infoId", infoId)
            }
        }

        // Only a non-negative id loads a record, and the observer fills the field whenever that
        // LiveData emits a row with non-null content.
        if (infoId >= 0) {
            viewModel.getContent(infoId).observe(this, Observer {
                if (it != null && it.content != null) {
                    actVoiceImport_contentEt.setText(it.content)
                }

            })
        }
        actVoiceImport_copyBut.setOnClickListener(this)
        actVoiceImport_saveBut.setOnClickListener(this)
        actVoiceImport_translateBut.setOnClickListener(this)
        actVoiceImport_proofreadBut.setOnClickListener(this)

        initAd()
    }

    override fun isFitsSystemWindows(): Boolean = false

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_voice_import, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_voiceImport -> {
                startVoice()
            }
            R.id.action_history -> {
                startActivity(Intent(this, VoiceHistoryActivity::class.java))
            }
        }

        // Every menu item is reported as handled, including ids that neither branch matches.
        return true
    }


    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.actVoiceImport_copyBut -> {
                //复制内容
                viewModel.copyContent(this, actVoiceImport_contentEt.text.toString())
            }
            R.id.actVoiceImport_saveBut -> {
                //保存内容
                infoId = viewModel.saveContent(actVoiceImport_contentEt.text.toString(), infoId)
            }
            R.id.actVoiceImport_translateBut -> {
                // 调用文字翻译显示
                val content = actVoiceImport_contentEt.text.toString()
                // An empty field leaves the screen without opening the translation screen.
                if (content.isEmpty()) return
                TranslateActivity.startActivty(this, content)
            }
        }
    }

    /**
     * The dialog is dismissed before super.onDestroy() so it does not outlive the activity window.
     */
    override fun onDestroy() {
        // 退出时关闭对话框
        mIatDialog.dismiss()
        super.onDestroy()
    }

    /**
     * 开始语音导入
     */
    private fun startVoice() {
        // Nothing happens when the permission is denied; the dialog is configured and shown only
        // when every requested permission was granted.
        PermissionX.request(this, Manifest.permission.RECORD_AUDIO) { allGranted, deniedList ->
            if (allGranted) {
                // 设置参数
                setParam()
                mIatDialog.setListener(object : RecognizerDialogListener{
                    // isLast is not checked. Every partial result rebuilds and redraws the whole
                    // field.
                    override fun onResult(result: RecognizerResult?, isLast: Boolean) {
                        result?.let {
                            printResult(it)
                        }
                    }

                    override fun onError(error: SpeechError?) {
                        error?.let {
                            it.getPlainDescription(true).showToast(applicationContext)
                        }
                    }
                }
                )
                // Taking the snapshot and clearing the map before show() makes this session's text
                // append to the existing text. Segments from an earlier session are not repeated.
                textBeforeVoice = actVoiceImport_contentEt.text.toString()
                mIatResults.clear()
                mIatDialog.show()
            }
        }
    }

    /**
     * 显示听写结果
     */
    fun printResult(results: RecognizerResult) {
        val text = parseIatResult(results.resultString)

        var sn:String = ""
        try {
            val resultJson = JSONObject(results.resultString)
            sn = resultJson.optString("sn")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // A LinkedHashMap keeps first-insertion order, and a repeated sn replaces its segment in
        // place. If the JSON cannot be parsed, sn stays "", so all such results share one slot and
        // each overwrites the last.
        mIatResults[sn] = text

        // The buffer starts from the field's text as it was when this dictation started, then
        // appends this dictation's segments in key order.
        val resultBuffer = StringBuffer(textBeforeVoice)
        for (key in mIatResults.keys) {
            resultBuffer.append(mIatResults[key])
        }

        actVoiceImport_contentEt.setText(resultBuffer.toString())
        // The cursor is moved to the end so it follows the newly appended text.
        actVoiceImport_contentEt.setSelection(actVoiceImport_contentEt.length())
    }

    /**
     * 初始化广告
     */
    private fun initAd() {
        adLoadUtil.loadBannerTranslate(this, actVoiceImport_adContainer)
    }

    /**
     * 参数设置
     */
    fun setParam() {
        // 清空参数
        mIatDialog.setParameter("params", null)
        // 设置语音前端点
        mIatDialog.setParameter("vad_bos", "10000")
        // 设置语音后端点
        mIatDialog.setParameter("vad_eos", "10000")
        // 设置音频保存格式与路径
        mIatDialog.setParameter("audio_format", "wav")
        // The recorded audio is also written as wav to the file FileUtil provides.
        mIatDialog.setParameter("asr_audio_path", FileUtil.getVoiceSaveFile().absolutePath)
    }

    /**
     * Joins the first candidate word ("w" of cw[0]) from each entry of the "ws" array. For
     * example, ws=[{cw:[{w:"你"}]},{cw:[{w:"好"}]}] yields "你好". Any exception is caught, and the
     * words gathered so far are returned, possibly an empty string.
     */
    fun parseIatResult(json: String?): String {
        val ret = StringBuffer()
        try {
            val tokener = JSONTokener(json)
            val joResult = JSONObject(tokener)
            val words = joResult.getJSONArray("ws")
            for (i in 0 until words.length()) {
                // 转写结果词，默认使用第一个结果
                val items = words.getJSONObject(i).getJSONArray("cw")
                val obj = items.getJSONObject(0)
                ret.append(obj.getString("w"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret.toString()
    }
}
