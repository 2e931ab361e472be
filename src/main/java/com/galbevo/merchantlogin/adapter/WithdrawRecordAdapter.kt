/*
 * Binds withdrawal records: the amount through formatYuanSymbol, the status name coloured by
 * status id, createDate as sent, and the bank name with the card number in parentheses.
 * LoadMoreModule lets the list page.
 */
package com.galbevo.merchantlogin.adapter

import androidx.core.content.ContextCompat
import app.util.FormatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.WithdrawRecordBean

/**
 * 钱包的提现记录：金额（分）、状态、申请时间、到账银行卡。状态色同提现详情（0 处理中、1 失败、2 成功）。
 */
class WithdrawRecordAdapter : BaseQuickAdapter<WithdrawRecordBean, BaseViewHolder>(R.layout.merchant_item_withdraw_record), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: WithdrawRecordBean) {
        holder.setText(R.id.tvWithdrawAmount, FormatUtils.formatYuanSymbol(item.tradeAmount))
        holder.setText(R.id.tvWithdrawStatus, item.tradeStatus.name)
        // Any id other than 0, 1 or 2 falls to grey, so an unlisted status still shows with a
        // neutral colour.
        val color = when (item.tradeStatus.id) {
            0 -> R.color.common_alert_color
            1 -> R.color.common_error_color
            2 -> R.color.common_right_color
            else -> R.color.common_color_FF9B9B9B
        }
        // The colour is set on every bind, not only for some statuses, so a recycled view never
        // keeps the previous row's status colour.
        holder.setTextColor(R.id.tvWithdrawStatus, ContextCompat.getColor(context, color))
        holder.setText(R.id.tvWithdrawTime, item.createDate)
        // The card number is shown exactly as it arrives; this adapter does no masking or
        // formatting.
        holder.setText(R.id.tvWithdrawBank, "${item.settleBankName} (${item.settleBankCardNo})")
    }
}
