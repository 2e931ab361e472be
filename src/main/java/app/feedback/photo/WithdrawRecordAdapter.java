/*
 * Lists withdrawal records in a load-more list. Each row shows the target bank and card, the time,
 * the amount with a currency symbol, and a status text whose colour follows the status id.
 */
package app.feedback.photo;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.hxmeng.R;
import com.galbevo.trade.entity.WithdrawRecordBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.FormatUtils;

public final class WithdrawRecordAdapter extends BaseQuickAdapter<WithdrawRecordBean, BaseViewHolder>
        implements com.chad.library.adapter.base.module.LoadMoreModule {

    public WithdrawRecordAdapter() {
        super(R.layout.item_withdraw_record);
    }

    @Override
    public void convert(BaseViewHolder holder, WithdrawRecordBean item) {
        // String concatenation turns a null bank name or card number into the text "null".
        // Full-width parentheses wrap the card number.
        holder.setText(R.id.bank_name, "提现到" + item.getSettleBankName() + "（" + item.getSettleBankCardNo() + "）");
        holder.setText(R.id.tv_withdraw_time, item.getCreateDate());
        holder.setText(R.id.tv_amount, FormatUtils.formatYuanSymbol(item.getTradeAmount()));
        // getTradeStatus must not be null, since both its name and its id are read.
        holder.setText(R.id.status, item.getTradeStatus().getName());
        int id = item.getTradeStatus().getId();
        // Ids 0, 1 and 2 pick text_normal04, text_success and text_normal02 respectively. Any
        // other id leaves the current colour unchanged.
        switch (id) {
            case 0:
                holder.setTextColor(R.id.status, ContextCompat.getColor(getContext(), R.color.text_normal04));
                break;
            case 1:
                holder.setTextColor(R.id.status, ContextCompat.getColor(getContext(), R.color.text_success));
                break;
            case 2:
                holder.setTextColor(R.id.status, ContextCompat.getColor(getContext(), R.color.text_normal02));
                break;
        }
    }
}
