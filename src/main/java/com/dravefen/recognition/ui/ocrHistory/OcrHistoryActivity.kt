/*
 * Shows stored OCR results in a list and supports deleting one or all of them. The RecyclerView's
 * adapter reads the view model's mutable ocrResultList. initData observes the ocrResults LiveData
 * and copies each emission into that list before calling notifyDataSetChanged. Row deletes and the
 * delete-all menu action go through the view model. The old-data menu item opens
 * OcrHistoryOldActivity, and an OK result from it reruns initData.
 */
package com.dravefen.recognition.ui.ocrHistory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravefen.commlib.Basis.BaseActivity
import com.dravefen.commlib.Utils.SpUtil
import com.dravefen.recognition.R

class OcrHistoryActivity : BaseActivity() {
    lateinit var mainRecyclerView : RecyclerView
    private lateinit var adapter : OcrHistoryAdapter
    /**
     * Lazy, so the view model is fetched only after the activity exists; of(this) scopes it to
     * this activity.
     */
    val historyViewModel : OcrHistoryViewModel by lazy {
        ViewModelProviders.of(this).get(OcrHistoryViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mainRecyclerView = findViewById(R.id.actOcrHistory_recyclerView)
        mainRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter keeps this same list instance, which initData clears and refills, so the
        // list object must not be swapped for a copy.
        adapter = OcrHistoryAdapter(this,historyViewModel.ocrResultList) {
            historyViewModel.delete(it)
        }
        mainRecyclerView.adapter = adapter

        initData()

    }
    override fun getTitls(): String = "识别记录"


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_ocr_history,menu)
        val map = SpUtil.getMap(this,SpUtil.sharedPrefer_Key_historyR)
        // The old-data entry stays hidden unless the map stored under sharedPrefer_Key_historyR is
        // non-empty.
        if(map.size > 0 && null != menu){
            val oldDataItem = menu.findItem(R.id.action_oldData)
            oldDataItem?.isVisible = true
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.action_deleteAll->{
                historyViewModel.deleteAll()
            }
            R.id.action_oldData->{
                startActivityForResult(Intent(this,OcrHistoryOldActivity::class.java),10010)
            }
        }
        return true
    }

    fun initData(){
        // Binding to this activity's lifecycle stops updates once it is destroyed; each emission
        // replaces the whole list contents.
        historyViewModel.ocrResults.observe(this, Observer {
            historyViewModel.ocrResultList.clear()
            historyViewModel.ocrResultList.addAll(it)
            adapter.notifyDataSetChanged()
        })
    }

    override fun iniViewCreate(): Int = R.layout.activity_ocr_history

    override fun isFitsSystemWindows(): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any OK result, whatever its request code, reloads the data; every other result goes to
        // the base class.
        if(resultCode == Activity.RESULT_OK) initData()
        else super.onActivityResult(requestCode, resultCode, data)
    }
}
