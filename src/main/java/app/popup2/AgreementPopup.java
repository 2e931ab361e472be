package app.popup2;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.galbevo.hxmeng.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;

/**
 * Agreement dialog with two configurable buttons. Outside taps do not close it, and the buttons
 * run their actions without dismissing it, so the caller must dismiss it.
 */
public final class AgreementPopup extends BasePopupWindow {

    @Nullable
    public Function0<Unit> closeAction;

    @Nullable
    public Function0<Unit> agreeAction;

    @NotNull
    public TextView messageText;

    @NotNull
    public TextView agreeButton;

    @NotNull
    public TextView closeButton;

    @NotNull
    public TextView tipsText;

    /**
     * The views exist at this point because the base constructor has already built the layout from
     * onCreateContentView().
     */
    public AgreementPopup(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setPopupGravity(17);
        setAllowDismissWhenTouchOutside(false);
        View messageView = findViewById(R.id.tvMessage);
        Intrinsics.checkNotNullExpressionValue(messageView, "findViewById(R.id.tvMessage)");
        this.messageText = (TextView) messageView;
        View agreeView = findViewById(R.id.tvAgree);
        Intrinsics.checkNotNullExpressionValue(agreeView, "findViewById(R.id.tvAgree)");
        this.agreeButton = (TextView) agreeView;
        View closeView = findViewById(R.id.rlClose);
        Intrinsics.checkNotNullExpressionValue(closeView, "findViewById(R.id.rlClose)");
        this.closeButton = (TextView) closeView;
        View tipsView = findViewById(R.id.tvTips);
        Intrinsics.checkNotNullExpressionValue(tipsView, "findViewById(R.id.tvTips)");
        this.tipsText = (TextView) tipsView;
        setBackPressEnable(false);
        bindClickListeners();
    }

    /**
     * Default-argument bridge: bit 1 of mask uses the default label, bit 2 leaves the action null.
     */
    public static AgreementPopup setAgreeButtonWithDefaults$default(AgreementPopup agreementPopup, String str, Function0 function0, int mask, Object obj) {
        if ((mask & 1) != 0) {
            str = "完善信息";
        }
        if ((mask & 2) != 0) {
            function0 = null;
        }
        return agreementPopup.setAgreeButton(str, function0);
    }

    @NotNull
    public final TextView getMessageText() {
        return this.messageText;
    }

    /**
     * Same mask rules as the agree-button helper, with the close button's default label.
     */
    public static AgreementPopup setCloseButtonWithDefaults$default(AgreementPopup agreementPopup, String str, Function0 function0, int mask, Object obj) {
        if ((mask & 1) != 0) {
            str = "稍后完善";
        }
        if ((mask & 2) != 0) {
            function0 = null;
        }
        return agreementPopup.setCloseButton(str, function0);
    }

    @NotNull
    public final AgreementPopup setTips(@NotNull String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        this.tipsText.setText(string);
        return this;
    }

    @Override
    @NotNull
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_splash_agree);
        Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.popup_splash_agree)");
        return view;
    }

    public final void bindClickListeners() {
        // A null action makes the button do nothing; nothing here dismisses the popup.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function0<Unit> action = AgreementPopup.this.closeAction;
                if (action != null) {
                    action.invoke();
                }
            }
        });
        this.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function0<Unit> action = AgreementPopup.this.agreeAction;
                if (action != null) {
                    action.invoke();
                }
            }
        });
    }

    @NotNull
    public final AgreementPopup setAgreeButton(@NotNull String text, @Nullable Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.agreeButton.setText(text);
        this.agreeAction = action;
        return this;
    }

    @NotNull
    public final AgreementPopup setCloseButton(@NotNull String text, @Nullable Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.closeAction = action;
        this.closeButton.setText(text);
        return this;
    }

    @NotNull
    public final AgreementPopup setMessage(@NotNull String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        // The flags overload exists from API 24; older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            this.messageText.setText(Html.fromHtml(string, 63));
        } else {
            this.messageText.setText(Html.fromHtml(string));
        }
        return this;
    }

    @NotNull
    public final AgreementPopup setMessageStart(int gravity) {
        // The gravity argument is ignored; the text is always left-aligned (3 is Gravity.LEFT).
        this.messageText.setGravity(3);
        return this;
    }
}
