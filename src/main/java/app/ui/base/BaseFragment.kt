/*
 * Gives fragments the same loading dialog, refresh-finishing and toast helpers as the activity
 * base, with getContext returning the host activity. onResume and onPause report page start and
 * end to the analytics SDK under the fragment's class simple name, so each visible period is
 * paired. initLoadingDialog builds the dialog and also shows it at once. showLoading and
 * showLoadingWithText call it while the dialog is null and then call show again. onDestroyView
 * empties viewCache through clearViewCache, which subclasses may override.
 */
package app.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import com.galbevo.commonbase.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.components.support.RxFragment
import com.umeng.analytics.MobclickAgent

import app.util.ToastUtils

open class BaseFragment : RxFragment(), LoadingView {
    var loadingDialog: Dialog? = null
    var loadingText: TextView? = null

    /**
     * getContext returns null while the fragment is not attached to an activity.
     */
    override fun getContext(): Context? = activity

    fun hideKeyboard(activity: Activity) {
        // 获取InputMethodManager，隐藏软键盘
        val token = activity.currentFocus
        if (token != null) {
            val im = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // The simple class name is the page name, so every subclass is reported under its own
        // name.
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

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


    fun initLoadingDialog() {
        // requireContext throws if the fragment is detached, so this must run while it is
        // attached.
        loadingDialog = Dialog(requireContext(), R.style.dialog)
        val view = LayoutInflater.from(context).inflate(R.layout.common_dialog_loading, null)
        loadingText = view.findViewById(R.id.tv_loading_dialog_text)
        loadingDialog!!.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setContentView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            show()
        }
    }

    open fun showLoading() {
        if (loadingDialog == null) {
            initLoadingDialog()
        }
        // The !! relies on initLoadingDialog having assigned loadingText from the inflated view.
        loadingText!!.visibility = View.GONE
        loadingDialog!!.show()
    }

    open fun showLoadingWithText(txt: String) {
        if (loadingDialog == null) {
            initLoadingDialog()
        }
        loadingText!!.text = txt
        loadingText!!.visibility = View.VISIBLE
        loadingDialog!!.show()
    }

    override fun hideLoading() {
        // cancel is called whether or not the dialog is showing; the safe call skips it while no
        // dialog exists.
        loadingDialog?.cancel()
    }

    open fun showToast(txt: String) {
        ToastUtils.showLong(txt)
    }

    /**
     * Closes the host activity; requireActivity throws if the fragment is detached.
     */
    open fun finish() {
        requireActivity().finish()
    }

    override fun <T> bindUntilDestroy() = bindUntilEvent<T>(FragmentEvent.DESTROY)

    /**
     * viewCache stays null unless something assigns it, and clearing it while null does nothing.
     */
    var viewCache: HashMap<*, *>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
