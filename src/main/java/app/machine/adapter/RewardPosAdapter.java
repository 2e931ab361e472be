/*
 * Binds one device per list row: its device type name, its serial number after a fixed prefix, and
 * an activated or not-activated label, with the arrow icon shown only when isAchieve is true.
 */
package app.machine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.RewardPosInfo;


public final class RewardPosAdapter extends BaseQuickAdapter<RewardPosInfo, BaseViewHolder> {
    public RewardPosAdapter() {
        super(R.layout.machine_item_machine_act);
    }

    @Override
    public void convert(BaseViewHolder holder, RewardPosInfo item) {
        holder.setText(R.id.tvPosName, item.getDeviceType().getName());
        holder.setText(R.id.tvSn, "SN号：" +item.getSn());
        holder.setText(R.id.tvActiveStatus, item.isAchieve() ? "激活" : "未激活");
        holder.setGone(R.id.ivArrow, !item.isAchieve());
    }
}
