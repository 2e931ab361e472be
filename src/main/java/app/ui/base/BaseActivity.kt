/*
 * Serves as a common base for activities: on creation it reports app start to the push SDK, locks
 * the screen to portrait, colours the navigation bar and shows a toast if a debugger is attached.
 * A loading dialog is built lazily, and its text view is captured when the layout is inflated, so
 * showLoading and showLoadingWithText first call initLoadingDialog while the dialog is null.
 * Result callbacks live in a map keyed by request code. They are filled by addResultListener or
 * startActivityForResultWithListener, looked up in onActivityResult and cleared in onDestroy.
 * getResources resets a non-default font scale so system font size changes do not resize text.
 */
package app.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Debug
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.galbevo.commonbase.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.umeng.message.PushAgent

import app.util.FormatUtils
import app.util.ToastUtils

open class BaseActivity : RxAppCompatActivity(), LoadingView {
    /**
     * Both stay null until initLoadingDialog runs; loadingText is taken from the inflated dialog
     * layout.
     */
    var loadingDialog: Dialog? = null
    var loadingText: TextView? = null

    fun warnIfDebugging() {
        if (Debug.isDebuggerConnected()) {
            showToast("页面异常，请退出")
        }
    }

    /**
     * The map is created on the first registration; registering again with the same request code
     * replaces the earlier callback.
     */
    var resultListeners: MutableMap<Int, ActivityResultCallback?>? = null

    open fun addResultListener(requestCode: Int, listener: ActivityResultCallback) {
        if (resultListeners == null) {
            resultListeners = mutableMapOf()
        }
        resultListeners!![requestCode] = listener
    }

    /**
     * The listener is stored before the activity is launched, so it is already in the map when
     * onActivityResult arrives for that code.
     */
    open fun startActivityForResultWithListener(intent: Intent, requestCode: Int, listener: ActivityResultCallback) {
        if (resultListeners == null) {
            resultListeners = mutableMapOf()
        }
        resultListeners!![requestCode] = listener
        startActivityForResult(intent, requestCode)
    }

