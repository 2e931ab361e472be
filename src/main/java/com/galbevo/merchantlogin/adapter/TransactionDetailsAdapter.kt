/*
 * Binds per-type trade rows and works out each row's share of a total that the caller passes
 * through setTotalAmount. Each setter stores its value and calls notifyDataSetChanged, so the
 * totals can be set before or after the list and all rows redraw. Each row's dot colour is picked
 * by its data index from a fixed set of five colours.
 */
package com.galbevo.merchantlogin.adapter

import android.view.View
import androidx.core.content.ContextCompat
import app.util.FormatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.DetailsListBean
import java.util.Locale

/**
 * 交易详情：每种交易类型的交易额、笔数和占总交易额的比例。行首色块与饼图扇区同色（按行序 0..4）。
 */
class TransactionDetailsAdapter : BaseQuickAdapter<DetailsListBean, BaseViewHolder>(R.layout.merchant_item_transaction_details) {
    /**
     * This stays 0 until setTotalAmount is called, and while it is 0 every share shows 0.0%.
     */
    private var totalAmount: Long = 0
    private var totalCount: Int = 0

    /** Total of all types in cents, for the share column. */
    fun setTotalAmount(amount: Long) {
        totalAmount = amount
        notifyDataSetChanged()
    }

    fun setTotalCount(count: Int) {
        totalCount = count
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: DetailsListBean) {
        holder.setText(R.id.tvTradeType, item.tradeType.name)
        holder.setText(R.id.tvAmtSum, FormatUtils.formatAmount(item.amtSum))
        holder.setText(R.id.tvNumSum, "${item.numSum}笔")
        // The sum is multiplied by 100.0 first, so the division is done in Double rather than
        // truncated Long. For example, amtSum 2500 of totalAmount 10000 gives 25.0.
        val ratio = if (totalAmount > 0) item.amtSum * 100.0 / totalAmount else 0.0
        // Locale.US keeps the decimal point a dot whatever the device locale, and %% prints the
        // percent sign.
        holder.setText(R.id.tvAmtRatio, String.format(Locale.US, "%.1f%%", ratio))
        val colors = intArrayOf(R.color.common_theme_color, R.color.common_color_FF63DAAB, R.color.common_color_FFF4AC57,
                R.color.common_color_FF5139FF, R.color.common_color_FF3993FF)
        // Subtracting headerLayoutCount turns the adapter position into the data index, so the
        // first data row gets the first colour even if a header is added.
        val position = holder.layoutPosition - headerLayoutCount
        val dot = holder.getView<View>(R.id.vTypeColor)
        // Rows from the sixth on have no colour; their dot is INVISIBLE rather than GONE, so it
        // still takes up its space.
        if (position in colors.indices) {
            dot.visibility = View.VISIBLE
            dot.setBackgroundColor(ContextCompat.getColor(context, colors[position]))
        } else {
            dot.visibility = View.INVISIBLE
        }
    }
}
