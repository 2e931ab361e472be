/*
 * Loads the quota and rate info with an empty request body when the activity is created, and draws
 * it once. The four quota totals are written only when rateConfig is present. The channel list is
 * rebuilt from transCollect each time showQuotaRate runs. A failed result or missing data leaves
 * the screen as laid out.
 */
package com.galbevo.trade.ui

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import app.common.subscribeWithTransform
import app.trade.inject.QuotaRateActivityBase
import app.trade.network.TradeNetWork
import app.util.FormatUtils
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import trade.adapter.QuotaRateAdapter

import com.alibaba.android.arouter.facade.annotation.Route
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.QuotaRateInfo
import com.galbevo.trade.entity.RateChangeData

import kotlinx.android.synthetic.main.trade_activity_quota_rate.*

/**
 * The merchant's collection quotas and fee rates (mer/amount/quota): the day/month totals of the
 * rate configuration on top, then one card per payment channel, built by grouping the trans
 * collections by their trans type (in the order the server lists them), with the personal and
 * enterprise columns of QuotaRateAdapter.
 */
@Route(path = "/trade/quotaRate")
class QuotaRateActivity : QuotaRateActivityBase() {

    // The adapter is lazy, so it is created on first use in onCreate, where it is attached to
    // rvList.
    private val rateAdapter by lazy { QuotaRateAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_quota_rate)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "额度费率")
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = rateAdapter
        loadQuotaRate()
    }

    private fun loadQuotaRate() {
        showLoading()
        TradeNetWork.getAuthApi().getQuotaRate(RequestBodyFactory.buildEmptyRequestBody())
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<QuotaRateInfo>>(this) {
                override fun onNext(t: ResponseInfo<QuotaRateInfo>) {
                    if (t.isSuccessResult && t.data != null) {
                        showQuotaRate(t.data)
                    }
                }
            })
    }

    private fun showQuotaRate(info: QuotaRateInfo) {
        info.rateConfig?.let {
            tvTransDayQuota.text = FormatUtils.formatAmountShort(it.transDayQuota)
            tvTransMonthQuota.text = FormatUtils.formatAmountShort(it.transMonthQuota)
            tvScanDayQuota.text = FormatUtils.formatAmountShort(it.scanDayQuota)
            tvScanMonthQuota.text = FormatUtils.formatAmountShort(it.scanMonthQuota)
        }
        // groupBy keeps keys in first-seen order, so the cards follow the server order. Every
        // group holds at least one item, so list[0] always exists and gives the card's name.
        // Example: items of types A, B, A give card A with two items and card B with one. A null
        // transCollect gives an empty list.
        val channels = (info.transCollect ?: emptyList())
            .groupBy { it.transType.id }
            .map { (id, list) -> RateChangeData(list[0].transType.name, id, list) }
        rateAdapter.setList(channels)
    }
}
