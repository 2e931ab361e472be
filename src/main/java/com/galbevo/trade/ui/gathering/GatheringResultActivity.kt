package com.galbevo.trade.ui.gathering

import android.os.Bundle

import androidx.core.content.ContextCompat

import app.ui.base.BaseActivity
import app.util.DateUtils
import app.util.FormatUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.trade.R
import com.galbevo.trade.entity.OrderQueryResult

import kotlinx.android.synthetic.main.trade_activity_gathering_result.*

/**
 * Result of a scan (B2C) collection, opened by ScanGatheringActivity with the last order query
 * (extra "result", OrderQueryResult). Order status 200 is paid, 300 is still waiting for the payer
 * (the 60 s wait ran out), anything else failed; the server's payMsg explains the outcome.
 * "继续收款" returns to the scan screen, "返回首页" opens the home tab.
 */
class GatheringResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_gathering_result)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "收款结果")
        // Without the extra nothing is filled in, but both buttons still work.
        val result = intent.getSerializableExtra("result") as OrderQueryResult?
        if (result != null) showResult(result)
        // Only finishes, so the screen underneath comes back.
        tvContinue.setOnClickListener { finish() }
        tvBackHome.setOnClickListener {
            // toPage 0 selects the home tab of the main screen.
            ARouter.getInstance().build("/app/main").withInt("toPage", 0).navigation()
            finish()
        }
    }

    private fun showResult(result: OrderQueryResult) {
        tvAmount.text = FormatUtils.formatAmount(result.amount)
        // 200 means paid, 300 means still waiting, and every other status counts as failed.
        when (result.orderStatus) {
            200 -> {
                ivResult.setImageResource(R.drawable.fastpay_ic_trade_result_success)
                tvResult.text = "收款成功"
            }
            300 -> {
                ivResult.setImageResource(R.drawable.fastpay_ic_trade_result_trading)
                tvResult.text = "等待付款人确认"
            }
            else -> {
                ivResult.setImageResource(R.drawable.fastpay_ic_trade_result_fail)
                tvResult.text = "收款失败"
                // Only the failure case recolours the text; each launch starts from the layout
                // colour.
                tvResult.setTextColor(ContextCompat.getColor(this, R.color.common_color_FFD63B18))
            }
        }
        tvOrderNo.text = result.outTradeNo
        // Times come as yyyyMMddHHmmss and are shown as yyyy-MM-dd HH:mm:ss.
        tvOrderTime.text = DateUtils.reformatDate(result.payOrderTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")
        // An unpaid order has no success time, so "--" is shown instead.
        tvPayTime.text = if (result.paySuccessTime.isNullOrEmpty()) "--"
            else DateUtils.reformatDate(result.paySuccessTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")
        tvPayMsg.text = result.payMsg ?: ""
    }
}
