/*
 * Binds one terminal per list row, showing its serial number and a status label whose text color
 * depends on the status id.
 */
package app.machine.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.PosInfo;


public final class PosManageAdapter extends BaseQuickAdapter<PosInfo, BaseViewHolder> {
    public PosManageAdapter() {
        super(R.layout.machine_rv_machine_manage_list_item);
    }

    @Override
    public void convert(BaseViewHolder holder, PosInfo item) {
        holder.setText(R.id.tvSn, String.valueOf(item.getSn()));
        int tvDeviceState = R.id.tvDeviceState;
        CommonEnum status = item.getTerminalStatus();
        String name = status != null ? status.getName() : null;
        // A missing status or status name shows an empty label rather than the text "null".
        holder.setText(tvDeviceState, String.valueOf(name != null ? name : ""));
        CommonEnum terminalStatus = item.getTerminalStatus();
        Integer statusId = terminalStatus != null ? terminalStatus.getId() : null;

        // Status id 100 gets one color resource and 200 another. A null status or any other id
        // sets no color, leaving the text color as it was.
        if (statusId == null || statusId != 100) {
            if (statusId != null && statusId == 200) {
                holder.setTextColor(tvDeviceState, ContextCompat.getColor(getContext(), R.color.common_color_FFD63B18));
            }
        } else {
            holder.setTextColor(tvDeviceState, ContextCompat.getColor(getContext(), R.color.common_color_FF50BF93));
        }

    }
}
