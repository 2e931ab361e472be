/*
 * Binds one row per DirectBean: the provider name, its labelled id, the amount through
 * FormatUtils.formatAmount, and the count and new-merchant figures with unit suffixes.
 * LoadMoreModule lets the list grow page by page.
 */
package com.galbevo.merchantlogin.adapter

import app.util.FormatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.DirectBean

/**
 * 业绩页的直属服务商：名称、编号、交易额（分）、交易笔数、新增商户数。
 */
class DirectAgentAdapter : BaseQuickAdapter<DirectBean, BaseViewHolder>(R.layout.merchant_item_direct), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: DirectBean) {
        holder.setText(R.id.tvDirectName, item.agentName)
        holder.setText(R.id.tvDirectId, "服务商编号：${item.agentId}")
        holder.setText(R.id.tvDirectAmt, FormatUtils.formatAmount(item.amtSum))
        // Counts get fixed suffixes; for example, numSum 12 shows "12笔" and reg 3 shows "新增3户".
        holder.setText(R.id.tvDirectNum, "${item.numSum}笔")
        holder.setText(R.id.tvDirectReg, "新增${item.reg}户")
    }
}
