/*
 * Lists cashiers by shop name for choosing a payee. The cashier flagged as default gets a tinted
 * fill, a coloured border and darker text, and the others get a white fill and a grey border.
 * Selection lives in the items' default-cashier flags, which onItemChecked rewrites. It does not
 * notify the list, so callers must refresh it afterwards.
 */
package trade.adapter;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.entity.CashiersListBean;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.trade.R;

import org.jetbrains.annotations.NotNull;

public final class PayeeSelectAdapter extends BaseQuickAdapter<CashiersListBean, BaseViewHolder> {

    public PayeeSelectAdapter() {
        super(R.layout.trade_payee_item_select, null);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull CashiersListBean item) {
        helper.setText(R.id.tvContent, item.getShopName());
        HcRelativeLayout view = helper.getView(R.id.rlContainer);
        // The highlight is driven by each item's own flag, not by an adapter position, so several
        // items could appear selected if the data flags several.
        if (item.getDefaultCashier()) {
            helper.setTextColor(R.id.tvContent, ContextCompat.getColor(getContext(), R.color.common_color_FF754718));
            view.setSolidColor(Color.parseColor("#33F9D751"));
            view.setStrokeColor(Color.parseColor("#FFF9D751"));
            view.setRadius(getContext().getResources().getDimension(R.dimen.dp_8));
            view.refresh();
        } else {
            helper.setTextColor(R.id.tvContent, ContextCompat.getColor(getContext(), R.color.common_color_FF4B4A4A));
            view.setSolidColor(ContextCompat.getColor(getContext(), R.color.white));
            view.setStrokeColor(Color.parseColor("#FFCCCCCC"));
            view.setRadius(getContext().getResources().getDimension(R.dimen.dp_8));
            view.refresh();
        }
    }

    /**
     * Flags exactly the item at position and clears all others. With three items and position 1
     * the flags become false, true, false. A position outside the list clears every flag.
     */
    public final void onItemChecked(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setDefaultCashier(i == position);
        }
    }

}
