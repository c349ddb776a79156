/*
 * Exercises text recognition end to end under Robolectric with native graphics, so rendered text
 * becomes real pixels the recognizer can read. Images reach the main screen in two ways. From the
 * camera, the test draws text into the file named by the capture intent's output URI. From the
 * gallery, the pick result carries a file URI. Recognition then opens OcrResultActivity with the
 * text. Other tests open that result screen directly with content and ocrInfoId extras to check
 * saving, updating and read-aloud. The ocr.tesseract and tts.espeak properties point at engine
 * paths and are cleared in finally blocks, so a failing test does not leak them.
 */
package com.dravefen.recognition.ui.ocr

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.test.core.app.ApplicationProvider
import com.dravefen.commlib.Utils.FileUtil
import com.dravefen.recognition.R
import com.dravefen.recognition.StandIn
import com.dravefen.recognition.TtsUtil.TtsPlayXF
import com.dravefen.recognition.TtsUtil.TtsUtils
import com.dravefen.recognition.database.OcrResult
import com.dravefen.recognition.logic.dao.OcrRepository
import com.dravefen.recognition.ui.main.MainActivity
import com.dravefen.recognition.ui.ocrResult.OcrResultActivity
import com.dravefen.recognition.ui.translate.TranslateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OcrTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun clearRecords() {
        // Referenced so the server object is initialized. Every saved record is then removed, so
        // repository assertions see only this test's rows.
        StandIn.server
        OcrRepository.deleteAll()
    }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Taps the album button, takes the recorded start-for-result request and answers it with a
     * file URI, as a gallery picker would.
     */
    private fun pickFromGallery(main: MainActivity, file: File) {
        main.findViewById<View>(R.id.fragOcr_albumBut).performClick()
        val pick = StandIn.startedForResult(main)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * ocrInfoId defaults to -1. The update test passes a real record id instead, and with an id
     * the save button reports an update.
     */
    private fun resultScreen(content: String, ocrInfoId: Int = -1): OcrResultActivity {
        val intent = Intent(app, OcrResultActivity::class.java).putExtra("content", content).putExtra("ocrInfoId", ocrInfoId)
        return Robolectric.buildActivity(OcrResultActivity::class.java, intent).setup().get()
    }

    @Test
    fun aPhotosTextReachesTheResultScreenAndIsSaved() {
        val main = main()
        main.findViewById<View>(R.id.fragOcr_cameraBut).performClick()
        StandIn.answerPermissions(main, true)
        val capture = StandIn.startedForResult(main)
        // The photo is written where the capture intent said the camera would store it: the last
        // path segment under the external cache directory.
        val photo = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        StandIn.renderText(File(main.externalCacheDir, photo.lastPathSegment!!), "你好世界", "Hello 2026")
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null)
        // Recognition takes a while, so the wait is long. It ends as soon as the next activity
        // start is recorded.
        StandIn.settle(30) { shadowOf(main).peekNextStartedActivity() != null }

        val result: OcrResultActivity = StandIn.next(main)
        val text = result.findViewById<EditText>(R.id.actOcrResult_contentEt).text.toString()
        // Spaces inside each recognized line are dropped and one is put back after Hello. The
        // comparison therefore tolerates spacing the recognizer adds or loses, and the raw text
        // serves as the failure message.
        assertEquals(text, listOf("你好世界", "Hello 2026"), text.lines().map { it.replace(" ", "").replace("Hello", "Hello ") })
        result.findViewById<View>(R.id.actOcrResult_copyBut).performClick()
        assertEquals(text, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        val image = result.findViewById<View>(R.id.actOcrResult_imgIv)
        // The proofread button toggles the source image: the first tap shows it and the second
        // hides it.
        result.findViewById<View>(R.id.actOcrResult_proofreadBut).performClick()
        assertEquals(View.VISIBLE, image.visibility)
        result.findViewById<View>(R.id.actOcrResult_proofreadBut).performClick()
        assertEquals(View.GONE, image.visibility)
        result.findViewById<View>(R.id.actOcrResult_translateBut).performClick()
        val translate = shadowOf(result).nextStartedActivity
        assertEquals(TranslateActivity::class.java.name, translate.component!!.className)
        assertEquals(text, translate.getStringExtra("content"))

        result.findViewById<View>(R.id.actOcrResult_saveBut).performClick()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // The repository result is read through StandIn.valueOf with a non-empty condition, so the
        // saved row is awaited rather than read before it lands.
        assertEquals(listOf(text), StandIn.valueOf(OcrRepository.getOcrResults()) { it.isNotEmpty() }.map { it.content })
    }

    @Test
    fun withoutTheEnginesTokenNothingIsRecognized() {
        // A missing engine path makes initialization fail. That must end in the retry toast with
        // no activity started.
        System.setProperty("ocr.tesseract", "/nonexistent/tesseract")
        try {
            val main = main()
            pickFromGallery(main, StandIn.renderText(tmp.newFile("page.png"), "Hello"))
            StandIn.settle { ShadowToast.getTextOfLatestToast() == "识别引擎初始化错误，请重试" }
            assertEquals("识别引擎初始化错误，请重试", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(main).peekNextStartedActivity())
        } finally {
            System.clearProperty("ocr.tesseract")
        }
    }

    @Test
    fun anUnreadableImageTellsTheUser() {
        val main = main()
        // A file of plain text bytes with an image extension cannot be decoded. Only the toast's
        // prefix is checked, which leaves the rest of the message free.
        pickFromGallery(main, tmp.newFile("junk.jpg").apply { writeText("not an image") })
        StandIn.settle(20) { ShadowToast.getTextOfLatestToast()?.startsWith("图片无法识别") == true }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片无法识别"))
        assertNull(shadowOf(main).peekNextStartedActivity())
    }

    @Test
    fun aRecordOpenedByItsIdIsUpdatedNotInsertedAgain() {
        // A record opened on the result screen by its id must be updated in place. Afterwards the
        // table still holds one row, now with the new text.
        OcrRepository.savaOcrResult(OcrResult(content = "旧文字", catTime = "2024-01-01 10:00:00"))
        val record = StandIn.valueOf(OcrRepository.getOcrResults()) { it.isNotEmpty() }.single()
        val result = resultScreen(record.content, record.id)
        result.findViewById<EditText>(R.id.actOcrResult_contentEt).setText("新文字")
        result.findViewById<View>(R.id.actOcrResult_saveBut).performClick()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // The condition calls single(), so it also fails if the update added a second row.
        val records = StandIn.valueOf(OcrRepository.getOcrResults()) { it.single().content != "旧文字" }
        assertEquals(listOf("新文字"), records.map { it.content })
    }

    @Test
    fun readAloudSpeaksTheTextIntoTheAudioFileWithTheBarFollowing() {
        val result = resultScreen("你好，世界")
        // Deleting the output first means the size check below can only pass if this run wrote the
        // file.
        FileUtil.getTtsSaveFile().delete()
        shadowOf(result).clickMenuItem(R.id.action_tts)
        StandIn.answerPermissions(result, true)
        val bar = result.findViewById<ProgressBar>(R.id.actOcrResult_ttsProgressBar)
        // The main looper is pumped by hand: one task at a time while work is queued, and a short
        // sleep when idle. This continues until the bar has risen above zero and fallen back to
        // zero, or twenty seconds pass.
        val looper = shadowOf(Looper.getMainLooper())
        var spoke = false
        val deadline = System.currentTimeMillis() + 20_000
        while (!(spoke && bar.progress == 0) && System.currentTimeMillis() < deadline) {
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
            spoke = spoke || bar.progress > 0
        }
        assertTrue(spoke)
        assertEquals(0, bar.secondaryProgress)
        // The file must be longer than 44 bytes, not merely present.
        assertTrue(FileUtil.getTtsSaveFile().length() > 44)
    }

    @Test
    fun aFailedReadAloudStillEndsForItsListener() {
        // With a missing speech engine, the listener must still receive completed(false), so
        // anything waiting for the end is released.
        System.setProperty("tts.espeak", "/nonexistent/espeak-ng")
        try {
            var ended: Boolean? = null
            // ended stays null until completed is called, so the wait below can tell no call apart
            // from a false call.
            TtsPlayXF.instance.play("你好", object : TtsUtils.TtsPlayListener {
                override fun speakProgress(playPercent: Int) {}
                override fun bufferProgress(bufferPercent: Int) {}
                override fun completed(completed: Boolean) { ended = completed }
            })
            StandIn.settle { ended != null }
            assertEquals(false, ended)
        } finally {
            System.clearProperty("tts.espeak")
        }
    }
}
