/*
 * Binds each MerchantActCodeBean to its provider name, a labelled id, and three counters shown as
 * plain numbers. This adapter has no load-more module, so it shows the whole list it is given.
 */
package com.galbevo.merchantlogin.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.MerchantActCodeBean

/**
 * 各服务商的激活码：总数、已激活、剩余。
 */
class MerchantActCodeAdapter : BaseQuickAdapter<MerchantActCodeBean, BaseViewHolder>(R.layout.merchant_item_act_code) {
    override fun convert(holder: BaseViewHolder, item: MerchantActCodeBean) {
        holder.setText(R.id.tvAgentName, item.agentName)
        holder.setText(R.id.tvAgentId, "服务商编号：${item.agentId}")
        // toString prints the counters without grouping or units; for example, 1200 shows as
        // "1200".
        holder.setText(R.id.tvTotalNum, item.totalNum.toString())
        holder.setText(R.id.tvActNum, item.actNum.toString())
        holder.setText(R.id.tvLaveNum, item.laveNum.toString())
    }
}
