/*
 * Shows a paged, filterable list of payment records for a chosen month, along with totals and
 * today's figures. Filter state lives in fields: the popup sets trade type, status and shop, and
 * the time picker sets the month. Each change ends in a pull-to-refresh. The refresh and load-more
 * callbacks both go through loadTrades, which builds the request from those fields and moves
 * pageIndex. loadTrades also fills the adapter, the totals and the today views. The cashier list
 * is fetched once at creation and handed to the filter popup.
 */
package com.galbevo.trade.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import h.n.auth.api.ApiHolder
import app.ui.base.BaseActivity
import app.ui.base.LoadType
import app.util.DisplayUtils
import app.util.FormatUtils
import app.util.TimePickerDialog
import app.util.DateUtils
import merchant.MerchantInfoManager
import app.common.subscribeWithTransform
import trade.adapter.TradeListAdapter
import app.trade.network.TradeNetWork
import app.trade.popup.CashierFilterPopup
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.auth.entity.CashiersListBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.fastpay.ui.traderesult.TradeDetailActivity
import com.galbevo.trade.R
import com.galbevo.trade.entity.PageDataBean
import com.galbevo.trade.entity.TradeInfo
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.trade_activity_account_book.*
import razerdp.basepopup.BasePopupWindow
import java.util.Calendar
import java.util.Date

