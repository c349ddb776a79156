/*
 * Drives the about screen and the main screen's tip menu under Robolectric. The first test seeds
 * the secure ANDROID_ID and checks that the id is shown and copied. It then rewrites the build
 * list file named by the pgyer.data.file system property before each click on the update row, so
 * one activity answers three different update checks. restoreBuilds writes the property back after
 * each test, because System properties outlive a single test in the same JVM. The second test
 * installs the Alipay package to switch the tip menu from a toast to a view intent.
 */
package com.dravefen.recognition.ui.about

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.provider.Settings
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dravefen.recognition.R
import com.dravefen.recognition.StandIn
import com.dravefen.recognition.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Read once per test instance, before any test rewrites the property, so restoreBuilds can
     * write it back.
     */
    private val shippedBuilds = System.getProperty("pgyer.data.file")

    @After
    fun restoreBuilds() {
        System.setProperty("pgyer.data.file", shippedBuilds)
    }

    /**
     * Writes a one-entry JSON build list into a fresh temporary file and points pgyer.data.file at
     * it. Only buildVersionNo and needForceUpdate change between calls, so they alone decide which
     * dialog appears. TemporaryFolder deletes the files after the test.
     */
    private fun newestBuild(versionNo: Int, force: Boolean) {
        val file = tmp.newFile()
        file.writeText("""[{"buildVersion":"x","buildVersionNo":$versionNo,"downloadURL":"https://download.example/app.apk","buildUpdateDescription":"新功能","needForceUpdate":$force}]""")
        System.setProperty("pgyer.data.file", file.path)
    }

    /**
     * Clears the recorded dialogs first, so a null return means this click showed no dialog, not
     * that an earlier one lingered. The nullable cast keeps null when nothing was shown.
     */
    private fun checkUpdate(about: AboutActivity): AlertDialog? {
        ShadowAlertDialog.reset()
        about.findViewById<TextView>(R.id.versionUpdating).performClick()
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?
    }

    @Test
    fun theIdIsCopiedAndTheUpdateCheckOffersANewerBuildOrSaysThereIsNone() {
        // Fixes the id the screen reads, so both the label text and the copied clip can be
        // compared with a known value.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val userId = about.findViewById<TextView>(R.id.userId)
        assertEquals("点击复制：9774d56d682e549c", userId.text)
        userId.performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("9774d56d682e549c", clip.getItemAt(0).text)

        // By the outcomes asserted below, build number 13 counts as newer than the running app and
        // 12 does not.
        newestBuild(13, force = false)
        val update = checkUpdate(about)!!
        assertEquals("新功能", shadowOf(update).message)
        assertTrue(shadowOf(update).isCancelable)
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until the positive button's activity start has been recorded, then reads the data
        // of that intent.
        StandIn.settle(1) { shadowOf(about).peekNextStartedActivity() != null }
        assertEquals("https://download.example/app.apk", shadowOf(about).nextStartedActivity.dataString)

        // A forced update must make the dialog non-cancelable and keep its negative button off
        // screen.
        newestBuild(13, force = true)
        val forced = checkUpdate(about)!!
        assertFalse(shadowOf(forced).isCancelable)
        assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)

        // With no newer build, no dialog is shown and a toast reports that instead.
        newestBuild(12, force = false)
        assertNull(checkUpdate(about))
        assertEquals("暂无更新", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theTipNeedsAlipay() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without the payment app installed, the menu item only shows a toast and starts no
        // activity.
        shadowOf(main).clickMenuItem(R.id.playTour)
        assertEquals("未安装支付宝，无法完成打赏", ShadowToast.getTextOfLatestToast())

        // Registering the package name with the shadow package manager is enough for the menu to
        // treat the app as installed. The second click therefore starts a VIEW intent with the
        // alipayqr scheme.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        shadowOf(main).clickMenuItem(R.id.playTour)
        val alipay = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, alipay.action)
        assertEquals("alipayqr", alipay.data!!.scheme)
    }
}
