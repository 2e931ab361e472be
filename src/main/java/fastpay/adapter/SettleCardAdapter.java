/*
 * Lists settlement cards with bank name, card number and bank icon, and allows at most one
 * selection. selectedPosition stores the chosen adapter position, with -1 meaning none. Each bind
 * checks the row's box only when its position equals that value.
 */
package fastpay.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.fastpay.R;
import com.galbevo.fastpay.entity.SettleCardBean;

import org.jetbrains.annotations.NotNull;

import app.util.BankCardResources;

/**
 * 结算卡
 */
public final class SettleCardAdapter extends BaseQuickAdapter<SettleCardBean, BaseViewHolder> {

    /**
     * The field is public, so writing it directly skips the row refresh that setSelectedPosition
     * performs.
     */
    public int selectedPosition = -1;

    public SettleCardAdapter() {
        super(R.layout.fastpay_trade_card_list_item);
    }


    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull SettleCardBean item) {
        holder.setText(R.id.tvBankName, item.getBank())
                .setText(R.id.tvCardNo, item.getCardNo());
        holder.setImageResource(R.id.ivCardIcon, BankCardResources.INSTANCE.getCardIconRes(item.getBankId()));
        CheckBox cbCheck = holder.getView(R.id.cbCheck);
        // The checked state is set on every bind because a recycled row keeps the state from its
        // previous item.
        cbCheck.setChecked(selectedPosition == holder.getAdapterPosition());
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Refreshes only the rows whose state changes. Going from 2 to 5 notifies rows 5 and 2. Going
     * from 5 to -1 notifies only row 5. Setting the current value again returns without any
     * notification.
     */
    public final void setSelectedPosition(int value) {
        if (selectedPosition == value) {
            return;
        }
        int oldPosition = selectedPosition;
        selectedPosition = value;
        if (selectedPosition != -1) {
            notifyItemChanged(value);
        }
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }

    }

}