    fun lockPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * 解决更改字体大小后原界面上文字尺寸大小还是更改之前的问题，
     * 让Resources类中的Configuration恢复默认值，这样不管系统改变了什么，Resources中
     * 的Configuration恢复默认值，新生成的文字就不会因为因为系统改变了字体尺寸而跟着变大。
     */
    override fun getResources(): Resources {
        val resource = super.getResources()
        val configuration = resource.configuration
        // Only a scale other than 1 triggers the reset, for example 1.15 after the user enlarges
        // the system font. setToDefaults resets every configuration field, not just the font
        // scale. The shared Resources are updated in place, so later calls read 1 and skip this
        // branch.
        if (configuration.fontScale != 1f) {
            val tempConfiguration: Configuration = Configuration()
            tempConfiguration.setToDefaults()
            resource.updateConfiguration(tempConfiguration, resource.displayMetrics)
        }
        return resource
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The bare read of resources runs the overridden getResources, which resets the font scale
        // before the superclass handles the new configuration.
        if (newConfig.fontScale != 1f) resources
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Ends the indicator that matches the load type: the loading dialog for plain loads, or the
     * refresh or load-more animation, passing the success flag.
     */
    fun applyRefreshMode(
            model: LoadType,
            success: Boolean,
            refreshLayout: RefreshLayout) {
        when (model) {
            LoadType.NoPullToRefresh -> hideLoading()
            LoadType.PulltoRefresh -> refreshLayout.finishRefresh(success)
            LoadType.LoadMore -> refreshLayout.finishLoadMore(success)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PushAgent.getInstance(applicationContext).apply {
            onAppStart()
        }
        // The orientation is fixed on every creation; the system may recreate the activity to
        // apply it.
        lockPortrait()
        ImmersionBar.with(this).navigationBarColor(R.color.common_bg).init()
        warnIfDebugging()
    }

    /**
     * Nothing happens when no view in the given activity has focus, because there is then no
     * window token to hide the keyboard from.
     */
    fun hideKeyboard(activity: Activity) {
        // 获取InputMethodManager，隐藏软键盘
        val token = activity.currentFocus
        if (token != null) {
            val im = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun setTitleText(text: String?) {
        // tv_title is looked up only when navigation_bar exists, and it is expected to be present
        // in that case.
        val navigationBar = findViewById<RelativeLayout>(R.id.navigation_bar)
        if (navigationBar != null) {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = text
        }
    }

    fun initNavigationBar(isShowBack: Boolean, title: String ="") {
        // The method returns early for layouts without a navigation bar. The back area is
        // INVISIBLE rather than GONE, so it keeps its space, and its click listener is set even
        // while it is hidden.
        val navigationBar = findViewById<RelativeLayout>(R.id.navigation_bar) ?: return
        val llBack = findViewById<LinearLayout>(R.id.ll_back)
        if (isShowBack) {
            llBack.visibility = View.VISIBLE
        } else llBack.visibility = View.INVISIBLE
        llBack.setOnClickListener { onBackPressed() }
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
    }

    fun initLoadingDialog() {
        // The dialog can be dismissed with the back key but not by touching outside it.
        loadingDialog = Dialog(this, R.style.dialog)
        val view = LayoutInflater.from(this).inflate(R.layout.common_dialog_loading, null).apply {
            loadingText = findViewById(R.id.tv_loading_dialog_text)
        }
        loadingDialog!!.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setContentView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }

    fun setStatusBar(color: Int, darkFont: Boolean) {
        var barFont = darkFont
        // Night mode always forces a light status bar font, whatever darkFont asks for.
        if (FormatUtils.isNightMode()) {
            barFont = false
        }
        val statusBar = ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(color)
        if (barFont) {
            statusBar.statusBarDarkFont(true, 0.2f).init()
        } else {
            statusBar.init()
        }
    }

    fun setStatusBarDarkFont(darkFont: Boolean) {
        if (FormatUtils.isNightMode()) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false, 0.2f).init()
        } else {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(darkFont, 0.2f).init()
        }
    }

    override fun onStop() {
        super.onStop()

    }

    open fun showLoading() {
        if (loadingDialog == null) {
            initLoadingDialog()
        }
        // The !! relies on initLoadingDialog having set loadingText, which it does when it
        // inflates the layout.
        loadingText!!.visibility = View.GONE
        loadingDialog!!.show()
    }

    open fun showLoadingWithText(txt: String) {
        if (loadingDialog == null) {
            initLoadingDialog()
        }
        loadingText?.text = txt
        loadingText?.visibility = View.VISIBLE
        // The dialog is not shown once the activity is destroyed, because its window would no
        // longer be valid.
        if (!isDestroyed) {
            loadingDialog?.show()
        }
    }

    override fun hideLoading() {
        // cancel is called only while the dialog is showing, so hiding twice does nothing the
        // second time.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.cancel()
        }
    }

    open fun showToast(txt: String) {
        ToastUtils.showLong(txt)
    }

    open fun showLongToast(txt: String) {
        ToastUtils.showShort(txt)
    }

    /**
     * 绑定Destroy
     */
    override fun <T> bindUntilDestroy() = bindUntilEvent<T>(ActivityEvent.DESTROY)

    override fun getContext(): Context = this

    /**
     * Listeners are dropped here so they no longer hold references to this activity.
     */
    override fun onDestroy() {
        // Dropping the callbacks on destroy stops them from keeping the activity alive.
        if (!resultListeners.isNullOrEmpty()) {
            resultListeners!!.clear()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only codes with a registered callback are forwarded. The entry stays after delivery, so
        // a later result with the same code reaches the same callback.
        if (resultListeners != null && resultListeners!![requestCode] != null) {
            resultListeners!![requestCode]!!.onActivityResult(requestCode, resultCode, data)
        }
    }
}
