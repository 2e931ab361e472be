/*
 * Binds each BankInfo to a bank card list item with load-more support. It shows the bank name,
 * shop, last card digits and a background chosen by bankId, and it toggles the settlement label
 * and the edit control.
 */
package com.galbevo.auth.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.auth.R
import com.galbevo.auth.entity.BankInfo
import app.util.BankCardResources
import com.chad.library.adapter.base.module.LoadMoreModule

class BankCardAdapter2 :
        BaseQuickAdapter<BankInfo, BaseViewHolder>(R.layout.auth_item_bank_manage_card),
        LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BankInfo) {
        holder.apply {

            setText(R.id.tvBankName, item.bankName)
            setText(R.id.shopName, "所属店铺：${item.shopName}")
            // Keeps the last four characters, so "6222001234" shows "1234"; cardNo needs at least
            // four characters, or substring throws.
            setText(R.id.tvBankNo, item.cardNo.substring((item.cardNo.length - 4), item.cardNo.length))
            setBackgroundResource(
                R.id.settlementCard,
                BankCardResources.INSTANCE.getCardBgRes(item.bankId)
            )
            // Both branches set the label and the visibility, because recycled item views would
            // otherwise keep the state from a previous card.
            if (item.settleType) {
                setText(R.id.tvPublic, "对公")
                getView<TextView>(R.id.tvEdt).visibility = View.GONE
            } else {
                getView<TextView>(R.id.tvEdt).visibility = View.VISIBLE
                setText(R.id.tvPublic, "对私")
            }
        }
    }
}
