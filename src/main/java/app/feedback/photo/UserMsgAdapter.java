/*
 * Binds UserMsgBean items using the same type-to-layout scheme and field binding as
 * SysMsgMultiAdapter. TEXT uses the text layout, while URL, HTML and NATIVE share the image
 * layout.
 */
package app.feedback.photo;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.MsgType;
import com.galbevo.hxmeng.entity.UserMsgBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import app.util.DateUtils;
import app.util.ImageLoader;

import java.util.List;

public final class UserMsgAdapter extends BaseMultiItemQuickAdapter<UserMsgBean, BaseViewHolder> {
    public UserMsgAdapter(List<UserMsgBean> list) {
        super(list);
        addItemType(MsgType.TEXT.getValue(), R.layout.item_user_msg_text);
        addItemType(MsgType.URL.getValue(), R.layout.item_user_msg_image);
        addItemType(MsgType.HTML.getValue(), R.layout.item_user_msg_image);
        addItemType(MsgType.NATIVE.getValue(), R.layout.item_user_msg_image);
    }

    @Override
    public void convert(BaseViewHolder holder, UserMsgBean item) {
        holder.setText(R.id.tv_time, DateUtils.reformatDate(item.getPushTime(),
                "yyyyMMddHHmmsss", "yyyy-MM-dd HH:mm:ss"));
        holder.setText(R.id.tv_title, item.getTitle());
        // Read messages hide the dot.
        holder.setGone(R.id.dot, item.isRead());
        // The holder's view type decides the branch, so it matches the layout inflated for that
        // row.
        int viewType = holder.getItemViewType();
        if (viewType == MsgType.HTML.getValue() || viewType == MsgType.URL.getValue()
                || viewType == MsgType.NATIVE.getValue()) {
            CharSequence bgPicUrl = item.getBgPicUrl();
            // A null or empty picture hides both the divider and the banner. A present picture
            // shows both and loads the banner rounded by px_5.
            if (bgPicUrl == null || bgPicUrl.length() == 0) {
                holder.setGone(R.id.v_line, true);
                holder.setGone(R.id.iv_banner, true);
            } else {
                holder.setGone(R.id.v_line, false);
                holder.setGone(R.id.iv_banner, false);
                ImageLoader.loadRoundedCornerUrl(item.getBgPicUrl(), (ImageView) holder.getView(R.id.iv_banner),
                        getContext().getResources().getDimension(R.dimen.px_5));
            }
            holder.setText(R.id.tv_digest, item.getSummary());
        } else if (viewType == MsgType.TEXT.getValue()) {
            holder.setText(R.id.tv_content, item.getSummary());
        }
    }
}
