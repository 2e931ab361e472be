/*
 * Centered popup shown when an account unfreeze attempt fails. It displays the failure reason set
 * by the caller, closes from its retry button, and shows a tip line whose two phrases link to
 * other unfreeze methods and to customer service.
 */
package app.auth.popup;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.ui.unfreeze.OtherUnfreezeAccountActivity;

public final class UnfreezeFailDialog extends razerdp.basepopup.BasePopupWindow {

    public final TextView failReasonView;
    public final TextView authAgainView;
    public final TextView authTipView;
    public String failReason;

    /**
     * Outside touches do not dismiss it, so the retry button is the only close control wired here.
     */
    public UnfreezeFailDialog(Context context) {
        super(context);
        this.failReasonView = findViewById(R.id.tvFailReason);
        this.authAgainView = findViewById(R.id.tvAuthAgain);
        this.authTipView = findViewById(R.id.tvAuthTip);
        setPopupGravity(Gravity.CENTER);
        setAllowDismissWhenTouchOutside(false);
        initListeners();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.auth_unfreeze_auth_fail_popup);
    }

    public final void initListeners() {
        // Tapping "auth again" only triggers dismiss(). Any retry flow is left to the caller.
        authAgainView.setOnClickListener(view -> dismiss());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("若多次无法完成认证，可查看其他解冻方式或联系客服");
        // "其他解冻方式" opens the other unfreeze options
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Starts the activity from getContext(), the context this dialog was built with.
                getContext().startActivity(new Intent(getContext(), OtherUnfreezeAccountActivity.class));
            }
        }, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // "联系客服" contacts customer service
        builder.setSpan(new ServiceClickableSpan(), 20, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        authTipView.setText(builder);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans.
        authTipView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Stores the reason and shows it immediately; it can be called again to replace the shown
     * text.
     */
    public final void setFailReason(String failReason) {
        this.failReason = failReason;
            failReasonView.setText(failReason);
    }
}
