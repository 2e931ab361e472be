/*
 * Binds one application record per list row: quantity, reformatted apply time, remark, courier
 * name and number, and an audit status label whose text color depends on the status id. Each
 * optional detail row is hidden when its source value is null or empty, so only fields the record
 * actually carries are shown.
 */
package app.machine.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.ApplyCodeBean;

import app.util.DateUtils;

public final class ApplyCodeAdapter extends BaseQuickAdapter<ApplyCodeBean, BaseViewHolder> {
    public ApplyCodeAdapter() {
        super(R.layout.machine_rv_code_plate_apply_record_item);
    }

    @Override
    public void convert(BaseViewHolder holder, ApplyCodeBean item) {
        // String.valueOf turns a null field into the text "null"; the visibility checks further
        // down hide the matching detail rows whenever their value is null or empty. The apply time
        // is converted from the yyyyMMddHHmmss pattern to yyyy-MM-dd HH:mm:ss before display.
        holder.setText(R.id.tvNum, String.valueOf(item.getNum()))
                .setText(R.id.tvApplyTime, String.valueOf(DateUtils.reformatDate(item.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")))
                .setText(R.id.tvRefuseReason, String.valueOf(item.getRemark()))
                .setText(R.id.tvExpressName, String.valueOf(item.getCourierName()))
                .setText(R.id.tvExpressNo, String.valueOf(item.getCourierNumber()));
        int tvStatus = R.id.tvStatus;
        CommonEnum auditStatus = item.getAuditStatus();
        String name = auditStatus != null ? auditStatus.getName() : null;
        // A missing status or status name shows an empty label rather than the text "null".
        holder.setText(tvStatus, String.valueOf(name != null ? name : ""));
        CommonEnum statusEnum = item.getAuditStatus();
        Integer statusId = statusEnum != null ? statusEnum.getId() : null;
        // Colors by status id: 100, 200 and 300 each get their own color resource. A null status
        // or any other id sets no color, so the text keeps whatever color it already had.
        if ((statusId == null || statusId != 100)) {
            if (statusId != null && statusId == 200) {
                holder.setTextColor(tvStatus, ContextCompat.getColor(getContext(), R.color.common_color_FF7A7878));
            } else if (statusId != null && statusId == 300) {
                holder.setTextColor(tvStatus, ContextCompat.getColor(getContext(), R.color.common_color_FFD63B18));
            }
        } else {
            holder.setTextColor(tvStatus, ContextCompat.getColor(getContext(), R.color.common_color_FFF4AC57));
        }

        // Each detail row is set to hidden on null or empty text and to visible otherwise. Both
        // branches are needed because a recycled row may still carry the previous record's
        // visibility.
        CharSequence createTime = item.getCreateTime();
        if (createTime == null || createTime.length() == 0) {
            holder.setGone(R.id.rlApplyTime, true);
        } else {
            holder.setGone(R.id.rlApplyTime, false);
        }

        CharSequence remark = item.getRemark();
        if (remark == null || remark.length() == 0) {
            holder.setGone(R.id.rlRefuseReason, true);
        } else {
            holder.setGone(R.id.rlRefuseReason, false);
        }

        CharSequence courierText = item.getCourierName();
        if (courierText == null || courierText.length() == 0) {
            holder.setGone(R.id.rlExpressName, true);
        } else {
            holder.setGone(R.id.rlExpressName, false);
        }

        courierText = item.getCourierNumber();
        if (courierText == null || courierText.length() == 0) {
            holder.setGone(R.id.rlExpressNo, true);
        } else {
            holder.setGone(R.id.rlExpressNo, false);
        }
    }
}
