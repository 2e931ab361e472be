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
        // The date is rewritten from yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss, so 20240101083000
        // shows as 2024-01-01 08:30:00.
        holder.setText(2131363113, FormatUtils.formatYuanSymbol(item.getTradeAmount()))
                .setText(2131362944, String.valueOf(DateUtils.reformatDate(item.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")))
                .setText(2131363046, "订单号：" + item.getOrderNo())
                .setText(2131363159, String.valueOf(item.getShopName()))
                .setText(2131362882, "至" + item.getSettleBankName() + "(" + item.getSettleBankCardNo() + ")");

        TextView mDataTv = holder.getView(R.id.mDataTv);
        CommonEnum mergeSettleStatus = item.getMergeSettleStatus();
        // With a null status or a null name the label is left empty rather than showing "null".
        mDataTv.setText(mergeSettleStatus != null && mergeSettleStatus.getName() != null ? mergeSettleStatus.getName() : "");
        // A null status gives a null id, so the text falls through to the default color.
        Integer id2 = mergeSettleStatus != null ? mergeSettleStatus.getId() : null;
        // Status 300 gets the failure-plan color, 400 and 500 the failure-schedule color, 100 and
        // 200 the success color, and any other id, or none, the common black.
        if (id2 != null && id2 == 300) {
            mDataTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFundFailurePlan));
        } else {
            if ((id2 != null && id2 == 400) || (id2 != null && id2 == 500)) {
                mDataTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFundFailureSchedule));
            } else {
                if ((id2 != null && id2 == 100) || (id2 != null && id2 == 200)) {
                    mDataTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFundSucceedText));
                } else {
                    mDataTv.setTextColor(ContextCompat.getColor(getContext(), R.color.black_common_text));
                }
            }
        }

    }

}
