/*
 * Bottom sheet with four sort choices that highlights the current one and reports each tap. Every
 * TextView id maps to a (field, order) pair. A tap stores the id, recolours all four options and
 * calls the callback last given to showScreen. Before showScreen has run, a tap only moves the
 * highlight. The popup instance keeps the selection from one showing to the next.
 */
package com.galbevo.merchantlogin.ui.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galbevo.merchantlogin.R
import razerdp.basepopup.BasePopupWindow

/**
 * 商户列表的排序筛选：按注册时间或交易额，降序("0")或升序("1")。点一项即把(排序字段, 顺序)交给
 * showScreen 的回调；关闭由调用方决定。
 */
class ScreenPopup(context: Context) : BasePopupWindow(context) {
    private var onScreen: ((field: String, order: String) -> Unit)? = null
    /**
     * Starts on registration time descending, which init highlights.
     */
    private var selectedId = R.id.tvScreenRegTimeDesc

    /**
     * Keyed by TextView id. The same map drives both the click wiring and the highlighting, so a
     * new option needs one entry here and a matching view in the layout.
     */
    private val options = linkedMapOf(
        R.id.tvScreenRegTimeDesc to ("regTime" to "0"),
        R.id.tvScreenRegTimeAsc to ("regTime" to "1"),
        R.id.tvScreenTradeAmtDesc to ("tradeAmt" to "0"),
        R.id.tvScreenTradeAmtAsc to ("tradeAmt" to "1")
    )

    init {
        setPopupGravity(Gravity.BOTTOM)
        for ((id, choice) in options) {
            findViewById<TextView>(id).setOnClickListener {
                selectedId = id
                markSelected()
                onScreen?.invoke(choice.first, choice.second)
            }
        }
        findViewById<View>(R.id.tvScreenCancel).setOnClickListener { dismiss() }
        markSelected()
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.merchant_popup_screen)

    /** Shows the choices; [callback] gets the sort field and order of the one tapped. */
    fun showScreen(callback: (field: String, order: String) -> Unit) {
        onScreen = callback
        showPopupWindow()
    }

    private fun markSelected() {
        for (id in options.keys) {
            val color = if (id == selectedId) R.color.common_theme_color else R.color.common_color_FF272323
            findViewById<TextView>(id).setTextColor(ContextCompat.getColor(context, color))
        }
    }
}
