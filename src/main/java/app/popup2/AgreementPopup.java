/*
 * Shows a centred modal dialog with an HTML message, a tips line and two text buttons. The
 * constructor looks up the four views and attaches click listeners once. The chained setters
 * change the labels and swap in callbacks. The listeners read the callback fields when clicked, so
 * a callback set after construction is still the one that runs. Neither outside touches nor the
 * back key dismiss the dialog.
 */
package app.popup2;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.hxmeng.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;

public final class AgreementPopup extends BasePopupWindow {

    /**
     * Read by the close-button listener on each click; when null, the click does nothing.
     */
    @Nullable
    public Function0<Unit> closeAction;

    /**
     * Read by the agree-button listener on each click; when null, the click does nothing.
     */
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
        setPopupGravity(Gravity.CENTER);
        setAllowDismissWhenTouchOutside(false);
        this.messageText = findViewById(R.id.tvMessage);
        Intrinsics.checkNotNullExpressionValue(this.messageText, "findViewById(R.id.tvMessage)");
        this.agreeButton = findViewById(R.id.tvAgree);
        Intrinsics.checkNotNullExpressionValue(this.agreeButton, "findViewById(R.id.tvAgree)");
        this.closeButton = findViewById(R.id.rlClose);
        Intrinsics.checkNotNullExpressionValue(this.closeButton, "findViewById(R.id.rlClose)");
        this.tipsText = findViewById(R.id.tvTips);
        Intrinsics.checkNotNullExpressionValue(this.tipsText, "findViewById(R.id.tvTips)");
        // Together with the outside-touch setting above, this means no user gesture outside the
        // two buttons closes the dialog.
        setBackPressEnable(false);
        // Must run after the four lookups, because bindClickListeners dereferences closeButton and
        // agreeButton.
        bindClickListeners();
    }

    /**
     * Bit 1 of mask replaces label with the default agree text and bit 2 clears onClick. For
     * example, mask 3 gives the default label and a null action, so the agree button then does
     * nothing when clicked; mask 0 passes both arguments through unchanged.
     */
    public static AgreementPopup setAgreeButtonWithDefaults(AgreementPopup agreementPopup, String label, Function0 onClick, int mask, Object marker) {
        if ((mask & 1) != 0) {
            label = "完善信息";
        }
        if ((mask & 2) != 0) {
            onClick = null;
        }
        return agreementPopup.setAgreeButton(label, onClick);
    }

    @NotNull
    public final TextView getMessageText() {
        return this.messageText;
    }

    /**
     * Same scheme as the agree variant. Bit 1 substitutes the default close label and bit 2 nulls
     * onClick; mask 2 keeps the caller's label but leaves the close button inert.
     */
    public static AgreementPopup setCloseButtonWithDefaults(AgreementPopup agreementPopup, String label, Function0 onClick, int mask, Object marker) {
        if ((mask & 1) != 0) {
            label = "稍后完善";
        }
        if ((mask & 2) != 0) {
            onClick = null;
        }
        return agreementPopup.setCloseButton(label, onClick);
    }

    @NotNull
    public final AgreementPopup setTips(@NotNull String tips) {
        Intrinsics.checkNotNullParameter(tips, "string");
        this.tipsText.setText(tips);
        return this;
    }

    @Override
    @NotNull
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_splash_agree);
        Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.popup_splash_agree)");
        return view;
    }

    /**
     * Each listener looks up its field at click time instead of capturing the current value, which
     * is why the setters can replace the actions without rebinding anything.
     */
    public final void bindClickListeners() {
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
    public final AgreementPopup setMessage(@NotNull String message) {
        Intrinsics.checkNotNullParameter(message, "string");
        // The message is parsed as HTML. From API 24 the compact mode is used, which separates
        // block elements with single line breaks; older versions use the one-argument overload.
        if (Build.VERSION.SDK_INT >= 24) {
            this.messageText.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            this.messageText.setText(Html.fromHtml(message));
        }
        return this;
    }

    @NotNull
    public final AgreementPopup setMessageStart(int gravity) {
        // The gravity argument is ignored; the text is always left-aligned.
        this.messageText.setGravity(Gravity.LEFT);
        return this;
    }
}
