/*
 * Tests the translate screen, which starts translating its content extra as soon as it opens. Each
 * line of the result is prefixed with the target language code and ends with a newline, so two
 * source lines give two tagged lines. Picking spinner entry 2 translates again into jp. A key the
 * server refuses shows its error code in the toast. A missing extra shows a toast and never
 * creates a dialog.
 */
package com.dravefen.recognition.ui.translate

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.test.core.app.ApplicationProvider
import com.dravefen.recognition.R
import com.dravefen.recognition.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TranslateTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun server() {
        StandIn.server
    }

    /**
     * A null content leaves the extra out entirely rather than putting an empty string.
     */
    private fun open(content: String?): TranslateActivity {
        val intent = Intent(app, TranslateActivity::class.java)
        content?.let { intent.putExtra("content", it) }
        return Robolectric.buildActivity(TranslateActivity::class.java, intent).setup().get()
    }

    private fun target(activity: TranslateActivity) =
        activity.findViewById<EditText>(R.id.actTranslate_contentTargetEv).text.toString()

    @Test
    fun bothLinesAreTranslatedAtOnceAndAgainWithTheChosenLanguage() {
        val activity = open("你好\n世界")
        // No button is tapped here, because opening the screen alone starts the request.
        StandIn.settle { target(activity).isNotEmpty() }
        assertEquals("[en] 你好\n[en] 世界\n", target(activity))
        assertDialogHidden()

        // Index 2 of the target spinner gives the jp prefix, as the expected text shows.
        activity.findViewById<Spinner>(R.id.actTranslate_targetSpinner).setSelection(2)
        activity.findViewById<View>(R.id.actTranslate_translateBut).performClick()
        StandIn.settle { target(activity).startsWith("[jp]") }
        assertEquals("[jp] 你好\n[jp] 世界\n", target(activity))

        activity.findViewById<View>(R.id.actTranslate_targetCopyIv).performClick()
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("[jp] 你好\n[jp] 世界\n", clip.getItemAt(0).text)
    }

    /**
     * Passes when no dialog was shown at all, or when the latest one has been dismissed.
     */
    private fun assertDialogHidden() = assertEquals(false, ShadowDialog.getLatestDialog()?.isShowing ?: false)

    @Test
    fun aSignTheServerRefusesShowsItsCode() {
        System.setProperty("translate.key", "another-key")
        try {
            val activity = open("你好")
            StandIn.settle { ShadowToast.getTextOfLatestToast() != null }
            // The toast appends the server's error code after the colon.
            assertEquals("系统繁忙，请重试：54001", ShadowToast.getTextOfLatestToast())
            assertEquals("", target(activity))
            assertDialogHidden()
        } finally {
            System.clearProperty("translate.key")
        }
    }

    @Test
    fun emptyTextSendsNothing() {
        open(null)
        assertEquals("请输入待翻译的内容", ShadowToast.getTextOfLatestToast())
        // A null latest dialog means no dialog was ever created, so no request was started.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
