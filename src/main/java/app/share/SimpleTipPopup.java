/*
 * Centered message dialog whose title, HTML content, button labels and cancel button are driven by
 * a TipMsgBean passed to setTipMsg. Outside touches do not close it, and back-press handling comes
 * from the bean. Both buttons share one click listener set through setOnButtonClickListener.
 */
package app.share;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.commonbase.R;
import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbase.widget.HcLinearLayout;

import androidx.core.text.HtmlCompat;
import razerdp.basepopup.BasePopupWindow;
import androidx.core.content.ContextCompat;

public class SimpleTipPopup extends BasePopupWindow {

    public SimpleTipPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.CENTER);
        setAllowDismissWhenTouchOutside(false);
        initListeners();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.common_popup_msg_tip);
    }

    /**
     * One listener handles both ll_sure and ll_cancel, so it must tell them apart by the clicked
     * view, for example by its id.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        findViewById(R.id.ll_sure).setOnClickListener(listener);
        findViewById(R.id.ll_cancel).setOnClickListener(listener);
    }

    public void setTipMsg(TipMsgBean bean) {
        TextView tvTitle = findViewById(R.id.tv_tip_title);
        TextView tvContent = findViewById(R.id.tv_content);
        LinearLayout llCancel = findViewById(R.id.ll_cancel);
        HcLinearLayout llSure = findViewById(R.id.ll_sure);
        TextView tvSure = findViewById(R.id.tv_sure);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        // An empty or null title hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(bean.getTipTitle())) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(bean.getTipTitle());
        }

        // The content is always parsed as HTML in compact mode, so any tags in it are rendered as
        // styling rather than shown as text.
        tvContent.setText(HtmlCompat.fromHtml(bean.getTipContent(), Html.FROM_HTML_MODE_COMPACT));

        if (bean.isNeedCancel()) {
            llCancel.setVisibility(View.VISIBLE);
        } else {
            // With no cancel button, the sure button gets rounded bottom-left and bottom-right
            // corners of dp_7 and the common_bg_white and common_click_color fills, which
            // refreshBackground then applies.
            llCancel.setVisibility(View.GONE);
            llSure.setLeftBottomRadius(getContext().getResources().getDimension(R.dimen.dp_7));
            llSure.setRightBottomRadius(getContext().getResources().getDimension(R.dimen.dp_7));
            llSure.setSolidColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
            llSure.setPressSolidColor(ContextCompat.getColor(getContext(), R.color.common_click_color));
            llSure.refreshBackground();
        }
        // Labels are replaced only when the bean gives non-empty text; otherwise the layout's own
        // labels stay.
        if (!TextUtils.isEmpty(bean.getTipSure())) {
            tvSure.setText(bean.getTipSure());
        }
        if (!TextUtils.isEmpty(bean.getTipCancel())) {
            tvCancel.setText(bean.getTipCancel());
        }
        setBackPressEnable(bean.isBackPressEnable());
    }


    public final void initListeners() {
    }
}
