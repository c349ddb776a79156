/*
 * Base screen for the app. A subclass supplies its layout id, title and initView, and may turn off
 * the up arrow or turn on fitsSystemWindows. onCreate sets the layout, sets up the action bar, and
 * calls initView last. Subclasses also share a loading dialog and a helper that hides the
 * keyboard.
 */
package com.dravefen.commlib.Basis

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dravefen.recognition.utils.MyProgressDialog

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Lazy, so the dialog is built on the first show or hide call and then reused for the life of
     * the activity.
     */
    private val progressDialog by lazy { MyProgressDialog(this, "加载中...") }

    abstract fun getTitls(): String
    abstract fun iniViewCreate(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    open fun isShowBackToolbar(): Boolean = true
    open fun isFitsSystemWindows(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(iniViewCreate())
        // supportActionBar is null when the theme has no action bar, and then the title and the up
        // arrow are skipped.
        supportActionBar?.run {
            title = getTitls()
            setDisplayHomeAsUpEnabled(isShowBackToolbar())
        }
        // The back arrow closes the screen directly: the screens' onOptionsItemSelected return true
        // for every item, so the arrow's menu item would never reach onSupportNavigateUp.
        findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)?.setNavigationOnClickListener { onSupportNavigateUp() }
        // Child 0 of the content frame is the root of the layout set above, so the flag lands on
        // the subclass's own layout.
        findViewById<ViewGroup>(android.R.id.content).getChildAt(0)?.fitsSystemWindows = isFitsSystemWindows()
        // Runs after the layout and toolbar are in place, so findViewById works inside initView.
        initView(savedInstanceState)
    }

    /**
     * Up only closes this screen and never starts a parent activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    fun showProgressDialog() = progressDialog.show()

    fun hideProgressDialog() = progressDialog.dismiss()

    fun hideSoftInput(view: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
