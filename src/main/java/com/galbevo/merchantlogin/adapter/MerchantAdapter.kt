/*
 * Binds promoted merchants to their phone number, a registration time reformatted from
 * yyyyMMddHHmmss down to the minute, and a real-name status, and pages through LoadMoreModule.
 */
package com.galbevo.merchantlogin.adapter

import app.util.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.CertifiedBean

/**
 * 推广商户：手机号、注册时间、实名状态，带"拨打电话"按钮(txtItemCall)。
 */
class MerchantAdapter : BaseQuickAdapter<CertifiedBean, BaseViewHolder>(R.layout.merchant_item_certified), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CertifiedBean) {
        holder.setText(R.id.tvPhone, item.phone)
        val time = DateUtils.reformatDate(item.createTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm")
        // An empty result from reformatDate shows the raw createTime instead, so a value in
        // another format still appears.
        holder.setText(R.id.tvRegTime, "注册时间：" + if (time.isEmpty()) item.createTime else time)
        // The status text is the name field of the status object as received; this adapter maps no
        // codes to labels.
        holder.setText(R.id.tvMerStatus, item.merStatus.name)
    }
}
