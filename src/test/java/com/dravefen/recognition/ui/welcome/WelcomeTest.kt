/*
 * Robolectric tests of how the welcome screen routes at start-up: whether a splash ad appears and
 * how the app reaches MainActivity. Each test calls welcome(), which can write a config table into
 * a temporary folder and point the bmob.data.dir property at it. It then switches the show-ad
 * preference on and builds WelcomeActivity through setup. StandIn.settle is given the condition
 * that the next assertion checks. restoreData puts the property and the preference back after
 * every test, so one case's config cannot carry into the next.
 */
package com.dravefen.recognition.ui.welcome

import android.app.AlertDialog
import android.widget.FrameLayout
import android.widget.TextView
import com.dravefen.commlib.Utils.PrefDataStoreUtils
import com.dravefen.recognition.PrefDataStoreKey
import com.dravefen.recognition.R
import com.dravefen.recognition.StandIn
import com.dravefen.recognition.logic.dao.BmobConfigDao
import com.dravefen.recognition.ui.main.MainActivity
import com.dravefen.recognition.ui.ocr.OcrFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Captured once, before any test changes the property, so that restoreData can put the shipped
     * data folder back.
     */
    private val shippedData = System.getProperty("bmob.data.dir")

    @Before
    fun server() {
        StandIn.server
    }

    @After
    fun restoreData() {
        System.setProperty("bmob.data.dir", shippedData)
        runBlocking { PrefDataStoreUtils.putBoolean(PrefDataStoreKey.KEY_IS_SHOW_AD, true) }
    }

    /**
     * A null table keeps the shipped data folder. Otherwise the JSON is written as config.json in
     * a fresh folder, which the BmobQuery stub reads as the table of a row class whose simple name
     * is config.
     */
    private fun welcome(configTable: String? = null): WelcomeActivity {
        if (configTable != null) {
            val dir = tmp.newFolder()
            File(dir, "config.json").writeText(configTable)
            System.setProperty("bmob.data.dir", dir.path)
        }
        // Every case starts with ads on, so goesStraightToMain can show that the config table
        // turned the flag off.
        runBlocking { PrefDataStoreUtils.putBoolean(PrefDataStoreKey.KEY_IS_SHOW_AD, true) }
        return Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
    }

    /**
     * The splash counts as shown once adLayout holds any child view.
     */
    private fun splashShown(activity: WelcomeActivity) =
        activity.findViewById<FrameLayout>(R.id.adLayout).childCount > 0

    /**
     * peekNextStartedActivity leaves the intent in place, so it can be read again after settle, as
     * goesStraightToMain does.
     */
    private fun started(activity: WelcomeActivity) = shadowOf(activity).peekNextStartedActivity()

    @Test
    fun startGoesThroughTheSplashToTheMainScreen() {
        val welcome = welcome()
        StandIn.settle { splashShown(welcome) }
        assertTrue(splashShown(welcome))
        StandIn.settle { started(welcome) != null }
        assertTrue(welcome.isFinishing)

        val main: MainActivity = StandIn.next(welcome)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is OcrFragment)
        assertTrue(main.isHasGotToken())
        val update = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(shadowOf(update).message.contains("修复已知问题"))
    }

    private fun goesStraightToMain(configTable: String) {
        val welcome = welcome(configTable)
        StandIn.settle { started(welcome) != null }
        assertEquals(MainActivity::class.java.name, started(welcome).component!!.className)
        assertFalse(splashShown(welcome))
        assertFalse(runBlocking { BmobConfigDao.getIsShowAd() })
    }

    /**
     * isShowAdView is true in this row, so skipping the splash cannot come from the ad flag; the
     * row differs from the next case in its isAudit list, which names official.
     */
    @Test
    fun anAuditedChannelGoesStraightToMainThoughAdsAreOn() =
        goesStraightToMain("""[{"objectId":"VepuSSSh","isAudit":["official"],"isShowAdView":true,"isShowReward":false}]""")

    /**
     * isAudit names only huawei and isShowAdView is false, so in this case the ad flag alone turns
     * the splash off.
     */
    @Test
    fun adsOffGoStraightToMainOnAChannelNotUnderAudit() =
        goesStraightToMain("""[{"objectId":"VepuSSSh","isAudit":["huawei"],"isShowAdView":false,"isShowReward":false}]""")

    @Test
    fun withoutTheConfigObjectTheSplashShowsAndSkipGoesOnAtOnce() {
        // An empty table has no config row at all, yet the splash must still appear.
        val welcome = welcome("[]")
        StandIn.settle { splashShown(welcome) }
        assertTrue(splashShown(welcome))
        welcome.findViewById<TextView>(R.id.skip_view).performClick()
        // There is no settle before this check, so MainActivity has to be started within
        // performClick itself.
        assertEquals(MainActivity::class.java.name, started(welcome).component!!.className)
    }
}
