/*
 * Shows OCR records kept in shared preferences and moves them into the database on request.
 * initView fills the list from the stored map, using each key as the capture time and each value
 * as the text, and hands that list to OcrHistoryOldAdapter. The migration menu item saves each
 * record through OcrResultViewModel, drops every saved record from the map and the list, then
 * writes the map back. initView must run before migrate, because migrate uses the lateinit
 * RecyclerView.
 */
package com.dravefen.recognition.ui.ocrHistory

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravefen.commlib.Basis.BaseActivity
import com.dravefen.commlib.Utils.SpUtil
import com.dravefen.recognition.R
import com.dravefen.recognition.database.OcrResult
import com.dravefen.recognition.ui.ocrResult.OcrResultViewModel

/**
 * @description : 旧版数据
 */
class OcrHistoryOldActivity : BaseActivity() {
    val viewModer: OcrResultViewModel by lazy {
        ViewModelProviders.of(this).get(OcrResultViewModel::class.java)
    }

    lateinit var mainRecyclerView: RecyclerView

    private lateinit var adapter: OcrHistoryOldAdapter

    var hRecordMaps: MutableMap<String, String> = mutableMapOf()

    /**
     * The adapter holds this same list, so removals made in migrate show up after
     * notifyDataSetChanged.
     */
    var datas = ArrayList<OcrResult>()

    override fun getTitls(): String = "旧版识别记录"

    override fun iniViewCreate(): Int = R.layout.activity_ocr_history

    override fun isFitsSystemWindows(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        mainRecyclerView = findViewById(R.id.actOcrHistory_recyclerView)
        mainRecyclerView.layoutManager = LinearLayoutManager(this)
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_ocr_history, menu)
        // The delete-all item from the shared history menu is relabelled here and used to start
        // the migration.
        menu?.findItem(R.id.action_deleteAll)?.title = "数据迁移"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_deleteAll) {
            migrate()
        }
        return true
    }

    fun initData() {
        hRecordMaps = SpUtil.getMap(this, SpUtil.sharedPrefer_Key_historyR)
        // When the map is empty, no adapter is attached and the screen stays blank.
        if (hRecordMaps.size > 0) {
            for (key in hRecordMaps.keys) {
                datas.add(OcrResult(content = hRecordMaps[key] ?: "", catTime = key))
            }
            adapter = OcrHistoryOldAdapter(datas)
            mainRecyclerView.adapter = adapter

        }

    }

    // Moves the old records into the database and drops the migrated ones from the preferences
    fun migrate() {
        // reversed() iterates over a copy, so removing from datas inside the loop does not throw
        // ConcurrentModificationException.
        datas.reversed().forEach {
            if (viewModer.addOcrInfo(it)) {
                hRecordMaps.remove(it.catTime)
                datas.remove(it)
            }
        }
        mainRecyclerView.adapter?.notifyDataSetChanged()
        // Only records that failed to save stay in preferences, so running the migration again
        // retries just those.
        SpUtil.putMap(this, SpUtil.sharedPrefer_Key_historyR, hRecordMaps)
        // With 3 records all saved, the screen closes with RESULT_OK; if one fails, it stays open
        // showing 1 row.
        if (datas.size <= 0) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
