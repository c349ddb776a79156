/*
 * Shows an about screen whose rows each act on a tap: one copies the device's Android ID to the
 * clipboard, one runs the app update check, and the rest hand a chat URI, a mail draft or web
 * pages to other apps through implicit intents. The layout from iniViewCreate must contain every
 * id that initView looks up, because the text and listener calls on a missing view throw a
 * NullPointerException.
 */
package com.dravefen.recognition.ui.about

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.dravefen.commlib.Basis.BaseActivity
import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.commlib.Utils.showToast
import com.dravefen.recognition.R
import com.dravefen.recognition.utils.AppUpdate

class AboutActivity : BaseActivity() {

    override fun iniViewCreate(): Int = R.layout.activity_about



    override fun getTitls(): String="关于"
    override fun isFitsSystemWindows(): Boolean =false



    override fun initView(savedInstanceState: Bundle?) {
        // The label and the click handler each read the ID from AppUtils separately; the value is
        // not cached in this activity.
        findViewById<TextView>(R.id.userId).text="点击复制："+AppUtils.getAndroidId()
        findViewById<TextView>(R.id.userId).setOnClickListener {
            val systemService: ClipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is null, so only the ID text goes on the clipboard, replacing
            // whatever was there before.
            val clipData: ClipData = ClipData.newPlainText(null, AppUtils.getAndroidId())
            systemService.setPrimaryClip(clipData)
            "复制成功".showToast(this)
        }
        // The version is a fixed literal in this label, so it does not follow the app's build
        // version on its own.
        findViewById<TextView>(R.id.versionUpdating).text="当前版本：1.2.2(点击检测更新)"
        findViewById<TextView>(R.id.versionUpdating).setOnClickListener{
            // MainActivity runs the same check at startup without a second argument; here true is
            // passed because the user asked for the check.
            AppUpdate.chackUpdate(this@AboutActivity,true)
        }
        findViewById<LinearLayout>(R.id.openQQ).setOnClickListener {
            val qqurl = "mqqwpa://im/chat?chat_type=wpa&uin=123456789"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(qqurl))
            // If no installed app handles this URI scheme, startActivity throws
            // ActivityNotFoundException.
            startActivity(intent)
        }
        findViewById<TextView>(R.id.sendEmail).setOnClickListener {
            val toEmail= "123456789@mail.example"
            // ACTION_SENDTO with a mailto URI restricts handlers to mail apps, and the address is
            // also put in EXTRA_EMAIL for apps that read the recipient from extras.
            val intent = Intent(Intent.ACTION_SENDTO).apply { data = Uri.parse("mailto:$toEmail") }
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(toEmail))
            intent.putExtra(Intent.EXTRA_SUBJECT, "建议")
            // With a chooser, the system shows a picker with this title each time instead of using
            // a default app.
            val mailIntent = Intent.createChooser(intent, "选择邮箱")
            startActivity(mailIntent)
        }
        findViewById<TextView>(R.id.feedback).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            val data = Uri.parse("http://feedback.example/survey")
            intent.data = data
            startActivity(intent)
        }
        findViewById<TextView>(R.id.privacyPolicy).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            val data = Uri.parse("https://m.weibo.cn/detail/1000000000000000")
            intent.data = data
            startActivity(intent)
        }
    }



}
