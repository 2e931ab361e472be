/*
 * Binds informational rows, each with an icon from the bean's drawable resource id plus a title
 * and a description line.
 */
package app.feedback.photo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.RealAutherInfoBean;

public final class RealAuthInfoAdapter extends BaseQuickAdapter<RealAutherInfoBean, BaseViewHolder> {
    public RealAuthInfoAdapter() {
        super(R.layout.item_registe_info);
    }

    @Override
    public void convert(BaseViewHolder holder, RealAutherInfoBean item) {
        // getRes is passed straight to setImageResource, so it must be a valid drawable id.
        holder.setImageResource(R.id.iv_audit, item.getRes());
        holder.setText(R.id.tv_audit_name, item.getTitle())
                .setText(R.id.tv_audit_desc, item.getContent());
    }
}
