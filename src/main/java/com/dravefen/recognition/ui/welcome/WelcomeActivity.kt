/*
 * Splash screen that waits for the remote config and then either opens MainActivity directly or
 * shows a splash ad first. The skip button, the ad's completion callback and the direct path all
 * end in onNextAct, which starts MainActivity and closes this screen.
 */
package com.dravefen.recognition.ui.welcome

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dravefen.commlib.Basis.BaseActivity
import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.recognition.R
import com.dravefen.recognition.adUtils.AdLoadMobius
import com.dravefen.recognition.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity() {

    val welcomeViewModel by lazy {
        ViewModelProviders.of(this).get(WelcomeViewModel::class.java)
    }

    override fun getTitls(): String = ""
    override fun iniViewCreate(): Int = R.layout.activity_welcome
    override fun isFitsSystemWindows(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        skip_view.setOnClickListener {
            onNextAct()
        }
        welcomeViewModel.configInfo.observe(this, Observer { result ->
            result.getOrNull()?.run {
                // Goes straight on only when the config turns ads off and the current channel
                // appears in isAudit; a null or failed result falls through to the ad instead.
                if (!isShowAdView && isAudit.contains(AppUtils.getChannel())) {
                    //跳转MainAct
                    onNextAct()
                } else {
                    loadSplashAd()
                }
            } ?: loadSplashAd()
        })
    }

    fun onNextAct() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing here means Back from MainActivity does not land on the splash again.
        finish()
    }

    fun loadSplashAd() {
        AdLoadMobius().loadSplashAd(this, adLayout, skip_view) {
            onNextAct()
        }
    }

}
