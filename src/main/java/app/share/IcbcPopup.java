/*
 * Centered popup telling the user that a named bank card cannot be used for settlement, with close
 * and agree buttons that each run an optional Kotlin callback. The constructor finds the three
 * views and wires their clicks, and callers chain setCardName, setCloseCallback and
 * setAgreeCallback before showing it. The clicks only invoke the callbacks, so dismissing the
 * popup is left to them.
 */
package app.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbase.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;
import kotlin.jvm.functions.Function0;

public final class IcbcPopup extends BasePopupWindow {

    /**
     * Both callbacks are read when a button is clicked, so setting them after construction still
     * takes effect; a null callback makes its button do nothing.
     */
    public Function0<Unit> closeCallback;
    public Function0<Unit> agreeCallback;

    public TextView agreeButton;

    public TextView closeButton;

    public TextView tipsText;

    public IcbcPopup(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");

        // Neither back press nor outside touch is expected to dismiss this popup; the close and
        // agree buttons are the way out.
        setPopupGravity(Gravity.CENTER);
        setAllowDismissWhenTouchOutside(false);
        // Each lookup is followed by checkNotNullExpressionValue, which throws if the content view
        // lacks that id.
        this.agreeButton = this.findViewById(R.id.tvAgree);
        Intrinsics.checkNotNullExpressionValue(this.agreeButton, "findViewById(R.id.tvAgree)");
        this.closeButton = findViewById(R.id.rlClose);
        Intrinsics.checkNotNullExpressionValue(this.closeButton, "findViewById(R.id.rlClose)");
        this.tipsText = findViewById(R.id.tvTips);
        Intrinsics.checkNotNullExpressionValue(this.tipsText, "findViewById(R.id.tvTips)");
        setBackPressEnable(false);
        this.initListeners();
    }

    @Override
    public View onCreateContentView() {
        View v = createPopupById(R.layout.common_popup_icbc);
        Intrinsics.checkNotNullExpressionValue(v, "createPopupById(R.layout.common_popup_icbc)");
        return v;
    }

    public final void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function0 callback = IcbcPopup.this.closeCallback;
                if (callback != null) {
                    callback.invoke();
                }

            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function0 callback = IcbcPopup.this.agreeCallback;
                if (callback != null) {
                    callback.invoke();
                }

            }
        });
    }

    /**
     * Returns this so the setters can be chained.
     */
    public final IcbcPopup setCloseCallback(Function0<Unit> callback) {
        this.closeCallback = callback;
        return this;
    }

    public final IcbcPopup setAgreeCallback(Function0<Unit> callback) {
        this.agreeCallback = callback;
        return this;
    }

    /**
     * Fills the tip with a fixed Chinese sentence saying that cardName cards are not yet supported
     * for settlement and asking for another bank's card. A null cardName throws at the check.
     */
    public final IcbcPopup setCardName(String cardName) {
        Intrinsics.checkNotNullParameter(cardName, "string");
        this.tipsText.setText("目前" + cardName + "卡暂不支持结算，请更换其它银行结算卡！");
        return this;
    }

}
