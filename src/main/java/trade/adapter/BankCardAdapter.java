/*
 * Renders a list of bank cards, each with the bank name, a masked card number and a logo looked up
 * from the bank id. Selection is a single adapter position held in selectedPosition. The row at
 * that position gets the selected check icon and a tinted fill, and every other row gets the
 * unselected icon and a light grey fill. The setter only stores the position, so callers must
 * refresh the list for rows to redraw.
 */
package trade.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.CardListBean;

import org.jetbrains.annotations.NotNull;

import app.util.BankCardResources;
import app.util.DisplayUtils;

public final class BankCardAdapter extends BaseQuickAdapter<CardListBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Minus one matches no adapter position, so no card starts out selected.
     */
    public int selectedPosition = -1;

    public BankCardAdapter() {
        super(R.layout.trade_item_bank_card);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull CardListBean item) {
        holder.setText(R.id.itemBankName, item.getSettleBankName());
        // Keeps only the last four characters, so 6222021234567890 is shown as **** **** ****
        // 7890.
        holder.setText(R.id.itemBankNumber, "**** **** **** " + item.getSettleBankCardNo().subSequence(item.getSettleBankCardNo().length() - 4, item.getSettleBankCardNo().length()));
        holder.setImageResource(R.id.itemBankLogo, BankCardResources.INSTANCE.getCardIconRes(item.getBankId()));
        HcRelativeLayout view = holder.getView(R.id.itemLayout);
        // Both branches set the icon and fill, so a recycled row never keeps another card's
        // selection look.
        if (holder.getAdapterPosition() == selectedPosition) {
            holder.setImageResource(R.id.itemBankCheck, R.drawable.auth_ic_button_select);
            view.setSolidColor(Color.parseColor("#1AF9D751"));
            view.refresh();
        } else {
            holder.setImageResource(R.id.itemBankCheck, R.drawable.auth_ic_button_unselect);
            view.setSolidColor(DisplayUtils.getColor(R.color.common_color_FFF9F9F9));
            view.refresh();
        }
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
