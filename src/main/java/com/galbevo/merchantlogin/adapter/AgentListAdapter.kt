/*
 * Binds each AgentListBean to two text views: its name as given, and its id placed after the 服务商编号
 * label. The adapter keeps no state and has no paging module.
 */
package com.galbevo.merchantlogin.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.AgentListBean

/**
 * 下级服务商列表（名称、编号）；选择服务商与服务商管理共用。
 */
class AgentListAdapter : BaseQuickAdapter<AgentListBean, BaseViewHolder>(R.layout.merchant_item_agent) {
    override fun convert(holder: BaseViewHolder, item: AgentListBean) {
        holder.setText(R.id.tvAgentName, item.name)
        holder.setText(R.id.tvAgentId, "服务商编号：${item.id}")
    }
}
