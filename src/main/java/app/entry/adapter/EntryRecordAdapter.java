/*
 * Binds each EntryRecordBean to an item_order row. It shows the settle amount with a yuan symbol,
 * the reformatted create time, the order number, the shop name, and the destination bank and card.
 * It also shows a settlement-status label whose text color follows the status id. The label shows
 * the status name, or empty text when the status or its name is null.
 */
package app.entry.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.EntryRecordBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.DateUtils;
import app.util.FormatUtils;

/**
 * <desc>
 *     收银记录适配器
 * </desc>
 */
public final class EntryRecordAdapter extends BaseQuickAdapter<EntryRecordBean, BaseViewHolder> {

    public EntryRecordAdapter() {
        super(R.layout.item_order);
    }

    @Override
    public void convert(BaseViewHolder holder, EntryRecordBean item) {
        // The create time is read as yyyyMMddHHmmss and shown as yyyy-MM-dd HH:mm:ss. The bank
        // line takes the form 至 bank name (card number).
        holder.setText(R.id.tvSettleAmount, FormatUtils.formatYuanSymbol(item.getTradeAmount()))
                .setText(R.id.tvEntryTime, String.valueOf(DateUtils.reformatDate(item.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")))
                .setText(R.id.tvOrderId, "订单号：" + item.getOrderNo())
                .setText(R.id.tvTitle, String.valueOf(item.getShopName()))
                .setText(R.id.tvBankCard, "至" + item.getSettleBankName() + "(" + item.getSettleBankCardNo() + ")");

        TextView mDataTv = holder.getView(R.id.mDataTv);
        CommonEnum mergeSettleStatus = item.getMergeSettleStatus();
        mDataTv.setText(mergeSettleStatus != null && mergeSettleStatus.getName() != null ? mergeSettleStatus.getName() : "");
        // Every branch sets a color, so a reused row cannot keep an earlier item's color. For
        // example, id 300 gives colorFundFailurePlan, 400 or 500 give colorFundFailureSchedule,
        // and 100 or 200 give colorFundSucceedText. A null id or any other id gives
        // black_common_text.
        Integer statusId = mergeSettleStatus != null ? mergeSettleStatus.getId() : null;
        if (statusId != null && statusId == 300) {
            mDataTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFundFailurePlan));
        } else {
            if ((statusId != null && statusId == 400) || (statusId != null && statusId == 500)) {
                mDataTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFundFailureSchedule));
            } else {
                if ((statusId != null && statusId == 100) || (statusId != null && statusId == 200)) {
                    mDataTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFundSucceedText));
                } else {
                    mDataTv.setTextColor(ContextCompat.getColor(getContext(), R.color.black_common_text));
                }
            }
        }

    }

}
