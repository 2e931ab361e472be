/*
 * Binds each application row to the merchant name, the phone and a reformatted apply time, and
 * pages through LoadMoreModule. This adapter sets no click listeners on the call and audit
 * buttons.
 */
package com.galbevo.merchantlogin.adapter

import app.util.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.AudiListBean

/**
 * 服务商入驻申请：名称、电话、申请时间，带"拨打电话"(tvMerchantCall)与"审核"(tvAudi)两个按钮。
 */
class AudiAdapter : BaseQuickAdapter<AudiListBean, BaseViewHolder>(R.layout.merchant_item_audi), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: AudiListBean) {
        holder.setText(R.id.tvMerName, item.merName)
        holder.setText(R.id.tvMerPhone, item.merPhone)
        // applyTime comes as yyyyMMddHHmmss; anything else is shown as sent.
        val time = DateUtils.reformatDate(item.applyTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm")
        // The raw applyTime is shown when reformatDate returns an empty string, so an unexpected
        // value still appears after the label.
        holder.setText(R.id.tvApplyTime, "申请时间：" + if (time.isEmpty()) item.applyTime else time)
    }
}
