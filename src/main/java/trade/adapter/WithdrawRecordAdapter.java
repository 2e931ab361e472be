/*
 * Shows one withdrawal record per row: the amount with a currency symbol, the status name coloured
 * by status id, the destination bank and card, and the creation date. LoadMoreModule adds paged
 * loading.
 */
package trade.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.WithdrawRecordBean;

import org.jetbrains.annotations.NotNull;

import app.util.FormatUtils;

public final class WithdrawRecordAdapter extends BaseQuickAdapter<WithdrawRecordBean, BaseViewHolder> implements LoadMoreModule {
    public WithdrawRecordAdapter() {
        super(R.layout.trade_item_withdraw_list);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull WithdrawRecordBean item) {
        holder.setText(R.id.tvAmount, FormatUtils.formatYuanSymbol(item.getTradeAmount()));
        holder.setText(R.id.tvTradeStatus, item.getTradeStatus().getName());
        // Status ids 2, 1 and 0 select the right, error and alert colours. Any other id leaves the
        // status colour as it already was.
        switch (item.getTradeStatus().getId()) {
            case 2:
                holder.setTextColor(R.id.tvTradeStatus, ContextCompat.getColor(getContext(), R.color.common_right_color));
                break;
            case 1:
                holder.setTextColor(R.id.tvTradeStatus, ContextCompat.getColor(getContext(), R.color.common_error_color));
                break;
            case 0:
                holder.setTextColor(R.id.tvTradeStatus, ContextCompat.getColor(getContext(), R.color.common_alert_color));
                break;
            default:
                break;
        }
        // Reads as 提现到 (withdraw to), then the bank name, then the card number as the record holds
        // it inside full-width brackets. No masking is applied here.
        holder.setText(R.id.tvBank, "提现到" + item.getSettleBankName() + "（" + item.getSettleBankCardNo() + "）");
        holder.setText(R.id.tvTime, item.getCreateDate());
    }
}
