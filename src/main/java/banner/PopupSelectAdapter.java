/*
 * Renders a list of strings as selectable rows. convert sets each row's text, then compares
 * selectedPosition with the holder's adapter position to style one row as selected and the rest as
 * unselected. selectedPosition starts at -1, so no row is highlighted until a caller sets it. The
 * setter only stores the value, so rows show the change only after the caller has them rebound.
 */
package banner;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbusiness.R;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class PopupSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 matches no adapter position, so it stands for no selection.
     */
    public int selectedPosition;
    
    public final void setSelectedPosition(final int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    
    @Override
    public void convert(final BaseViewHolder baseViewHolder, final String newPointTime) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
        Intrinsics.checkNotNullParameter(newPointTime, "item");
        final int id = R.id.tvContent;
        baseViewHolder.setText(id, newPointTime);
        final View view = baseViewHolder.getView(R.id.rlContainer);
        // Both branches set text color, fill, stroke and radius because holders are recycled;
        // leaving one out would carry the previous row's look over to this row.
        if (this.selectedPosition == baseViewHolder.getAdapterPosition()) {
            baseViewHolder.setTextColor(id, ContextCompat.getColor(getContext(), R.color.common_color_FF754718));
            // The rlContainer view must be an HcRelativeLayout or this cast throws
            // ClassCastException; refresh() comes last, after fill, stroke and radius are all set.
            final HcRelativeLayout hcRelativeLayout = (HcRelativeLayout)view;
            hcRelativeLayout.setSolidColor(Color.parseColor("#33F9D751"));
            hcRelativeLayout.setStrokeColor(Color.parseColor("#FFF9D751"));
            hcRelativeLayout.setRadius(getContext().getResources().getDimension(R.dimen.dp_8));
            hcRelativeLayout.refresh();
        }
        else {
            baseViewHolder.setTextColor(id, ContextCompat.getColor(getContext(), R.color.common_color_FF4B4A4A));
            final HcRelativeLayout hcRelativeLayout = (HcRelativeLayout)view;
            hcRelativeLayout.setSolidColor(ContextCompat.getColor(getContext(), R.color.white));
            hcRelativeLayout.setStrokeColor(Color.parseColor("#FFCCCCCC"));
            hcRelativeLayout.setRadius(getContext().getResources().getDimension(R.dimen.dp_8));
            hcRelativeLayout.refresh();
        }
    }
    
    public PopupSelectAdapter() {
        // The null data argument starts the adapter with no items; rows come from data handed to
        // the base adapter later.
        super(R.layout.business_popup_item_select, null);
        this.selectedPosition = -1;
    }
    
    public final int getSelectedPosition() {
        return this.selectedPosition;
    }
}
