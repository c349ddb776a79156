/*
 * Screen that turns typed text into a QR code and fills the text box from a camera scan. The
 * options menu drives both paths. Create draws the text into the shared bitmap shown in the image
 * view. Scan asks for camera permission and starts the ZXing capture screen, whose answer comes
 * back through onActivityResult. A long press on the image saves the bitmap, and the bitmap is
 * recycled when a result arrives or the screen is destroyed.
 */
package com.dravefen.recognition.ui.scan

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dravefen.commlib.Basis.BaseActivity
import com.dravefen.commlib.Utils.FileUtil
import com.dravefen.commlib.Utils.showToast
import com.dravefen.permissionx.PermissionX
import com.dravefen.recognition.R
import com.dravefen.recognition.adUtils.AdLoadMobius
import com.dravefen.recognition.adUtils.AdLoadUtil
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import com.yzq.zxinglibrary.encode.CodeCreator

class ScanActivity : BaseActivity() {
    /**
     * Marks the capture launch, so onActivityResult copies text back only for this request.
     */
    private val REQUEST_CODE_SCAN = 1001

    /**
     * Latest generated code: written by contentQRCode, read by saveFile, and recycled in
     * onActivityResult and onDestroy.
     */
    private var bitmap: Bitmap? = null
    private var ivImage: ImageView? = null
    private var contentEt: EditText? = null

    override fun getTitls(): String = "二维码转换"
    override fun iniViewCreate(): Int = R.layout.activity_scan
    override fun initView(savedInstanceState: Bundle?) {
        contentEt = findViewById(R.id.actScan_contentEt)
        ivImage = findViewById(R.id.actScan_imgIv)
        // Returning true marks the long press as handled.
        ivImage?.setOnLongClickListener {
            saveFile()
            return@setOnLongClickListener true
        }
    }

    override fun isFitsSystemWindows() = false

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_scan, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.create -> contentQRCode()
            R.id.scan -> openScan()
        }
        return true
    }

    private fun openScan() {
        // The capture screen starts only when the camera grant comes back positive; a denial
        // leaves the screen unchanged.
        PermissionX.request(this, android.Manifest.permission.CAMERA) { allGranted, _ ->
            if (allGranted) {
                val intent=Intent(this,CaptureActivity::class.java)
                val config=ZxingConfig()
                config.playBeep=true
                config.shake=true
                config.decodeBarCode=true
                config.reactColor=R.color.colorAccent
                config.frameLineColor=R.color.colorAccent
                config.scanLineColor=R.color.colorAccent
                config.isFullScreenScan=false
                // The options for beep, vibration, barcode decoding and accent colours travel with
                // this one launch under the "zxingConfig" key.
                intent.putExtra("zxingConfig",config)
                startActivityForResult(intent,REQUEST_CODE_SCAN)
            }
        }

    }

    fun contentQRCode() {
        contentEt?.run {
            val content = this.text.toString()
            if (content.isEmpty()) {
                "请输入待生成的文案信息".showToast(this@ScanActivity)
                // Because run is inline, this return leaves contentQRCode itself, so an empty
                // field shows the toast and skips the keyboard hide, the ad and the bitmap work.
                return
            }
            hideSoftInput(this)
            showAd()
            val mBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round)
            // Builds a 400 by 400 pixel code from the text, passing the decoded round launcher
            // icon as the last argument.
            bitmap = CodeCreator.createQRCode(
                content,
                400,
                400,
                mBitmap
            )
            ivImage?.run {
                this.visibility = View.VISIBLE
                this.setImageBitmap(bitmap)
                setImgHintView("长按二维码可保存")
            }
        }
    }

    fun setImgHintView(msg: String) {
        findViewById<AppCompatTextView>(R.id.actScan_hint).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.actScan_hint).text = msg
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any successful result, not only a scan, hides the old code image and recycles its bitmap
        // before the returned text is read.
        if (resultCode==RESULT_OK){
            ivImage?.visibility=View.GONE
            bitmap?.recycle()
            if (data!=null && requestCode==REQUEST_CODE_SCAN){
                val result=data.getStringExtra("codedContent")
                if (result.isNotEmpty()){
                    contentEt?.setText(result)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun saveFile() {
        PermissionX.request(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) { allGranted, _ ->
            if (allGranted) {
                bitmap?.run {
                    FileUtil.saveBitmapToFile(this, this@ScanActivity)
                }

            }
        }
    }

    override fun onDestroy() {
        // Recycles and clears the bitmap so its pixel memory goes with the screen.
        bitmap?.run {
            this.recycle()
        }
        bitmap = null
        super.onDestroy()
    }

    /**
     * The ad loader is created on the first showAd call and reused after that.
     */
    val adLoadUtil:AdLoadUtil by lazy {
        AdLoadMobius()
    }

    private fun showAd(){
        adLoadUtil.loadInterstitialQrCode(this)
    }


}
