/*
 * Lists saved voice input records from the view model's LiveData in a RecyclerView and lets the
 * user delete one row or all of them. The adapter reads the view model's ocrResultList directly,
 * and the observer refills that same list before notifying. Row deletes go to the view model, and
 * refreshed data comes back through ocrResults.
 */
package com.dravefen.recognition.ui.voiceHistory

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravefen.commlib.Basis.BaseActivity
import com.dravefen.recognition.R

class VoiceHistoryActivity : BaseActivity() {

    val historyViewModel by lazy {
        ViewModelProviders.of(this).get(VoiceHistoryViewModel::class.java)
    }
    lateinit var mainRecyclerView: RecyclerView
    private lateinit var adapter: VoiceHistoryAdapter

    override fun initView(savedInstanceState: Bundle?) {
        mainRecyclerView = findViewById(R.id.actOcrHistory_recyclerView)
        mainRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter keeps this list instance, so the list must be refilled in place rather than
        // replaced.
        adapter = VoiceHistoryAdapter(this,historyViewModel.ocrResultList){
            historyViewModel.delete(it)
        }
        mainRecyclerView.adapter = adapter

        // Runs after adapter is assigned, since the observer calls adapter and reading a lateinit
        // before assignment throws.
        initData()
    }

    override fun getTitls(): String {
        return "语音输入记录"
    }

    override fun iniViewCreate(): Int {
        return R.layout.activity_ocr_history
    }

    override fun isFitsSystemWindows(): Boolean {
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_ocr_history, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_deleteAll -> {
                historyViewModel.deleteAll()
            }
        }
        return true
    }

    /**
     * 获取数据
     */
    fun initData(){
        historyViewModel.ocrResults.observe(this, Observer { result ->
            historyViewModel.ocrResultList.clear()
            historyViewModel.ocrResultList.addAll(result)
            adapter.notifyDataSetChanged()
        })
    }

}
