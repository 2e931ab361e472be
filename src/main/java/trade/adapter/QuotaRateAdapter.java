/*
 * Builds one rate card per payment channel with the channel name and an icon chosen by channel id.
 * A two-column grid shows rate, single-payment limit, minimum amount and settlement fee, filled
 * from the channel's TransCollect list as the existing comment describes. All eight cells are
 * blanked before the loop, so a recycled row never shows figures from another channel.
 * LoadMoreModule adds paged loading.
 */
package trade.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.RateChangeData;
import com.galbevo.trade.entity.TransCollect;

import org.jetbrains.annotations.NotNull;

import app.util.FormatUtils;

public final class QuotaRateAdapter extends BaseQuickAdapter<RateChangeData, BaseViewHolder> implements LoadMoreModule {
    public QuotaRateAdapter() {
        // The list starts with no data until items are supplied.
        super(R.layout.trade_quota_rate_list_item, null);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull RateChangeData item) {
        holder.setText(R.id.tvPayWay, String.valueOf(item.getName()));
        // Ids 500 and 200 share one icon. Any id not listed falls back to the default icon.
        switch (item.getId()) {
            case 300:
                holder.setImageResource(R.id.ivPay, R.drawable.common_ic_wx);
                break;
            case 400:
                holder.setImageResource(R.id.ivPay, R.drawable.common_ic_zfb);
                break;
            case 500:
                holder.setImageResource(R.id.ivPay, R.drawable.common_ic_shan);
                break;
            case 200:
                holder.setImageResource(R.id.ivPay, R.drawable.common_ic_shan);
                break;
            default:
                holder.setImageResource(R.id.ivPay, R.drawable.common_ic_tx);
                break;
        }
        // Principal type 100 fills the first column and 200 the second; other types are ignored.
        // If a type is missing, that column is left blank, and if a type
        // repeats, the last entry wins.
        holder.setText(R.id.tv11, "");
        holder.setText(R.id.tv21, "");
        holder.setText(R.id.tv31, "");
        holder.setText(R.id.tv41, "");
        holder.setText(R.id.tv12, "");
        holder.setText(R.id.tv22, "");
        holder.setText(R.id.tv32, "");
        holder.setText(R.id.tv42, "");
        // Cell ids read as row then column. Row 1 is the rate, row 2 the single-payment limit, row
        // 3 the minimum amount and row 4 the settlement fee. So tv31 is the minimum amount in the
        // first column and tv42 the fee in the second.
        for (TransCollect list : item.getList()) {
            if (list.getPrincipalType() == 100) {
                holder.setText(R.id.tv11, String.valueOf(FormatUtils.formatRate(list.getRate())));
                holder.setText(R.id.tv21, String.valueOf(FormatUtils.formatAmountShort(list.getSinglePayTransLimitAmount())));
                holder.setText(R.id.tv31, String.valueOf(FormatUtils.formatAmountShort(list.getMinLimitAmount())));
                // The fee text is 实时 (real-time) followed by the formatted fee per transaction in
                // brackets, with 元/笔 as the unit.
                holder.setText(R.id.tv41, "实时" + "(" + FormatUtils.formatAmount(list.getSettleFee()) + "元/笔)");
            }
            if (list.getPrincipalType() == 200) {
                holder.setText(R.id.tv12, String.valueOf(FormatUtils.formatRate(list.getRate())));
                holder.setText(R.id.tv22, String.valueOf(FormatUtils.formatAmountShort(list.getSinglePayTransLimitAmount())));
                holder.setText(R.id.tv32, String.valueOf(FormatUtils.formatAmountShort(list.getMinLimitAmount())));
                holder.setText(R.id.tv42, "实时" + "(" + FormatUtils.formatAmount(list.getSettleFee()) + "元/笔)");
            }
        }
    }


}
