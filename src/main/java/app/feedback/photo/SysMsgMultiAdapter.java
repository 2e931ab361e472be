/*
 * Shows system messages in two layouts chosen by view type. TEXT messages get the text layout, and
 * URL, HTML and NATIVE messages share the image layout. convert fills the fields common to both
 * layouts, then branches on the holder's view type to handle the banner and body text.
 */
package app.feedback.photo;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.MsgType;
import com.galbevo.hxmeng.entity.SysMsgBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import app.util.DateUtils;
import app.util.ImageLoader;

import java.util.List;

public final class SysMsgMultiAdapter extends BaseMultiItemQuickAdapter<SysMsgBean, BaseViewHolder> {
    public SysMsgMultiAdapter(List<SysMsgBean> list) {
        super(list);
        //RecyclerView多布局配置
        //给Adapter添加一个ItemViewType -> 布局文件的映射
        addItemType(MsgType.TEXT.getValue(), R.layout.item_user_msg_text);
        // Three message types point at one layout, so convert handles them in one shared branch.
        addItemType(MsgType.URL.getValue(), R.layout.item_user_msg_image);
        addItemType(MsgType.HTML.getValue(), R.layout.item_user_msg_image);
        addItemType(MsgType.NATIVE.getValue(), R.layout.item_user_msg_image);
    }

    @Override
    public void convert(BaseViewHolder holder, SysMsgBean item) {
        holder.setText(R.id.tv_time, DateUtils.reformatDate(item.getPushTime(),
                "yyyyMMddHHmmsss", "yyyy-MM-dd HH:mm:ss"));
        holder.setText(R.id.tv_title, item.getTitle());
        // The unread dot is hidden once the message is read.
        holder.setGone(R.id.dot, item.isRead());
        int viewType = holder.getItemViewType();
        if (viewType == MsgType.HTML.getValue() || viewType == MsgType.URL.getValue()
                || viewType == MsgType.NATIVE.getValue()) {
            CharSequence bgPicUrl = item.getBgPicUrl();
            // Without a background picture, the divider and banner are hidden; otherwise the
            // banner is loaded with px_5 rounding. For example, a URL message with an empty
            // picture shows only the title, time and digest.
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
