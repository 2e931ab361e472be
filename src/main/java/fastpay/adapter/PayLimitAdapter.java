/*
 * Binds each PayLimitBean to a fastpay_pay_limit_item row. It shows the bank name and the
 * per-transaction and per-day limits, both formatted by FormatUtils.formatAmountShort.
 */
package fastpay.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.fastpay.R;
import com.galbevo.fastpay.entity.PayLimitBean;

import org.jetbrains.annotations.NotNull;

import app.util.FormatUtils;

/**
 * 支付限额
 */
public final class PayLimitAdapter extends BaseQuickAdapter<PayLimitBean, BaseViewHolder> {

    public PayLimitAdapter() {
        super(R.layout.fastpay_pay_limit_item);
    }


    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull PayLimitBean item) {
        // setText returns the holder so calls can be chained. The nested null checks skip the
        // remaining limit fields whenever a step yields null.
        BaseViewHolder bankName = holder.setText(R.id.tvBankName, item.getBankName());
        if (bankName != null) {
            BaseViewHolder tvSingleLimit = bankName.setText(R.id.tvSingleLimit, FormatUtils.formatAmountShort(item.getSinglePayTransLimit()));
            if (tvSingleLimit != null) {
                tvSingleLimit.setText(R.id.tvSingleDayTransLimit, FormatUtils.formatAmountShort(item.getSingleDayTransLimit()));
            }
        }
    }

}
