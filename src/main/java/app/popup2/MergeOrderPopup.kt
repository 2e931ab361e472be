/*
 * Shows a bottom sheet where the user ticks orders, sees their count and summed trade amount, and
 * submits the chosen order ids with the shop id as one merge-settle request. Row clicks and the
 * select-all box both rewrite the `check` flag on the adapter's items and then call updateSummary,
 * which enables the apply button and caches the total in selectedAmount. setData must run before
 * use: it loads the orders, stores the shop id, the amount limits and the callback, and then shows
 * the popup. submitMerge rereads the `check` flags and validates the cached total against those
 * limits before sending.
 */
package app.popup2

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.util.FormatUtils
import app.util.ToastUtils
import com.galbevo.commonbusiness.entity.ResponseInfo
import app.common.subscribeWithTransform
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.EntryHomeBean
import com.galbevo.hxmeng.entity.EntryOrderBean
import app.entry.adapter.EntryOrderAdapter
import razerdp.basepopup.BasePopupWindow
import app.network.ApiClient

class MergeOrderPopup(context: Context) : BasePopupWindow(context) {

    /**
     * Outside touches do not close the popup, so it closes only through the cancel icon or after a
     * successful merge when a callback is set.
     */
    init {
        setPopupGravity(Gravity.BOTTOM)
        setAllowDismissWhenTouchOutside(false)
    }

    private var orderList: List<EntryOrderBean>? = null
    private val recyclerView = findViewById<RecyclerView>(R.id.mList)
    val checkAll = findViewById<CheckBox>(R.id.cvAgree)
    private val btnCancel = findViewById<ImageView>(R.id.imgCancel)
    private val btnApply = findViewById<TextView>(R.id.tvApplyCash)
    private val tvCheckedCount = findViewById<TextView>(R.id.tvIndexOrder)
    private val tvTotalAmount = findViewById<TextView>(R.id.tvAllAmount)

    var adapter: EntryOrderAdapter? = null
    private var shopId = ""
    var callback: ((Boolean) -> Unit)? = null
    /**
     * minAmount and maxAmount come from setData and bound the total inclusively in submitMerge;
     * selectedAmount holds the last total passed to updateSummary.
     */
    private var minAmount = 0L
    private var maxAmount = 0L
    private var selectedAmount = 0L

    private fun setupViews() {
        adapter = EntryOrderAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        btnCancel.setOnClickListener { dismiss() }
        btnApply.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // This debounces the button over 2000 ms, and lastClickTime starts at 0, so the first
            // click always goes through. A click 1500 ms after an accepted one only shows a toast
            // and leaves lastClickTime unchanged.
            if (currentTime - lastClickTime > 2000) {
                submitMerge()
                lastClickTime = currentTime
            } else {
                ToastUtils.showShort("请勿点击过快")
            }
        }

        // 列表项点击事件处理
        adapter?.setOnItemClickListener { _, _, position ->
            adapter!!.data[position].check = !adapter!!.data[position].check
            adapter?.notifyItemChanged(position)

            // 更新选中状态
            var checkedCount = 0
            var totalAmount = 0L
            // Count and total are rebuilt from every row, not adjusted by the toggled row, so they
            // stay right after a select-all.
            adapter?.data?.forEach {
                if (it.check) {
                        checkedCount++
                        totalAmount += it.tradeAmount
                }
            }

            // The flag comes from the sum, not the count, so a selection whose amounts add up to 0
            // leaves the apply button disabled.
            updateSummary(totalAmount > 0, totalAmount, checkedCount)
            // 取消全选
            if (totalAmount == 0L) checkAll.isChecked = false
        }

        // 全选逻辑
        checkAll.setOnCheckedChangeListener { _, isChecked ->
            var checkedCount = 0
            var totalAmount = 0L
            // Every row takes the box's state, so unchecking select-all clears all rows, including
            // rows that were ticked by hand.
            adapter?.data?.forEach {
                    it.check = isChecked
                    if (isChecked) {
                        checkedCount++
                        totalAmount += it.tradeAmount
                    }
            }
            adapter?.notifyDataSetChanged()

            updateSummary(isChecked, totalAmount, checkedCount)
        }
    }

    /**
     * Both selection paths end here, and submitMerge reads selectedAmount rather than summing
     * again, so any new way of changing selection must call this.
     */
    private fun updateSummary(
        hasSelection: Boolean, amount: Long, count: Int
    ) {
        btnApply.isEnabled = hasSelection
        selectedAmount = amount
        tvTotalAmount.text = FormatUtils.formatYuanSymbol(amount)
        tvCheckedCount.text = "已选${count}单"
    }

    fun setData(shopId: String, bean: EntryHomeBean, callback: ((Boolean) -> Unit)?) {
        adapter?.setList(bean.orderList)
        this.orderList = bean.orderList
        this.shopId = shopId
        minAmount = bean.minLimitSettleAmount
        maxAmount = bean.maxLimitSettleAmount
        this.callback = callback
        // The summary is reset to zero before the box is cleared. If the box was checked, clearing
        // it also clears the new rows' flags.
        updateSummary(false, 0, 0)
        checkAll.isChecked = false
        showPopupWindow()
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_merge_order)
    }

    private val selectedOrderIds = ArrayList<String>()
    private var lastClickTime: Long = 0

    /**
     * Kotlin runs property initializers and init blocks in source order, so this call has to stay
     * below the view lookups and fields that setupViews and its listeners use.
     */
    init {
        setupViews()
    }

    private fun submitMerge() {
        // 构建请求参数
        selectedOrderIds.clear()
        // The ids are rebuilt from the current flags on each submit, so earlier attempts leave
        // nothing behind.
        adapter?.data?.forEach {
            if (it.check) selectedOrderIds.add(it.orderId)
        }

        if (selectedOrderIds.size == 0) {
            (context as BaseActivity).showToast("请选择订单")
            return
        }

        // The checks run as empty, too low, then too high, and the bounds are inclusive. With min
        // 100 and max 5000, a total of 100 or 5000 passes and 5001 is rejected.
        if (selectedAmount < minAmount) {
            (context as BaseActivity).showToast("合并金额低于${FormatUtils.formatYuanSuffix(minAmount)}")
            return
        }

        if (selectedAmount > maxAmount) {
            (context as BaseActivity).showToast("合并金额超出${FormatUtils.formatYuanSuffix(maxAmount)}")
            return
        }


        val params = HashMap<String, Any>()
        params["orderIdList"] = selectedOrderIds
        params["shopId"] = shopId

        (context as BaseActivity).showLoading()
        ApiClient.getService().selectMergeSettleOrder(RequestBodyFactory.buildRequestBody(params))
            .subscribeWithTransform(
                context as BaseActivity,
                object : BaseObserver<ResponseInfo<*>>(context as BaseActivity) {
                    override fun onNext(t: ResponseInfo<*>) {
                        // A response that is not a success result is ignored here, and the popup
                        // stays open.
                        if (t.isSuccessResult()) {
                            (this@MergeOrderPopup.context as BaseActivity).showToast(t.msg.toString())
                            // The popup closes only when a callback is set, and the callback
                            // receives true before dismiss.
                            callback?.let {
                                it(true)
                                dismiss()
                            }
                        }
                    }

                })
    }
}
