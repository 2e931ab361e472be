/*
 * Draws a single-choice row of tags. convert compares each row's adapter position with
 * selectedPosition. A matching row is painted white on color_src; every other row gets
 * text_normal02 on color_bg03.
 */
package app.feedback.photo;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.ProfitTagBean;

public final class ProfitTagAdapter extends BaseQuickAdapter<ProfitTagBean, BaseViewHolder> {
    /**
     * This starts at 0, so the first tag is highlighted until a caller sets another position.
     */
    public int selectedPosition;

    public ProfitTagAdapter() {
        super(R.layout.item_profit_tag);
    }

    @Override
    public void convert(BaseViewHolder holder, ProfitTagBean item) {
        HcTextView tagView = holder.getView(R.id.tv_content);
        tagView.setText(item.getName());
        if (selectedPosition == holder.getAdapterPosition()) {
            tagView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tagView.setSolidColor(ContextCompat.getColor(getContext(), R.color.color_src));
            tagView.reapplyBackground();
        } else {
            tagView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal02));
            tagView.setSolidColor(ContextCompat.getColor(getContext(), R.color.color_bg03));
            tagView.reapplyBackground();
        }
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * This only stores the index. Because convert reads this field on bind, rows are repainted
     * only when the caller notifies the adapter.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
