/*
 * Fills one cell per sign-in day. Each cell gets the week label, red-packet images shown or hidden
 * by relativeType and signStatus, the formatted red amount, and images swapped by packStatus.
 */
package app.feedback.photo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.SignListObject;

import app.util.FormatUtils;

public final class SignListAdapter extends BaseQuickAdapter<SignListObject, BaseViewHolder> {

    public SignListAdapter() {
        super(R.layout.item_sign_day);
    }

    @Override
    public void convert(BaseViewHolder holder, SignListObject item) {
        holder.setText(R.id.tv_date, item.getWeek());
        // setGone(id, false) shows a view and setGone(id, true) hides it. Type 0 toggles all three
        // packet images, while type 1 toggles only the default one, and both types write the
        // amount either way. For example, type 1 with signStatus 1 hides the default image and
        // still writes the amount.
        switch (item.getRelativeType()) {
            case 0: {
                if (item.getSignStatus() == 0) {
                    holder.setGone(R.id.iv_red_packet_default, false);
                    holder.setGone(R.id.iv_red_packet, false);
                    holder.setGone(R.id.iv_red_packet_pp, false);
                    holder.setText(R.id.tv_money, FormatUtils.formatIntAmount(item.getRedAmount()));
                } else {
                    holder.setGone(R.id.iv_red_packet_default, true);
                    holder.setGone(R.id.iv_red_packet, true);
                    holder.setGone(R.id.iv_red_packet_pp, true);
                    holder.setText(R.id.tv_money, FormatUtils.formatIntAmount(item.getRedAmount()));
                }
                break;
            }
            case 1: {
                if (item.getSignStatus() == 0) {
                    holder.setGone(R.id.iv_red_packet_default, false);
                    holder.setText(R.id.tv_money, FormatUtils.formatIntAmount(item.getRedAmount()));
                } else {
                    holder.setGone(R.id.iv_red_packet_default, true);
                    holder.setText(R.id.tv_money, FormatUtils.formatIntAmount(item.getRedAmount()));
                }
                break;
            }
            // Type 2 shows the default image but writes no amount. relativeType values other than
            // 0 to 2 change no visibility at all.
            case 2: {
                holder.setGone(R.id.iv_red_packet_default, false);
                break;
            }
        }
        // packStatus 1 selects the shake variant of both images, and every other value selects the
        // plain pair. This way both images are reset on every bind.
        if (item.getPackStatus() == 1) {
            holder.setImageResource(R.id.iv_red_packet_default, R.mipmap.text_sign_open_shake);
            holder.setImageResource(R.id.tv_money_top, R.mipmap.icon_sign_money_pp);
        } else {
            holder.setImageResource(R.id.iv_red_packet_default, R.mipmap.text_sign_open);
            holder.setImageResource(R.id.tv_money_top, R.mipmap.icon_sign_money);
        }
    }
}
