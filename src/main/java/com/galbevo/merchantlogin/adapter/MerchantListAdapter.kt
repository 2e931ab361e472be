/*
 * Binds merchant-management rows to the merchant name, a labelled merchant id, a registration date
 * and a trade amount formatted from cents, and pages through LoadMoreModule.
 */
package com.galbevo.merchantlogin.adapter

import app.util.DateUtils
import app.util.FormatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.MerchantListBean

/**
 * 商户管理列表：商户名称、编号、注册时间、交易额（分）。
 */
class MerchantListAdapter : BaseQuickAdapter<MerchantListBean, BaseViewHolder>(R.layout.merchant_item_merchant_list), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: MerchantListBean) {
        holder.setText(R.id.tvMerName, item.merName)
        holder.setText(R.id.tvMerId, "商户编号：${item.merId}")
        // createTime is a yyyyMMddHHmmss number.
        val time = DateUtils.reformatDate(item.createTime.toString(), "yyyyMMddHHmmss", "yyyy-MM-dd")
        // Only the date part is kept. This adapter has no raw-value fallback, so an empty result
        // from reformatDate leaves the label with nothing after it.
        holder.setText(R.id.tvRegTime, "注册时间：$time")
        // tradeAmtSum goes through the same formatAmount as the other amount columns, so all of
        // them share one display format.
        holder.setText(R.id.tvTradeAmt, FormatUtils.formatAmount(item.tradeAmtSum))
    }
}
