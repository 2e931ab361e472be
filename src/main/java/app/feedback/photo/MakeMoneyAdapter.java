/*
 * Binds earning-option cards. Each StaticCommonBean supplies a value, a name and an HTML-formatted
 * note. A background image is picked from the bean's resource key, and the tag is enabled or
 * disabled according to ext1.
 */
package app.feedback.photo;

import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.hxmeng.R;

public final class MakeMoneyAdapter extends BaseQuickAdapter<StaticCommonBean, BaseViewHolder> {
    public MakeMoneyAdapter() {
        super(R.layout.item_make_money);
    }

    @Override
    public void convert(BaseViewHolder holder, StaticCommonBean item) {
        // String.valueOf turns a null extendColumn into the text "null" before HtmlCompat parses
        // it in compact mode.
        holder.setText(R.id.tv_value, item.getResValue())
                .setText(R.id.tv_tag, item.getResName())
                .setText(R.id.tv_over, HtmlCompat.fromHtml(String.valueOf(item.getExtendColumn()), HtmlCompat.FROM_HTML_MODE_COMPACT));
        // A switch on a String throws NullPointerException when getResKey is null. An unknown key
        // sets no image, so the view keeps whatever the layout or a recycled row left in it.
        switch (item.getResKey()) {
            case "make_money_to_auth":
                holder.setImageResource(R.id.iv_background, R.mipmap.icon_money_one);
                break;
            case "make_money_to_fast_pay":
                holder.setImageResource(R.id.iv_background, R.mipmap.icon_money_two);
                break;
            case "make_money_to_sign":
                holder.setImageResource(R.id.iv_background, R.mipmap.icon_money_three);
                break;
            case "make_money_to_fast_pay_total":
                holder.setImageResource(R.id.iv_background, R.mipmap.icon_money_four);
                break;
            case "make_money_to_fast_pay_union":
                holder.setImageResource(R.id.iv_background, R.mipmap.icon_money_five);
                break;
            case "make_money_to_share":
                holder.setImageResource(R.id.iv_background, R.mipmap.icon_money_six);
                break;
        }
        TextView tag = holder.getView(R.id.tv_tag);
        // Ext1 values 1 and 2 disable the tag view, and any other value enables it. Both branches
        // run, so every recycled row is reset.
        if (item.getExt1() == 1 || item.getExt1() == 2) {
            tag.setEnabled(false);
        } else {
            tag.setEnabled(true);
        }
    }
}
