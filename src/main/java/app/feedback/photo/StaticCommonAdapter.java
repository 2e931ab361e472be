/*
 * Binds asset entries, each with a name, an image loaded from the URL in extendColumn and an
 * optional hint.
 */
package app.feedback.photo;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.hxmeng.R;

import app.util.ImageLoader;

public final class StaticCommonAdapter extends BaseQuickAdapter<StaticCommonBean, BaseViewHolder> {
    public StaticCommonAdapter() {
        super(R.layout.item_my_asset);
    }

    @Override
    public void convert(BaseViewHolder holder, StaticCommonBean item) {
        holder.setText(R.id.tv_name, String.valueOf(item.getResName()));
        ImageView imageView = holder.getView(R.id.iv_img);
        ImageLoader.loadUrlImage(String.valueOf(item.getExtendColumn()), imageView);
        // The text is set before the visibility check. A null remark would become the string
        // "null", but the hint is then hidden, just as it is for an empty remark.
        holder.setText(R.id.tv_hint, String.valueOf(item.getRemark()));
        CharSequence remark = item.getRemark();
        holder.setGone(R.id.tv_hint, remark == null || remark.length() == 0);
    }
}
