/*
 * Shows one withdrawal record that the launching intent passes under "dataBean". onCreate sets up
 * the layout, status bar and navigation bar, then calls loadDetail, which reads the record and
 * hands it to bindDetail to fill the views. The status id sets the status text colour, and only
 * status 2 shows the payment-time row. The remark row appears only when a remark is present;
 * otherwise rows keep the visibility set in the layout.
 */
package com.galbevo.merchantlogin.ui.wallet

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.ui.base.BaseActivity
import app.util.FormatUtils
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.WithdrawRecordBean

/**
 * 提现详情
 */
class WithdrawDetailActivity : BaseActivity() {

    /**
     * The extra is cast straight to WithdrawRecordBean, so the caller must always put one under
     * "dataBean"; a missing extra is null and the cast throws.
     */
    fun loadDetail() {
        val dataBean = intent.getSerializableExtra("dataBean") as WithdrawRecordBean
        bindDetail(dataBean)
    }

    /**
     * tradeAmount appears twice: once through formatAmount in the header, and once through
     * formatYuanSymbol in the breakdown next to the actual amount and the two fees.
     */
    fun bindDetail(detail: WithdrawRecordBean) {
        findViewById<TextView>(R.id.tvAmount).text = FormatUtils.formatAmount(detail.tradeAmount)
        findViewById<TextView>(R.id.tvBankInfo).text = "提现到${detail.settleBankName} (${detail.settleBankCardNo})"
        findViewById<TextView>(R.id.tvOrderNum).text = detail.cashOrderNo
        findViewById<TextView>(R.id.tvWithdrawAmount).text = FormatUtils.formatYuanSymbol(detail.tradeAmount)
        findViewById<TextView>(R.id.tvFinalAmount).text = FormatUtils.formatYuanSymbol(detail.actualTradeAmount)
        findViewById<TextView>(R.id.tvServiceCharge).text = FormatUtils.formatYuanSymbol(detail.tradeFee)
        findViewById<TextView>(R.id.tvTax).text = FormatUtils.formatYuanSymbol(detail.manageFee)
        findViewById<TextView>(R.id.tvApplyTime).text = detail.createDate
        findViewById<TextView>(R.id.tvStauts).text = detail.tradeStatus.name

        // Status ids other than 0, 1 and 2 match no branch, so the status text keeps its layout
        // colour and the payment-time row stays as laid out.
        when (detail.tradeStatus.id) {
            0 -> {
                findViewById<TextView>(R.id.tvStauts).setTextColor(ContextCompat.getColor(this, R.color.common_alert_color))
            }
            1 -> {
                findViewById<TextView>(R.id.tvStauts).setTextColor(ContextCompat.getColor(this, R.color.common_error_color))
            }
            2 -> {
                findViewById<LinearLayout>(R.id.llPayTime).visibility = View.VISIBLE
                // The row is made visible only for status 2; a null paymentDate shows as an empty
                // string.
                findViewById<TextView>(R.id.tvFinalTime).text = detail.paymentDate ?: ""
                findViewById<TextView>(R.id.tvStauts).setTextColor(ContextCompat.getColor(this, R.color.common_right_color))
            }
        }

        // A null or empty remark leaves the remark row at its layout visibility.
        if (!detail.remark.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llRemark).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRemarks).text = detail.remark
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_activity_withdraw_detail)
        setStatusBar(R.color.common_card_bg, true)
        initNavigationBar(true, "提现详情")
        findViewById<RelativeLayout>(R.id.navigation_bar).setBackgroundColor(ContextCompat.getColor(this, R.color.common_card_bg))

        // Runs after setContentView, so the findViewById calls in bindDetail can find the inflated
        // views.
        loadDetail()

    }
}
