/*
 * Shows one period's totals and a paged list of direct agents, for today or this month as chosen
 * by dayOrMonth. The period can change from the two tabs here or from an AchievementEvent. Both
 * paths recolour the tabs and reload from page 1. load fills the summary and replaces the list on
 * a first page, appends on load-more, and keeps total for the end-of-list check. Views are looked
 * up through root on each use, so those helpers need onCreateView to have run. Tapping the summary
 * or an agent opens transaction details with a yyyyMMdd range derived from the period.
 */
package com.galbevo.merchantlogin.ui.achievement

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.subscribeWithTransform
import app.ui.base.BaseFragment
import app.ui.base.LoadType
import app.util.DateUtils
import app.util.DisplayUtils
import app.util.FormatUtils
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.adapter.DirectAgentAdapter
import com.galbevo.merchantlogin.entity.DirectBean
import com.galbevo.merchantlogin.entity.DirectListBean
import com.galbevo.merchantlogin.event.AchievementEvent
import com.galbevo.merchantlogin.net.MerchantNetWork
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 业绩：今日/本月的本级汇总（交易额、笔数、收益、新增/已实名/未实名商户）与直属服务商列表（分页）。
 * 点汇总看本级交易详情，点"新增商户"看推广记录，点某个服务商看它的交易详情。
 * 首页点今日/本月数据时经 AchievementEvent 切换时段。
 */
class AchievementFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView. The event handler treats a non-null root as meaning the view exists.
     */
    private var root: View? = null
    private val adapter = DirectAgentAdapter()
    /** 0 今日，1 本月 */
    private var dayOrMonth = 0
    private var pageIndex = 1
    private var total = 0
    /**
     * The last summary, kept for the summary tap. It stays null until the first successful answer,
     * so an earlier tap does nothing.
     */
    private var agentInfo: DirectBean? = null

    init {
        // Registered from construction: the main screen creates this page up front but adds it
        // only on the first switch, and posts the event right after asking for that switch.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Balances the registration in init, so this instance stops receiving events once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.merchant_fragment_achievement, container, false)
        root = view
        // Sizes the top spacer to the status bar height, so the content starts below the bar.
        view.findViewById<View>(R.id.vAchStatusBar).layoutParams.height = DisplayUtils.getStatusBarHeight()
        for (id in intArrayOf(R.id.tvAchDay, R.id.tvAchMonth, R.id.llAchSummary, R.id.llAchAdd)) {
            view.findViewById<View>(id).setOnClickListener(this)
        }
        view.findViewById<RecyclerView>(R.id.rvAchAgents).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@AchievementFragment.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            showDetails(adapter.data[position])
        }
        refreshLayout().apply {
            setOnRefreshListener { load(LoadType.PulltoRefresh) }
            setOnLoadMoreListener {
                // Worked case: with total 15 and 10 rows shown, page 2 is loaded. With 15 rows
                // shown, the footer shows no more data.
                if (adapter.data.size >= total) {
                    it.finishLoadMoreWithNoMoreData()
                } else {
                    load(LoadType.LoadMore)
                }
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tabs are coloured before the first load, so a period stored by an earlier event is
        // both shown and loaded.
        markTab()
        load(LoadType.NoPullToRefresh)
    }

    private fun refreshLayout(): SmartRefreshLayout = root!!.findViewById(R.id.achRefreshLayout)

    private fun text(id: Int): TextView = root!!.findViewById(id)

    /**
     * The home page asked for this tab; its extra, when an Int, is the period to show. Before the
     * view exists the period is only kept, and the first load uses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAchievementEvent(event: AchievementEvent) {
        // A missing or non-Int extra is ignored, and the period already shown causes no reload.
        val period = event.extra as? Int ?: return
        if (period != dayOrMonth) {
            dayOrMonth = period
            if (root != null) {
                markTab()
                load(LoadType.NoPullToRefresh)
            }
        }
    }

    private fun markTab() {
        val ctx = context ?: return
        text(R.id.tvAchDay).setTextColor(ContextCompat.getColor(ctx, if (dayOrMonth == 0) R.color.common_theme_color else R.color.common_color_FF9B9B9B))
        text(R.id.tvAchMonth).setTextColor(ContextCompat.getColor(ctx, if (dayOrMonth == 1) R.color.common_theme_color else R.color.common_color_FF9B9B9B))
        text(R.id.tvAchPeriod).text = if (dayOrMonth == 0) "今日业绩" else "本月业绩"
    }

    fun load(type: LoadType) {
        when (type) {
            // Everything except load-more restarts at page 1, including the full-screen load.
            LoadType.LoadMore -> pageIndex++
            else -> pageIndex = 1
        }
        if (type == LoadType.NoPullToRefresh) {
            // Only the full-screen load, on first show or a period switch, shows the loading
            // indicator. Pull and load-more use the refresh layout's own animation.
            showLoading()
        }
        val map = HashMap<String, Any>()
        map["dayOrMonth"] = dayOrMonth
        map["pageIndex"] = pageIndex
        map["pageSize"] = 10
        val observable = MerchantNetWork.getMerchantApi().getAchievement(RequestBodyFactory.buildRequestBody(map))
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<DirectListBean>>(this) {
            override fun onNext(t: ResponseInfo<DirectListBean>) {
                applyRefreshMode(type, true, refreshLayout())
                if (t.isSuccessResult && t.data != null) {
                    // A first-page answer rebinds the summary and replaces the list.
                    // resetNoMoreData lets load-more run again after an earlier end state.
                    if (type != LoadType.LoadMore) {
                        bindSummary(t.data.agentInfo)
                        adapter.setList(t.data.agentList.data)
                        refreshLayout().resetNoMoreData()
                    } else {
                        adapter.addData(t.data.agentList.data)
                    }
                    // total is taken from every successful answer, and the count title follows it.
                    total = t.data.agentList.dataTotal
                    text(R.id.tvAchAgentCount).text = "直属服务商（${total}）"
                } else if (type == LoadType.LoadMore) {
                    pageIndex--
                }
            }

            override fun onError(e: Throwable) {
                if (type == LoadType.LoadMore) {
                    pageIndex--
                }
                applyRefreshMode(type, false, refreshLayout())
                super.onError(e)
            }
        })
    }

    private fun bindSummary(info: DirectBean) {
        agentInfo = info
        text(R.id.tvAchAmtSum).text = FormatUtils.formatAmount(info.amtSum)
        text(R.id.tvAchNumSum).text = info.numSum.toString()
        text(R.id.tvAchProfit).text = FormatUtils.formatAmount(info.profit)
        text(R.id.tvAchReg).text = info.reg.toString()
        text(R.id.tvAchAuth).text = info.auth.toString()
        text(R.id.tvAchNotAuth).text = info.notAuth.toString()
    }

    /**
     * The details screen reads the period from startTime/endTime (yyyyMMdd) and dayOrMonth: today is
     * today..today, this month the 1st..today.
     */
    private fun showDetails(bean: DirectBean) {
        val today = DateUtils.formatNow("yyyyMMdd")
        // In day mode the range is today to today. In month mode the first six characters keep
        // yyyyMM and 01 is appended, so the range runs from the 1st of the month to today.
        val start = if (dayOrMonth == 0) today else today.substring(0, 6) + "01"
        // The same screen serves the own summary (through agentInfo) and an agent row. The period
        // is passed along with the range.
        startActivity(Intent(requireContext(), MerchantTransactionDetailsActivity::class.java).apply {
            putExtra("directBean", bean)
            putExtra("dayOrMonth", dayOrMonth)
            putExtra("startTime", start)
            putExtra("endTime", today)
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvAchDay, R.id.tvAchMonth -> {
                val period = if (v.id == R.id.tvAchDay) 0 else 1
                // Tapping the tab already shown does nothing.
                if (period != dayOrMonth) {
                    dayOrMonth = period
                    markTab()
                    load(LoadType.NoPullToRefresh)
                }
            }
            R.id.llAchSummary -> agentInfo?.let { showDetails(it) }
            R.id.llAchAdd -> startActivity(Intent(requireContext(), MerchantAddInfoActivity::class.java).apply {
                // Passes the current period, so the new-merchant screen opens for the same period
                // as this page.
                putExtra("isAdd", true)
                putExtra("dayOrMonth", dayOrMonth)
            })
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): AchievementFragment = AchievementFragment()
    }
}
