/*
 * Tests dictation and its history. dictate sets the iflytek.microphone.text property to the words
 * the recognizer should hear, taps the voice menu item and answers the permission request. A
 * vertical bar in that text splits it into separate results, and each result must be appended
 * exactly once. Saved records go through VoiceImportRepository, which is emptied before each test,
 * and the history screen opened from the input screen edits and deletes them. parseIatResult is
 * also called directly with JSON: it takes the first candidate word of each segment and returns an
 * empty string for broken input.
 */
package com.dravefen.recognition.ui.voiceImport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dravefen.commlib.Utils.FileUtil
import com.dravefen.recognition.R
import com.dravefen.recognition.StandIn
import com.dravefen.recognition.database.VoiceImportResult
import com.dravefen.recognition.logic.dao.VoiceImportRepository
import com.dravefen.recognition.ui.voiceHistory.VoiceHistoryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VoiceImportTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun clearRecords() = VoiceImportRepository.deleteAll()

    @After
    fun quietMicrophone() {
        // Cleared after each test so a later dictation does not hear this test's words.
        System.clearProperty("iflytek.microphone.text")
    }

    private fun field(activity: Activity) = activity.findViewById<EditText>(R.id.actVoiceImport_contentEt)

    private fun dictate(activity: VoiceImportActivity, heard: String, grant: Boolean = true) {
        System.setProperty("iflytek.microphone.text", heard)
        shadowOf(activity).clickMenuItem(R.id.action_voiceImport)
        StandIn.answerPermissions(activity, grant)
    }

    /**
     * The voice history screen reuses the OCR history RecyclerView id.
     */
    private fun rows(activity: Activity, count: Int) =
        StandIn.rows(activity.findViewById(R.id.actOcrHistory_recyclerView), count)

    @Test
    fun twoDictationsAreSavedAsOneRecordWithEachResultOnce() {
        val activity = Robolectric.buildActivity(VoiceImportActivity::class.java).setup().get()
        StandIn.settle { activity.findViewById<FrameLayout>(R.id.actVoiceImport_adContainer).childCount > 0 }
        // Two dictations with three results in all must give the joined text once, with no result
        // repeated.
        dictate(activity, "今天|天气好")
        dictate(activity, "出门")
        assertEquals("今天天气好出门", field(activity).text.toString())
        // Dictation also writes audio to the voice save file.
        assertTrue(FileUtil.getVoiceSaveFile().exists())

        activity.findViewById<View>(R.id.actVoiceImport_saveBut).performClick()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // The condition waits for the row to appear, and single() also proves both dictations
        // became one record.
        val record = StandIn.valueOf(VoiceImportRepository.getViResults()) { it.isNotEmpty() }.single()
        assertEquals("今天天气好出门", record.content)
        assertTrue(record.catTime.isNotEmpty())
    }

    @Test
    fun theHistoryListsOpensUpdatesAndDeletesRecords() {
        VoiceImportRepository.savaViResult(VoiceImportResult(content = "第一段", catTime = "2024-01-01 10:00:00"))
        VoiceImportRepository.savaViResult(VoiceImportResult(content = "第二段", catTime = "2024-01-02 10:00:00"))
        val input = Robolectric.buildActivity(VoiceImportActivity::class.java).setup().get()
        shadowOf(input).clickMenuItem(R.id.action_history)
        val history: VoiceHistoryActivity = StandIn.next(input)
        var list = rows(history, 2)
        assertEquals("2024-01-02 10:00:00", list.getChildAt(0).findViewById<TextView>(R.id.itemVoiceHistory_timeTv).text)
        // Until the next layout after a refresh a row has no position, and a tap then does nothing.
        list.adapter!!.notifyDataSetChanged()
        list.getChildAt(0).performClick()
        // Nothing started confirms the tap was ignored. rows below lets layout run, so the next
        // tap opens the record.
        assertNull(shadowOf(history).peekNextStartedActivity())
        rows(history, 2)

        list.getChildAt(0).performClick()
        val opened: VoiceImportActivity = StandIn.next(history)
        // The opened screen fills the field after creation, so its text is awaited.
        StandIn.settle { field(opened).text.isNotEmpty() }
        assertEquals("第二段", field(opened).text.toString())
        field(opened).setText("第二段，改过")
        opened.findViewById<View>(R.id.actVoiceImport_saveBut).performClick()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // Waits for the history view model to reload with the edit. The size check then shows the
        // record was updated, not added.
        StandIn.settle { history.historyViewModel.ocrResultList.any { it.content == "第二段，改过" } }
        assertEquals(2, history.historyViewModel.ocrResultList.size)

        list = rows(history, 2)
        // Row 1 holds the older record. Delete-all then clears what remains.
        list.getChildAt(1).findViewById<View>(R.id.itemVoiceHistory_deleteIv).performClick()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        rows(history, 1)
        shadowOf(history).clickMenuItem(R.id.action_deleteAll)
        rows(history, 0)
    }

    @Test
    fun aRefusedMicrophoneDoesNothing() {
        val activity = Robolectric.buildActivity(VoiceImportActivity::class.java).setup().get()
        // With permission refused, nothing is recognized and the field stays empty.
        dictate(activity, "你好", grant = false)
        assertEquals("", field(activity).text.toString())
    }

    @Test
    fun resultsAreReadWordByWordAndBrokenJsonGivesNothing() {
        val activity = Robolectric.buildActivity(VoiceImportActivity::class.java, Intent(app, VoiceImportActivity::class.java)).setup().get()
        // The first segment has two candidates and only the first, 今天, is used. The three segments
        // therefore give 今天天气好.
        val json = """{"sn":1,"ls":true,"ws":[{"cw":[{"w":"今天","sc":0},{"w":"金天","sc":0}]},{"cw":[{"w":"天气"}]},{"cw":[{"w":"好"}]}]}"""
        assertEquals("今天天气好", activity.parseIatResult(json))
        // Truncated JSON gives an empty string instead of an exception.
        assertEquals("", activity.parseIatResult("{\"sn\":1,\"ws\":"))
    }
}
