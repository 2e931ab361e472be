/*
 * Binds system-message cards. convert fills the title, summary, read badge and reformatted push
 * time, and delegates the status chip to setStatusStyle. It rounds the card corners and shows or
 * hides the banner depending on whether a background picture exists. It hides the footer for plain
 * text messages through setFooterGone.
 */
package app.feedback.photo;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.MsgType;
import com.galbevo.hxmeng.entity.SysMsgBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.DateUtils;
import app.util.ImageLoader;

public final class SysMsgAdapter extends BaseQuickAdapter<SysMsgBean, BaseViewHolder> {
    public SysMsgAdapter() {
        super(R.layout.item_sys_msg);
    }

    @Override
    public void convert(BaseViewHolder holder, SysMsgBean item) {
        ImageView bannerView = holder.getView(R.id.iv_banner);
        HcRelativeLayout contentLayout = holder.getView(R.id.layout_content);
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_content, item.getSummary());
        // The unread badge is hidden once the message is read.
        holder.setGone(R.id.tv_read, item.isRead());
        // The push time is parsed with the first pattern and written out in the second.
        holder.setText(R.id.tv_time, DateUtils.reformatDate(item.getPushTime(),
                "yyyyMMddHHmmsss", "yyyy-MM-dd HH:mm:ss"));
        HcTextView statusView = holder.getView(R.id.tv_status);
        setStatusStyle(item.getActiveStatus(), statusView);
        CharSequence bgPicUrl = item.getBgPicUrl();

        // Without a banner all four corners are rounded; with one only the bottom corners
        if (bgPicUrl == null || bgPicUrl.length() == 0) {
            bannerView.setVisibility(View.GONE);
            contentLayout.setLeftBottomRadius(getContext().getResources().getDimension(R.dimen.px_28));
            contentLayout.setRightBottomRadius(getContext().getResources().getDimension(R.dimen.px_28));
            contentLayout.setLeftTopRadius(getContext().getResources().getDimension(R.dimen.px_28));
            contentLayout.setRightTopRadius(getContext().getResources().getDimension(R.dimen.px_28));
        } else {
            bannerView.setVisibility(View.VISIBLE);
            // The banner image is rounded with the same px_28 dimension that is used for the
            // card's corners.
            ImageLoader.loadRoundedCornerUrl(item.getBgPicUrl(), (ImageView) holder.getView(R.id.iv_banner),
                    getContext().getResources().getDimension(R.dimen.px_28));
            contentLayout.setLeftBottomRadius(getContext().getResources().getDimension(R.dimen.px_28));
            contentLayout.setRightBottomRadius(getContext().getResources().getDimension(R.dimen.px_28));
            contentLayout.setLeftTopRadius(0f);
            contentLayout.setRightTopRadius(0f);
        }
        // This runs once after all four radius setters, in either branch.
        contentLayout.refresh();
        // Plain text messages hide the divider and footer, while URL, HTML and any other type show
        // them.
        if (item.getMsgType() == MsgType.TEXT.getValue()) {
            setFooterGone(holder, true);
        } else {
            setFooterGone(holder, false);
        }
    }

    /**
     * Keeps v_line and layout_footer in step: true hides both with GONE, and false shows both.
     */
    public final void setFooterGone(BaseViewHolder holder, boolean state) {
        holder.setGone(R.id.v_line, state);
        holder.setGone(R.id.layout_footer, state);
    }

    /**
     * Maps statuses 100, 200 and 300 to a label, a fill colour and a text colour. Fills use the
     * #AARRGGBB format. For example, #193DA7FF is alpha 0x19 (25 of 255, about 10%) over the
     * 3DA7FF text colour, which gives a light tint, and status 300 uses 0x14 black (about 8%).
     * Other values change neither text nor colours, but reapplyBackground still runs.
     */
    public final void setStatusStyle(int type, HcTextView tvStatus) {
        switch (type) {
            case 100:
                tvStatus.setText("待开始");
                tvStatus.setSolidColor(Color.parseColor("#193DA7FF"));
                tvStatus.setTextColor(Color.parseColor("#3DA7FF"));
                break;
            case 200:
                tvStatus.setText("进行中");
                tvStatus.setSolidColor(Color.parseColor("#1930CB61"));
                tvStatus.setTextColor(Color.parseColor("#30CB61"));
                break;
            case 300:
                tvStatus.setText("已结束");
                tvStatus.setSolidColor(Color.parseColor("#14000000"));
                tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal042));
                break;
        }
        tvStatus.reapplyBackground();
    }
}
