/*
 * Binds each ShopMergeBean to an item_merge_shop row. The row shows the shop name and its summed
 * trade amount, formatted by FormatUtils.formatAmount.
 */
package app.entry.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.ShopMergeBean;

import app.util.FormatUtils;

public final class ShopMergeAdapter extends BaseQuickAdapter<ShopMergeBean, BaseViewHolder> {

    public ShopMergeAdapter() {
        // The second argument supplies no initial data list.
        super(R.layout.item_merge_shop, null);
    }

    @Override
    public void convert(BaseViewHolder holder, ShopMergeBean item) {

        holder.setText(R.id.tvShopName, String.valueOf(item.getShopName()))
                .setText(R.id.tvSettleAmount, String.valueOf(FormatUtils.formatAmount(item.getTradeAmountSum())));

    }


}