@Route(path = "/trade/accountBook")
class AccountBookActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener, CashierFilterPopup.OnFilterConfirmListener,
        TimePickerDialog.TimePickerListener {

    private lateinit var mAdapter: TradeListAdapter

    private lateinit var timePickerUtil: TimePickerDialog
    /**
     * Page to request next: 1 after a refresh, raised by load-more, lowered again when a load-more
     * fails.
     */
    private var pageIndex = 1
    /**
     * Month sent as "month" on every load. It is lateinit and assigned only by onDateSelected and
     * onTimeSelect, so one of them must run before loadTrades reads it.
     */
    private lateinit var mSelectTimeParam: String
    /**
     * Empty means no trade-type filter, but unlike status and shop it is still sent, as an empty
     * value.
     */
    private var tradeTypeFilter = "" // 业务平台
    private var statusFilter = ""
    private var shopFilter = ""
    private var currentStatus = 0
    /**
     * Total record count from the last successful response. onLoadMore compares the adapter size
     * with it.
     */
    private var totalCount = 0

    private lateinit var mSelectPopup: CashierFilterPopup
    private val channelOptions = listOf("全部", "微信", "支付宝", "云闪付", "条码支付")
    private val statusOptions = listOf("全部", "收款成功", "收款失败")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_account_book)
        setStatusBarDarkFont(true)
        initNavigationBar(true, "收款记录")
        val statusBarHeight = DisplayUtils.getStatusBarHeight()
        vStatusBar.layoutParams.height = statusBarHeight
        vStatusBarView.layoutParams.height = statusBarHeight
        // initSelectPopup must run first: initRecyclerView registers a dismiss listener on
        // mSelectPopup and starts an auto-refresh that loads data.
        initSelectPopup()
        initRecyclerView()
        loadCashiers()
    }

    private fun loadCashiers() {
        subscribeWithTransform(
                ApiHolder.getService().queryShops(RequestBodyFactory.buildEmptyRequestBody()),
                this,
                object : BaseObserver<ResponseInfo<ArrayList<CashiersListBean>>>(this) {
                    override fun onNext(t: ResponseInfo<ArrayList<CashiersListBean>>) {
                        if (t.isSuccessResult()) {
                            // The popup receives the channel and status labels along with the shop
                            // list. Its indexes come back through onConfirm.
                            mSelectPopup.setData(channelOptions, statusOptions, t.data)
                        }
                    }
                }
                                                )
    }

    private fun initRecyclerView() {
        rvList.layoutManager = LinearLayoutManager(context)
        tvMergeAccount.setOnClickListener(this)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        mAdapter = TradeListAdapter()
        rvList.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.data[position] as TradeInfo
            startActivity(Intent(this, TradeDetailActivity::class.java).apply {
                putExtra("orderNo", item.orderNo)
                // Passes the first six characters of createTime's string form. substring throws if
                // that string is shorter than six.
                putExtra("time", item.createTime.toString().substring(0, 6))
            }
                         )
        }
        // Triggers onRefresh, which makes the first page load.
        refreshLayout.autoRefresh()
        mSelectPopup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                imgScreen.rotation = 0f
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.llTime -> {
                timePickerUtil.timePicker.show()
                imgDate.rotation = 180f
            }
            R.id.rlScreen -> {
                mSelectPopup.showPopupWindow()
                imgScreen.rotation = 180f
            }
            R.id.tvMergeAccount -> {
                val info = (MerchantInfoManager.Companion).getInstance().merchantInfo.value
                // A missing merchant info still opens the merge-account page. Only a known info
                // with the switch off shows the toast instead.
                if (info == null || info.isOpenMergeSettle) {
                    ARouter.getInstance().build("/app/mergeAccount").navigation()
                } else {
                    showToast("请先前往个人中心开启“合并入账”开关")
                }
            }
            else -> {
            }
        }
    }

    override fun onDateSelected(selectTime: String) {
        mSelectTimeParam = selectTime
        val calendar = Calendar.getInstance()
        tvTime.text = DateUtils.formatDate(calendar.time, "yyyy年MM月")
    }

    /**
     * Maps popup indexes to request codes: type 1–4 and status 1–2 pick fixed codes, and 0 clears
     * the filter. Other indexes leave the previous value unchanged. cashierId is stored as given
     * and trimmed later in loadTrades.
     */
    override fun onConfirm(tradeTypeIndex: Int, statusIndex: Int, cashierId: String) {
        shopFilter = cashierId

        when (tradeTypeIndex) {
            1 -> tradeTypeFilter = "300"
            2 -> tradeTypeFilter = "400"
            3 -> tradeTypeFilter = "200"
            4 -> tradeTypeFilter = "100"
            0 -> tradeTypeFilter = ""
        }

        when (statusIndex) {
            1 -> statusFilter = "200"
            2 -> statusFilter = "100"
            0 -> statusFilter = ""
        }
        refreshLayout.autoRefresh()
    }

    override fun onCancel() {
        imgDate.rotation = 0f
    }

    /**
     * Confirm from the time picker reloads from page 1 and resets the date arrow; cancel only
     * resets the arrow.
     */
    override fun onConfirm() {
        refreshLayout.autoRefresh()
        imgDate.rotation = 0f
    }

    /**
     * Any LoadType other than refresh or load-more keeps the current pageIndex. Such a load also
     * updates the totals but adds nothing to the list.
     */
    private fun loadTrades(type: LoadType) {
        when (type) {
            LoadType.PulltoRefresh -> pageIndex = 1
            LoadType.LoadMore -> pageIndex++
            else -> {
            }
        }
        val param = HashMap<String, Any>()
        param["tradeType"] = tradeTypeFilter

        if (!statusFilter.isNullOrEmpty()) {
            param["status"] = statusFilter
        }
        if (!shopFilter.isNullOrEmpty()) {
            // Sends the shop id without its last character, so "12," goes out as "12". The empty
            // check above keeps length - 1 from going negative.
            param["shopId"] = shopFilter.subSequence(0, shopFilter.length - 1)
        }
        param["month"] = mSelectTimeParam
        param["pageIndex"] = pageIndex
        param["pageSize"] = 10
        // Clears any earlier no-more-data state, so load-more can fire again after a refresh or a
        // filter change.
        refreshLayout.resetNoMoreData()
        // 获取账单列表
        subscribeWithTransform(
                TradeNetWork.getAuthApi().getTransAmount(RequestBodyFactory.buildRequestBody(param)),
                this,
                object : BaseObserver<ResponseInfo<PageDataBean>>() {
                    override fun onNext(t: ResponseInfo<PageDataBean>) {
                        // The refresh or load-more indicator is finished before the result is
                        // checked, so it stops even when the server reports failure.
                        applyRefreshMode(type, true, refreshLayout)
                        if (t.isSuccessResult()) {
                            totalCount = t.data.pageData.dataTotal
                            showTodayStats(t.data.todaySuccessAmount, t.data.todaySuccessNo)

                            if (currentStatus == 100 || currentStatus == 300) {
                                tvTotalAmount.text = FormatUtils.formatAmount(t.data.successAmount).toString()
                                tvAccountNumber.text = t.data.successNo.toString()
                            } else {
                                tvTotalAmount.text = FormatUtils.formatAmount(t.data.successAmount).toString()
                                tvAccountNumber.text = t.data.successNo.toString()
                            }
                            when (type) {
                                // A refresh replaces the list and load-more appends to it. Page
                                // size is 10, so a third load-more after a refresh asks for page
                                // 4.
                                LoadType.PulltoRefresh -> mAdapter.setList(t.data.pageData.data)
                                LoadType.LoadMore -> mAdapter.addData(t.data.pageData.data)
                                else -> {
                                }
                            }
                        } else if (type == LoadType.LoadMore) {
                            // An unsuccessful load-more rolls pageIndex back, so the next attempt
                            // asks for the same page again. For example, a failed page 3 returns
                            // pageIndex to 2, and the retry requests 3.
                            pageIndex--
                        }
                    }

                    override fun onError(e: Throwable) {
                        applyRefreshMode(type, false, refreshLayout)
                        if (type == LoadType.LoadMore) pageIndex--
                        super.onError(e)
                    }
                }
                                       )
    }

    // 今日交易
    private fun showTodayStats(todayAmount: Long, todayNo: Long) {
        tvTodayMoney.text = FormatUtils.formatAmount(todayAmount).toString()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The string resource is parsed as HTML; Android N and later take the compact-mode
            // flag, while older versions use the single-argument form.
            tvTodayAmount.text = Html.fromHtml(getString(R.string.trade_account_num, todayNo.toString()), Html.FROM_HTML_MODE_COMPACT)
        } else {
            tvTodayAmount.text = Html.fromHtml(getString(R.string.trade_account_num, todayNo.toString()))
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Stops paging once the list holds totalCount items. With 20 loaded and a total of 20 it
        // sets no-more-data instead of requesting page 3.
        if (mAdapter.data.size >= totalCount) {
            refreshLayout.setNoMoreData(true) //所有数据加载完毕
        } else {
            loadTrades(LoadType.LoadMore)//调用上拉加载
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadTrades(LoadType.PulltoRefresh)
    }

    private fun initSelectPopup() {
        mSelectPopup = CashierFilterPopup(this).apply {
            setListener(this@AccountBookActivity)
        }

        timePickerUtil = TimePickerDialog(this, false).also {
            it.setListener(this)
            // Called right after the listener is attached, so the selection goes out to this
            // activity.
            it.notifySelected()
        }
    }

    override fun onTimeSelect(date: Date?, v: View?) {
        tvTime.text = DateUtils.formatDate(date, "yyyy年MM月")
        // The label and the request use different formats of the same date. The yyyyMM form is
        // what loadTrades sends as "month".
        mSelectTimeParam = DateUtils.formatDate(date, "yyyyMM")
        loadTrades(LoadType.PulltoRefresh)
    }
}
