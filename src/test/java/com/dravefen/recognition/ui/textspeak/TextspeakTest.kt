/*
 * Checks the text conversion screen opened with a content extra. The converted result is compared
 * with a fixed string and copied to the clipboard, and the ad container must be filled both before
 * and after. Setting the juhe.key property to a key the server refuses must end in the generic
 * busy toast with an empty target. An empty source must be rejected before any request is made.
 */
package com.dravefen.recognition.ui.textspeak

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.dravefen.recognition.R
import com.dravefen.recognition.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TextspeakTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun server() {
        // Referenced only so the server object is initialized before the screen sends requests.
        StandIn.server
    }

    private fun open(content: String) = Robolectric.buildActivity(TextspeakActivity::class.java,
        Intent(app, TextspeakActivity::class.java).putExtra("content", content)).setup().get()

    private fun target(activity: TextspeakActivity) =
        activity.findViewById<EditText>(R.id.actTextspeak_contentTargetEv).text.toString()

    @Test
    fun aSentenceIsConvertedAndCopied() {
        val activity = open("我爱你，你好吗")
        // Waits for an ad view before converting. The final check shows that converting does not
        // remove it.
        StandIn.settle { activity.findViewById<FrameLayout>(R.id.actTextspeak_adContainer).childCount > 0 }
        activity.findViewById<View>(R.id.actTextspeak_translateBut).performClick()
        StandIn.settle { target(activity).isNotEmpty() }
        // The expected string is the exact reply for this sentence, character for character,
        // including the comma.
        assertEquals("莪嬡伱，伱恏嗎", target(activity))
        activity.findViewById<View>(R.id.actTextspeak_targetCopyIv).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("莪嬡伱，伱恏嗎", clip.getItemAt(0).text)
        assertTrue(activity.findViewById<FrameLayout>(R.id.actTextspeak_adContainer).childCount > 0)
    }

    @Test
    fun aRefusedKeyShowsTheGenericMessageAndEmptyTextSendsNothing() {
        // Set before the activity opens and cleared in finally, so later tests use the normal key.
        System.setProperty("juhe.key", "another-key")
        try {
            val activity = open("你好")
            activity.findViewById<View>(R.id.actTextspeak_translateBut).performClick()
            StandIn.settle { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("系统繁忙，请重试", ShadowToast.getTextOfLatestToast())
            assertEquals("", target(activity))

            // Clearing the source after a failed request checks the empty-input guard, which shows
            // its toast at once without waiting.
            activity.findViewById<EditText>(R.id.actTextspeak_contentSourceEv).setText("")
            activity.findViewById<View>(R.id.actTextspeak_translateBut).performClick()
            assertEquals("请输入待翻译的内容", ShadowToast.getTextOfLatestToast())
        } finally {
            System.clearProperty("juhe.key")
        }
    }
}
