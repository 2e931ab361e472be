/*
 * Binds each balance-detail record to a list row showing the title name, creation date, signed
 * amount and a remark carrying the SN. Type 200 gets a plus sign in the first common text colour.
 * Every other type gets a minus sign in the error colour. LoadMoreModule lets the list page in
 * further records.
 */
package trade.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.BalanceDetailBean;

import org.jetbrains.annotations.NotNull;

import app.util.FormatUtils;

public final class BalanceDetailAdapter extends BaseQuickAdapter<BalanceDetailBean, BaseViewHolder> implements LoadMoreModule {

    public BalanceDetailAdapter() {
        super(R.layout.trade_item_balance_list);
    }


    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull BalanceDetailBean item) {
        holder.setText(R.id.tvTitle, item.getTitle().getName());
        holder.setText(R.id.tvTime, item.getCreateDate());
        // Only the exact type 200 counts as incoming. Every other value, including unknown ones,
        // is drawn as outgoing.
        if (item.getType() == 200) {
            holder.setText(R.id.tvAmount, "+" + FormatUtils.formatAmount(item.getTradeAmount()));
            holder.setTextColor(R.id.tvAmount, ContextCompat.getColor(getContext(), R.color.common_text_color_one));
        } else {
            holder.setText(R.id.tvAmount, "-" + FormatUtils.formatAmount(item.getTradeAmount()));
            holder.setTextColor(R.id.tvAmount, ContextCompat.getColor(getContext(), R.color.common_error_color));
        }
        // A null SN prints empty parentheses after the 备注 (remark) label instead of the word null.
        holder.setText(R.id.tvRemark, "备注:SN号(" + (item.getSn() == null ? "" : item.getSn()) + ')');
    }
}
