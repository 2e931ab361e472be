/*
 * Binds wallet income rows to the type name, a signed amount, a reformatted time down to the
 * second, and the remark, and pages through LoadMoreModule.
 */
package com.galbevo.merchantlogin.adapter

import app.util.DateUtils
import app.util.FormatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.ProfitListBean

/**
 * 钱包的收益记录：收益类型、金额（分）、时间、备注。
 */
class ProfitRecordAdapter : BaseQuickAdapter<ProfitListBean, BaseViewHolder>(R.layout.merchant_item_profit_record), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ProfitListBean) {
        holder.setText(R.id.tvProfitType, item.trans_type.name)
        // The "+" is added unconditionally, so every row reads as income whatever sign the amount
        // has.
        holder.setText(R.id.tvProfitAmount, "+" + FormatUtils.formatAmount(item.amount))
        val time = DateUtils.reformatDate(item.createTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")
        // An empty result from reformatDate shows the raw createTime, so an unexpected value is
        // never blanked.
        holder.setText(R.id.tvProfitTime, if (time.isEmpty()) item.createTime else time)
        holder.setText(R.id.tvProfitRemark, item.remark)
    }
}
