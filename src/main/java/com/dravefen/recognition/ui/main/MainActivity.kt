/*
 * Hosts the OCR fragment and, at launch, starts the OCR SDK's access-token request and the app
 * update check. The toolbar menu opens the about screen or a payment client. hasGotToken is set
 * only by the token callback. Other code can call isHasGotToken before recognition, and it retries
 * initialization and shows a toast when no token has arrived yet.
 */
package com.dravefen.recognition.ui.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import com.dravefen.commlib.Basis.BaseActivity
import com.dravefen.commlib.Utils.AlipayUtil
import com.dravefen.commlib.Utils.showToast
import com.dravefen.recognition.R
import com.dravefen.recognition.ui.about.AboutActivity
import com.dravefen.recognition.ui.ocr.OcrFragment
import com.dravefen.recognition.utils.AppUpdate
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken

class MainActivity : BaseActivity() {

    /**
     * Set to true by the token callback in initBaiduAi and read by isHasGotToken; no code here
     * sets it back to false.
     */
    private var hasGotToken = false

    override fun getTitls(): String = resources.getString(R.string.app_name)
    override fun isFitsSystemWindows(): Boolean = false
    override fun isShowBackToolbar(): Boolean = false
    override fun initView(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on a fresh start to avoid a second copy; commitNow attaches it at once,
        // before the rest of setup runs.
        if (savedInstanceState==null){
            supportFragmentManager.beginTransaction().replace(R.id.container, OcrFragment.newInstance())
                .commitNow()
        }

        initBaiduAi()
        AppUpdate.chackUpdate(this@MainActivity)
    }

    override fun iniViewCreate(): Int  = R.layout.main_activity


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar,menu)
        return true
    }

    /**
     * Every branch returns true, unknown ids included, so no selection is passed on to the
     * superclass handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when(item.itemId){
            R.id.about ->{
                startActivity(Intent(this, AboutActivity::class.java))
                true
            }
            R.id.playTour->{
                // The payment client is started only when it is installed; otherwise a toast says
                // the tip cannot be completed.
                if (AlipayUtil.hasInstalledAlipayClient(this)){
                  AlipayUtil.startAlipayClient(this,"YOUR_ALIPAY_QR_CODE")
                }else{
                    "未安装支付宝，无法完成打赏".showToast(this)
                }
                true
            }
            else ->true
        }

    fun initBaiduAi(){
        OCR.getInstance(applicationContext).initAccessToken(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken?) {
                // A token counts only if it is non-null and non-empty; otherwise the flag stays
                // false and the next isHasGotToken call requests it again.
                if (result != null && !TextUtils.isEmpty(result.accessToken)) {
                    hasGotToken = true
                }
            }

            override fun onError(error: OCRError?) {
                // The toast is posted through runOnUiThread so that it shows on the main thread
                // whichever thread delivers the error; a null error or message shows nothing.
                runOnUiThread{ error?.localizedMessage?.showToast(baseContext) }

            }
        },applicationContext)
    }

    fun isHasGotToken(): Boolean {
        // The token request runs asynchronously, so this still returns false right after starting
        // a new request, and the caller must try again later, as the toast asks.
        if (!hasGotToken){
            initBaiduAi()
            "识别引擎初始化错误，请重试".showToast(baseContext)
        }
        return hasGotToken
    }



}
