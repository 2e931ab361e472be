/*
 * Binds each choice string of a bottom selection list to one row of the common_bottom_select_item
 * layout, showing the string in the row's tvSelectItem text.
 */
package app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.R;

/**
 * The rows of app.share.BottomSelectDialog: one centred text per choice.
 */
public final class BottomSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BottomSelectAdapter() {
        super(R.layout.common_bottom_select_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tvSelectItem, item);
    }
}
