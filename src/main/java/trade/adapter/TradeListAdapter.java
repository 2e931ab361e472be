/*
 * Fills a transaction history row with a description, shop name, reformatted creation time,
 * channel icon, coloured status label and amount with a plus sign. The description starts as the
 * entry-mode name, and the entry-mode id then chooses the icon. Id 100 also replaces the
 * description with a barcode-payment label. The status code from isSuccess picks the state text
 * and colour: 2 for processing, 1 for success and 0 for failure.
 */
package trade.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.TradeInfo;

import org.jetbrains.annotations.NotNull;

import app.util.DateUtils;
import app.util.FormatUtils;

public final class TradeListAdapter extends BaseQuickAdapter<TradeInfo, BaseViewHolder> {
    public TradeListAdapter() {
        super(R.layout.trade_item_trade_list);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull TradeInfo item) {
        // A null entry mode puts the text "null" in the description.
        holder.setText(R.id.tvDesc, String.valueOf(item.getEntryMode() != null ? item.getEntryMode().getName() : null));
        holder.setText(R.id.merName, String.valueOf(item.getShopName()));
        // Parses the creation time as a fourteen-digit yyyyMMddHHmmss string and renders it with
        // dashes between date parts and colons between time parts.
        holder.setText(R.id.tvCreateTime, DateUtils.reformatDate(String.valueOf(item.getCreateTime()), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
        if (item.getEntryMode() != null) {
            CommonEnum entryMode = item.getEntryMode();
            // entryMode is already known to be non-null here, so the fallback to zero never
            // applies.
            switch (entryMode != null ? entryMode.getId() : 0) {
                case 100:
                    // Overwrites the description set above, so barcode payments show 条码支付 instead
                    // of the entry-mode name.
                    holder.setText(R.id.tvDesc, "条码支付");
                    holder.setImageResource(R.id.accountImg, R.drawable.common_ic_tx);
                    break;
                case 300:
                    holder.setImageResource(R.id.accountImg, R.drawable.common_ic_wx);
                    break;
                case 400:
                    holder.setImageResource(R.id.accountImg, R.drawable.common_ic_zfb);
                    break;
                case 500:
                    holder.setImageResource(R.id.accountImg, R.drawable.common_ic_shan);
                    break;
                // Ids 200 and 500 share one icon, and unlisted ids use the same default icon as a
                // missing entry mode.
                case 200:
                    holder.setImageResource(R.id.accountImg, R.drawable.common_ic_shan);
                    break;
                default:
                    holder.setImageResource(R.id.accountImg, R.drawable.common_ic_tx);
                    break;
            }
        } else {
            holder.setImageResource(R.id.accountImg, R.drawable.common_ic_tx);
        }
        TextView view = holder.getView(R.id.tvState);
        // Codes other than 0, 1 and 2 change neither the text nor the colour of the state label.
        switch (item.isSuccess()) {
            case 2:
                view.setText("交易处理中");
                view.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color_FFF9D751));
                break;
            case 1:
                view.setText("收款成功");
                view.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color_FF1BD07E));
                break;
            case 0:
                view.setText("收款失败");
                view.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color_FFD63B18));
                break;
        }
        // The plus sign is always prepended, whatever the status.
        holder.setText(R.id.tvAmount, "+" + FormatUtils.formatAmount(item.getAmount()));
    }
}
