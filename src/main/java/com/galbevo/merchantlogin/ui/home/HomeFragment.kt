/*
 * Builds the service-provider home page. onCreateView inflates the layout, wires the eight entry
 * clicks and sets up pull-to-refresh. onViewCreated observes the agent detail from
 * MerchantInfoManager for the header and loads the home figures. The figures reload on view
 * creation, on pull-to-refresh, and whenever the fragment is shown again after being hidden. The
 * today and month panels do not open a screen; they post an EventBus event so the main screen
 * switches to the achievement tab.
 */
package com.galbevo.merchantlogin.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import app.common.subscribeWithTransform
import app.ui.base.BaseFragment
import app.util.DisplayUtils
import app.util.FormatUtils
import com.galbevo.commonbusiness.entity.AgentDetailBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.HomeMerDataBean
import com.galbevo.merchantlogin.entity.MerDataBean
import com.galbevo.merchantlogin.net.MerchantNetWork
import com.galbevo.merchantlogin.ui.achievement.MerchantAddInfoActivity
import com.galbevo.merchantlogin.ui.actcodemanage.ActCodeManageActivity
import com.galbevo.merchantlogin.ui.manager.MerchantListActivity
import com.galbevo.merchantlogin.ui.manager.ServiceAudiActivity
import com.galbevo.merchantlogin.ui.merchantinfo.MerchantInfoManageActivity
import com.galbevo.merchantlogin.ui.wallet.MerchantWalletActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import merchant.MerchantInfoManager
import org.greenrobot.eventbus.EventBus
import state.PayloadHolder
import java.util.Locale

/**
 * 服务商首页：服务商名称、今日/本月的交易额、新增商户、收益与环比，以及各管理功能的入口。
 * 点今日或本月数据切到业绩页并带上时段（0 今日，1 本月）。
 */
class HomeFragment : BaseFragment(), View.OnClickListener {

    /**
     * This is set in onCreateView, and text() dereferences it with !!, so it must be set before
     * any bind call.
     */
    private var root: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.merchant_fragment_home, container, false)
        root = view
        // Sizing the spacer to the status bar height keeps the header content below the system
        // bar.
        view.findViewById<View>(R.id.vHomeStatusBar).layoutParams.height = DisplayUtils.getStatusBarHeight()
        for (id in intArrayOf(R.id.llHomeDay, R.id.llHomeMonth, R.id.llHomeActCode, R.id.llHomeAgentManage,
                R.id.llHomeMerchantManage, R.id.llHomeServiceAudi, R.id.llHomePromotion, R.id.llHomeWallet)) {
            view.findViewById<View>(id).setOnClickListener(this)
        }
        view.findViewById<SmartRefreshLayout>(R.id.homeRefreshLayout).apply {
            // Only pull-to-refresh is enabled, since this page has no list to extend.
            setEnableLoadMore(false)
            setOnRefreshListener {
                (MerchantInfoManager.Companion).getInstance().getAgentDetail(true)
                loadHomeData()
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (MerchantInfoManager.Companion).getInstance().getAgentDetail(false).observe(viewLifecycleOwner, Observer { detail: AgentDetailBean? ->
            bindAgent(detail)
        })
        loadHomeData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Coming back to the tab shows fresh figures.
        if (!hidden) {
            loadHomeData()
        }
    }

    private fun text(id: Int): TextView = root!!.findViewById(id)

    private fun bindAgent(detail: AgentDetailBean?) {
        val stepOne = detail?.stepOne
        text(R.id.tvHomeAgentName).text = stepOne?.agentName ?: ""
        text(R.id.tvHomeAgentId).text = if (stepOne != null) "服务商编号：${stepOne.agentId}" else ""
        // A missing detail or stepOne counts as 0, which hides the badge; for example, a value of
        // 3 shows the badge reading "3".
        val unaudited = stepOne?.unauditedNum ?: 0L
        text(R.id.tvHomeUnaudited).apply {
            visibility = if (unaudited > 0) View.VISIBLE else View.GONE
            text = unaudited.toString()
        }
    }

    fun loadHomeData() {
        val observable = MerchantNetWork.getMerchantApi().getHomeData(RequestBodyFactory.buildEmptyRequestBody())
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<HomeMerDataBean>>(this) {
            override fun onNext(t: ResponseInfo<HomeMerDataBean>) {
                // The spinner is stopped on every response, accepted or not, so a rejected result
                // does not leave it running.
                root?.findViewById<SmartRefreshLayout>(R.id.homeRefreshLayout)?.finishRefresh(true)
                // On a failed or empty response the figures already on screen stay as they are.
                if (t.isSuccessResult && t.data != null) {
                    bindData(t.data.dayVo, R.id.tvHomeDayTradeAmt, R.id.tvHomeDayRegNum, R.id.tvHomeDayProfit, R.id.tvHomeDayRatio)
                    bindData(t.data.monthVo, R.id.tvHomeMonthTradeAmt, R.id.tvHomeMonthRegNum, R.id.tvHomeMonthProfit, R.id.tvHomeMonthRatio)
                }
            }

            override fun onError(e: Throwable) {
                // finishRefresh(false) marks the refresh as failed before the base observer
                // handles the error.
                root?.findViewById<SmartRefreshLayout>(R.id.homeRefreshLayout)?.finishRefresh(false)
                super.onError(e)
            }
        })
    }

    /** Amounts are in cents; ringRatio is the change against the previous period, in percent. */
    private fun bindData(data: MerDataBean?, amtId: Int, regId: Int, profitId: Int, ratioId: Int) {
        // The root check keeps the !! in text() from failing when a response arrives without an
        // inflated view.
        if (data == null || root == null) {
            return
        }
        text(amtId).text = FormatUtils.formatAmount(data.tradeAmt)
        text(regId).text = data.merRegNum.toString()
        text(profitId).text = FormatUtils.formatAmount(data.tradeProfitAmt)
        // %+ always prints a sign; for example, ringRatio 12.5 shows "环比 +12.50%" and -3 shows "环比
        // -3.00%".
        text(ratioId).text = String.format(Locale.US, "环比 %+.2f%%", data.ringRatio)
    }

    /** Asks the main screen to show the achievement tab for the given period. */
    private fun showAchievement(dayOrMonth: Int) {
        val event = PayloadHolder(1)
        event.payload = 1
        // extra carries the period passed in from onClick: 0 for the today panel and 1 for the
        // month panel.
        event.extra = dayOrMonth
        EventBus.getDefault().post(event)
    }

    override fun onClick(v: View) {
        val ctx = requireContext()
        when (v.id) {
            R.id.llHomeDay -> showAchievement(0)
            R.id.llHomeMonth -> showAchievement(1)
            R.id.llHomeActCode -> startActivity(Intent(ctx, ActCodeManageActivity::class.java))
            R.id.llHomeAgentManage -> startActivity(Intent(ctx, MerchantListActivity::class.java))
            R.id.llHomeMerchantManage -> startActivity(Intent(ctx, MerchantInfoManageActivity::class.java))
            R.id.llHomeServiceAudi -> startActivity(Intent(ctx, ServiceAudiActivity::class.java))
            R.id.llHomePromotion -> startActivity(Intent(ctx, MerchantAddInfoActivity::class.java))
            R.id.llHomeWallet -> startActivity(Intent(ctx, MerchantWalletActivity::class.java))
        }
    }

    /**
     * newInstance builds the fragment with no arguments, and everything it shows is loaded after
     * its view is created.
     */
    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment = HomeFragment()
    }
}
