/*
 * Binds each EntryOrderBean to one item_entry_order row. It sets a checked or unchecked mark and
 * picks a payment icon from the transaction type's id. It then fills the description, the
 * reformatted transaction time and the amount with a yuan symbol. All of this happens in convert,
 * which runs for each visible row, so every branch sets its view again on a reused row.
 */
package app.entry.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.EntryOrderBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.DateUtils;
import app.util.FormatUtils;

/**
 * <desc>
 *     收银单适配器
 * </desc>
 */
public final class EntryOrderAdapter extends BaseQuickAdapter<EntryOrderBean, BaseViewHolder> {

    public EntryOrderAdapter() {
        super(R.layout.item_entry_order);
    }

    @Override
    public void convert(BaseViewHolder holder, EntryOrderBean item) {
        ImageView mCheckIv = holder.getView(R.id.mCheckIv);
        // Both branches set an image, so a recycled row never keeps the previous item's mark.
        if (item.getCheck()){
            mCheckIv.setImageResource(R.drawable.ic_checked);
        }else {
            mCheckIv.setImageResource(R.drawable.ic_un_checked);
        }

        CommonEnum transType = item.getTransType();
        // A null type gives a null id, which matches no case below and falls to the ic_b2b
        // default. Ids 200 and 500 share ic_b2c, and an unlisted id such as 600 also ends on
        // ic_b2b.
        Integer id = transType != null ? transType.getId() : null;
        if (id != null && id == 100) {
            holder.setImageResource(R.id.mPayIv, R.drawable.ic_b2b);
        } else {
            if ((id != null && id == 200) || (id != null && id == 500)) {
                holder.setImageResource(R.id.mPayIv, R.drawable.ic_b2c);
            } else {
                if (id != null && id == 300) {
                    holder.setImageResource(R.id.mPayIv, R.drawable.ic_amount_retreat);
                } else {
                    if (id != null && id == 400) {
                        holder.setImageResource(R.id.mPayIv, R.drawable.ic_consumption_retreat);
                    } else {
                        holder.setImageResource(R.id.mPayIv, R.drawable.ic_b2b);
                    }
                }
            }
        }

        // Id 100 shows the fixed label 条码支付 instead of the type's own name, and a null type or a
        // null name shows an empty string.
        String name = transType != null
                && 100 == transType.getId() ? "条码支付" : transType != null ? transType.getName() != null ? transType.getName() : "" : "";

        holder
                .setText(R.id.tvDesc, String.valueOf(name))
                .setText(R.id.tvCreateTime,String.valueOf(DateUtils.reformatDate(item.getTransTime(),"yyyyMMddHHmmss","yyyy-MM-dd HH:mm:ss")))
                .setText(R.id.tvAmount,FormatUtils.formatYuanSymbol(item.getTradeAmount()));
    }

}
