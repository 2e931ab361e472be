/*
 * Centered message popup configured from a TipMsgBean, whose content is shown either as plain text
 * or as a formatted switch prompt. setTipMsg shows or hides the title, content and cancel button
 * and sets the button labels. setOnButtonClickListener attaches one listener to both buttons. An
 * outside touch dismisses the popup, and back-press handling follows the bean.
 */
package app.share;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.commonbase.R;
import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbase.widget.HcLinearLayout;

import androidx.core.content.ContextCompat;
import razerdp.basepopup.BasePopupWindow;

/**
 * for popup tips alert, post msg alert
 */
public class TipMsgPopup extends BasePopupWindow {

    /**
     * Kept for the getString call that builds switch prompts.
     */
    public Context context;

    public TipMsgPopup(Context context) {
        super(context);
        this.context = context;
        setPopupGravity(Gravity.CENTER);
        setAllowDismissWhenTouchOutside(true);
        initListeners();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.common_popup_msg_tip2);
    }

    /**
     * The same listener receives clicks on both ll_sure and ll_cancel, so it must tell them apart
     * by the view passed in.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        findViewById(R.id.ll_sure).setOnClickListener(listener);
        findViewById(R.id.ll_cancel).setOnClickListener(listener);
    }

    /**
     * Takes a Gravity constant such as Gravity.CENTER and applies it to the content text only.
     */
    public void setContentGravity(int gravity) {
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setGravity(gravity);
    }

    public void setTipMsg(TipMsgBean bean) {
        TextView tvTitle = findViewById(R.id.tv_tip_title);
        TextView tvContent = findViewById(R.id.tv_content);
        LinearLayout llCancel = findViewById(R.id.ll_cancel);
        HcLinearLayout llSure = findViewById(R.id.ll_sure);
        TextView tvSure = findViewById(R.id.tv_sure);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        if (TextUtils.isEmpty(bean.getTipTitle())) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(bean.getTipTitle());
        }
        // For a switch prompt, the content is inserted into the common_switch_name string resource
        // and the result is parsed as HTML. Otherwise the content is set as plain text with no
        // HTML parsing.
        if (bean.isSwitch()) {
            // The two-argument fromHtml exists from API 24; older releases use the single-argument
            // form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvContent.setText(Html.fromHtml(context.getString(R.string.common_switch_name, bean.getTipContent()), Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvContent.setText(Html.fromHtml(context.getString(R.string.common_switch_name, bean.getTipContent())));
            }
        } else {
            tvContent.setText(bean.getTipContent());
        }
        // Empty or null content hides the content view, even in the switch case where the
        // formatted resource text is not empty.
        if (TextUtils.isEmpty(bean.getTipContent())) {
            tvContent.setVisibility(View.GONE);
        }
        if (bean.isNeedCancel()) {
            llCancel.setVisibility(View.VISIBLE);
        } else {
            // With no cancel button, the sure button takes rounded bottom corners of dp_7 and the
            // common_bg_white and common_click_color fills, applied by refreshBackground.
            llCancel.setVisibility(View.GONE);
            llSure.setLeftBottomRadius(getContext().getResources().getDimension(R.dimen.dp_7));
            llSure.setRightBottomRadius(getContext().getResources().getDimension(R.dimen.dp_7));
            llSure.setSolidColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
            llSure.setPressSolidColor(ContextCompat.getColor(getContext(), R.color.common_click_color));
            llSure.refreshBackground();
        }
        // Labels change only when the bean supplies non-empty text.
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
