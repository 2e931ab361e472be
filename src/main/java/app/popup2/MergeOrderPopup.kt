package app.popup2

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbevo.commonbase.base.BaseActivity
import h.n.b.network.BaseObserver
import com.galbevo.commonbase.network.RequestHelp
import app.util.FormatUtils
import app.util.ToastUtils
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.ext.subscribeWithTransform
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.EntryHomeBean
import com.galbevo.hxmeng.entity.EntryOrderBean
import app.entry.adapter.EntryOrderAdapter
import com.galbevo.hxmeng.network.MoNetWork

/**
 * Bottom-anchored sheet that lets the user pick orders of one shop and submit them as a single
 * merge request, checking the summed amount against the shop's limits first.
 */
class MergeOrderPopup(context: Context) : r.a.c(context) {

    init {
        l0(Gravity.BOTTOM)
        e0(false)
    }

    private var orderList: List<EntryOrderBean>? = null
    private val recyclerView = C<RecyclerView>(R.id.mList)
    val checkAll = C<CheckBox>(R.id.cvAgree)
    private val btnCancel = C<ImageView>(R.id.imgCancel)
    private val btnApply = C<TextView>(R.id.tvApplyCash)
    private val tvCheckedCount = C<TextView>(R.id.tvIndexOrder)
    private val tvTotalAmount = C<TextView>(R.id.tvAllAmount)

    var adapter: EntryOrderAdapter? = null
    private var shopId = ""
    var callback: ((Boolean) -> Unit)? = null
    private var minAmount = 0L
    private var maxAmount = 0L
    private var selectedAmount = 0L

    private fun setupViews() {
        adapter = EntryOrderAdapter()
        recyclerView.layoutManager = LinearLayoutManager(E())
        recyclerView.adapter = adapter

        btnCancel.setOnClickListener { y() }
        btnApply.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // lastClickTime is only advanced when a submit is attempted, so a refused tap does not
            // extend the 2000 ms window.
            if (currentTime - lastClickTime > 2000) {
                submitMerge()
                lastClickTime = currentTime
            } else {
                ToastUtils.showShort("请勿点击过快")
            }
        }

        // 列表项点击事件处理
        adapter?.W { _, _, position ->
            adapter!!.s()[position].check = !adapter!!.s()[position].check
            adapter?.notifyItemChanged(position)

            // 更新选中状态
            var checkedCount = 0
            var totalAmount = 0L
            adapter?.s()?.forEach {
                if (it.check) {
                        checkedCount++
                        totalAmount += it.tradeAmount
                }
            }

            updateSummary(totalAmount > 0, totalAmount, checkedCount)
            // 取消全选
            if (totalAmount == 0L) checkAll.isChecked = false
        }

        // 全选逻辑
        checkAll.setOnCheckedChangeListener { _, isChecked ->
            var checkedCount = 0
            var totalAmount = 0L
            adapter?.s()?.forEach {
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

    private fun updateSummary(
        hasSelection: Boolean, amount: Long, count: Int
    ) {
        btnApply.isEnabled = hasSelection
        // selectedAmount is what submitMerge compares to the limits, so every selection change
        // must pass through here.
        selectedAmount = amount
        tvTotalAmount.text = FormatUtils.formatYuanSymbol(amount)
        tvCheckedCount.text = "已选${count}单"
    }

    /**
     * Replaces the list, resets the limits and clears all selections before showing, so state from
     * a previous showing never carries over.
     */
    fun setData(shopId: String, bean: EntryHomeBean, callback: ((Boolean) -> Unit)?) {
        adapter?.P(bean.orderList)
        this.orderList = bean.orderList
        this.shopId = shopId
        minAmount = bean.minLimitSettleAmount
        maxAmount = bean.maxLimitSettleAmount
        this.callback = callback
        updateSummary(false, 0, 0)
        checkAll.isChecked = false
        n0()
    }

    override fun b(): View {
        return x(R.layout.popup_merge_order)
    }

    private val selectedOrderIds = ArrayList<String>()
    /**
     * Shared by every click on the apply button; submissions closer than 2000 ms to the last
     * accepted one are refused with a toast instead of sending a second request.
     */
    private var lastClickTime: Long = 0

    /**
     * Runs after all property initializers above, so the views, the adapter field and
     * lastClickTime already exist when listeners are attached.
     */
    init {
        setupViews()
    }

    /**
     * Order of checks: at least one order, then selectedAmount >= minAmount, then <= maxAmount;
     * both bounds are inclusive, e.g. with limits 100 and 500 a sum of exactly 500 is sent.
     */
    private fun submitMerge() {
        // 构建请求参数
        selectedOrderIds.clear()
        adapter?.s()?.forEach {
            if (it.check) selectedOrderIds.add(it.orderId)
        }

        if (selectedOrderIds.size == 0) {
            (E() as BaseActivity).showToast("请选择订单")
            return
        }

        if (selectedAmount < minAmount) {
            (E() as BaseActivity).showToast("合并金额低于${FormatUtils.formatYuanSuffix(minAmount)}")
            return
        }

        if (selectedAmount > maxAmount) {
            (E() as BaseActivity).showToast("合并金额超出${FormatUtils.formatYuanSuffix(maxAmount)}")
            return
        }


        val params = HashMap<String, Any>()
        params["orderIdList"] = selectedOrderIds
        params["shopId"] = shopId

        (E() as BaseActivity).showLoading()
        MoNetWork.getMobApi().entryOrderMerge(RequestHelp.mapToRawBody(params))
            .subscribeWithTransform(
                E() as BaseActivity,
                object : BaseObserver<ResponseInfo<*>>(E() as BaseActivity) {
                    override fun onNext(t: ResponseInfo<*>) {
                        // On a failed result the popup stays open and the callback is not called;
                        // it is dismissed only when a callback was set.
                        if (t.isSuccessResult()) {
                            (this@MergeOrderPopup.E() as BaseActivity).showToast(t.msg.toString())
                            callback?.let {
                                it(true)
                                y()
                            }
                        }
                    }

                })
    }
}
