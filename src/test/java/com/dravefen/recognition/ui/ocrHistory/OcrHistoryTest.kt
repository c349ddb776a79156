/*
 * Checks the OCR history screen against the repository and the legacy map stored by SpUtil.
 * Records are listed newest first, opened for editing, and deleted one at a time or all at once.
 * Old map entries can be migrated into records through OcrHistoryOldActivity. Both stores are
 * emptied before each test. The migration test starts the old-data screen from the history
 * screen's request intent and feeds its result back with receiveResult, so the history reloads as
 * if the user returned.
 */
package com.dravefen.recognition.ui.ocrHistory

import android.app.Activity
import android.content.Context
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dravefen.commlib.Utils.SpUtil
import com.dravefen.recognition.R
import com.dravefen.recognition.StandIn
import com.dravefen.recognition.database.OcrResult
import com.dravefen.recognition.logic.dao.OcrRepository
import com.dravefen.recognition.ui.ocrResult.OcrResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OcrHistoryTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun clearRecords() {
        // Emptying the legacy map also decides whether the old-data menu item is visible.
        OcrRepository.deleteAll()
        SpUtil.putMap(app, SpUtil.sharedPrefer_Key_historyR, emptyMap())
    }

    private fun history() = Robolectric.buildActivity(OcrHistoryActivity::class.java).setup().get()

    /** The options menu as Android builds it for the action bar. */
    private fun menu(activity: Activity): Menu = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }

    /**
     * Delegates to StandIn.rows with the expected row count. Tests call it again after each change
     * to wait until the list matches.
     */
    private fun rows(activity: Activity, count: Int) =
        StandIn.rows(activity.findViewById(R.id.actOcrHistory_recyclerView), count)

    /**
     * Reads a text view from a laid-out child, so the row index refers to a visible child, not an
     * adapter position.
     */
    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()

    @Test
    fun savedResultsAreListedOpenedUpdatedAndDeleted() {
        OcrRepository.savaOcrResult(OcrResult(content = "第一条", catTime = "2024-01-01 10:00:00"))
        OcrRepository.savaOcrResult(OcrResult(content = "第二条", catTime = "2024-01-02 10:00:00"))
        val history = history()
        var list = rows(history, 2)
        // Newest first: the second saved record, which has the later time, takes row 0.
        assertEquals("第二条", list.text(0, R.id.itemOcrHistory_contentTv))
        assertEquals("2024-01-02 10:00:00", list.text(0, R.id.itemOcrHistory_timeTv))
        // No image was saved for these records, yet a drawable must still be set once loading
        // settles.
        val noImage = list.getChildAt(0).findViewById<ImageView>(R.id.itemOcrHistory_imgView)
        StandIn.settle { noImage.drawable != null }
        assertNotNull(noImage.drawable)

        list.getChildAt(0).performClick()
        val result: OcrResultActivity = StandIn.next(history)
        result.findViewById<EditText>(R.id.actOcrResult_contentEt).setText("第二条，改过")
        result.findViewById<View>(R.id.actOcrResult_saveBut).performClick()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // Waited again for two rows, showing that the edit changed no count. The settle then waits
        // for the view model to hold the edited text.
        list = rows(history, 2)
        StandIn.settle { list.adapter!!.itemCount == 2 && history.historyViewModel.ocrResultList[0].content == "第二条，改过" }
        assertEquals("第二条，改过", history.historyViewModel.ocrResultList[0].content)

        // Deleting row 1 removes the older record. The delete-all menu item then empties the rest.
        list.getChildAt(1).findViewById<View>(R.id.itemOcrHistory_deleteIv).performClick()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        rows(history, 1)
        shadowOf(history).clickMenuItem(R.id.action_deleteAll)
        rows(history, 0)
    }

    @Test
    fun oldRecordsAreMigratedIntoTheHistory() {
        // Two legacy entries keyed by time make the old-data item visible.
        SpUtil.putMap(app, SpUtil.sharedPrefer_Key_historyR, mapOf("2019-05-01 08:00:00" to "旧版一", "2019-05-02 08:00:00" to "旧版二"))
        val history = history()
        assertTrue(menu(history).findItem(R.id.action_oldData).isVisible)
        shadowOf(history).clickMenuItem(R.id.action_oldData)
        val request = StandIn.startedForResult(history)

        val old = Robolectric.buildActivity(OcrHistoryOldActivity::class.java, request.intent).setup().get()
        val oldList = rows(old, 2)
        // The old screen hides the per-row delete and renames the delete-all item. That item then
        // performs the migration, finishing with RESULT_OK and an emptied map.
        assertEquals(View.GONE, oldList.getChildAt(0).findViewById<View>(R.id.itemOcrHistory_deleteIv).visibility)
        assertEquals("数据迁移", menu(old).findItem(R.id.action_deleteAll).title)
        shadowOf(old).clickMenuItem(R.id.action_deleteAll)
        assertTrue(old.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(old).resultCode)
        assertTrue(SpUtil.getMap(app, SpUtil.sharedPrefer_Key_historyR).isEmpty())

        // Returning RESULT_OK to the history screen must reload it with both migrated texts. A set
        // is compared because the order is not asserted.
        shadowOf(history).receiveResult(request.intent, Activity.RESULT_OK, null)
        rows(history, 2)
        assertEquals(setOf("旧版一", "旧版二"), history.historyViewModel.ocrResultList.map { it.content }.toSet())
    }

    @Test
    fun theOldDataItemStaysHiddenWithoutOldRecords() {
        assertFalse(menu(history()).findItem(R.id.action_oldData).isVisible)
    }

    @Test
    fun theBackArrowClosesTheScreen() {
        val history = history()
        // The back arrow is taken as the only ImageButton among the action bar's children.
        // single() fails if there is none or more than one.
        val toolbar = history.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)
        val arrow = (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<ImageButton>().single()
        arrow.performClick()
        assertTrue(history.isFinishing)
    }
}
