/*
 * Binds each EntryOrderBean to an item_trade_type row using its trade type, income time and
 * amount, whereas EntryOrderAdapter uses the transaction type, transaction time and trade amount.
 * The label and icon rules match that adapter: id 100 reads 条码支付, and the icon follows the same id
 * table.
 */
package app.entry.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.EntryOrderBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.DateUtils;
import app.util.FormatUtils;

public final class TradeTypeAdapter extends BaseQuickAdapter<EntryOrderBean, BaseViewHolder> {

    public TradeTypeAdapter() {
        super(R.layout.item_trade_type);
    }

    @Override
    public void convert(BaseViewHolder holder, EntryOrderBean item) {
        CommonEnum payType = item.getTradeType();
        // A null type or a null name leaves the label empty, and any id other than 100 shows the
        // type's own name.
        String name = payType != null
                && 100 == payType.getId() ? "条码支付" : payType != null ? payType.getName() != null ? payType.getName() : "" : "";
        holder.setText(R.id.tvDesc, String.valueOf(name))
                .setText(R.id.tvCreateTime, String.valueOf(DateUtils.reformatDate(item.getInComeTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")))
                .setText(R.id.tvAmount, FormatUtils.formatYuanSymbol(item.getAmount()));

        CommonEnum tradeType = item.getTradeType();
        // A null id or an unlisted id such as 600 falls to ic_b2b, the same icon as id 100. Ids
        // 200 and 500 both map to ic_b2c.
        Integer type = tradeType != null ? tradeType.getId() : null;
        if (type != null && type == 100) {
            holder.setImageResource(R.id.mPayIv, R.drawable.ic_b2b);
        } else {
            if ((type != null && type == 200) || (type != null && type == 500)) {
                holder.setImageResource(R.id.mPayIv, R.drawable.ic_b2c);
            } else {
                if (type != null && type == 300) {
                    holder.setImageResource(R.id.mPayIv, R.drawable.ic_amount_retreat);
                } else {
                    if (type != null && type == 400) {
                        holder.setImageResource(R.id.mPayIv, R.drawable.ic_consumption_retreat);
                    } else {
                        holder.setImageResource(R.id.mPayIv, R.drawable.ic_b2b);
                    }
                }
            }
        }

    }
}
