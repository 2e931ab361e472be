/*
 * Shows home-screen shortcut buttons from static config entries, using the remark as the label and
 * loading the icon image from the resource value.
 */
package trade.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.trade.R;

import org.jetbrains.annotations.NotNull;

import app.util.ImageLoader;

public final class HomeIconAdapter extends BaseQuickAdapter<StaticCommonBean, BaseViewHolder> {

    public HomeIconAdapter() {
        // The list starts with no data until items are supplied.
        super(R.layout.trade_item_home_icon, null);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull StaticCommonBean item) {
        // String.valueOf turns a null remark into the text null.
        holder.setText(R.id.tvButtonName, String.valueOf(item.getRemark()));
        ImageView view = holder.getView(R.id.ivButtonIcon);
        ImageLoader.loadUrlImage(String.valueOf(item.getResValue()), view);
    }
}
