package app.popup;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbusiness.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import razerdp.basepopup.BasePopupWindow;

/**
 * Centered dialog with a message, tips text and two buttons. The setters return this so they can
 * be chained.
 */
public final class CompleteInfoPopup extends BasePopupWindow {

    public TextView messageView;
    public TextView completeView;
    public TextView closeView;
    public Function0<Unit> closeAction;
    public Function0<Unit> completeAction;
    public TextView tipsView;

    public CompleteInfoPopup(Context context) {
        super(context);

        // Views are looked up right after super, which is expected to have inflated the layout
        // from b(). Each lookup fails fast if an id is missing.
        setPopupGravity(Gravity.CENTER);
        View mContentView = findViewById(R.id.tvMessage);
        Intrinsics.checkNotNullExpressionValue(mContentView, "findViewById(R.id.tvMessage)");
        messageView = (TextView) mContentView;
        // The rlComplete and rlClose views are cast to TextView, so the layout must declare these
        // ids as TextViews.
        View rlComplete = findViewById(R.id.rlComplete);
        Intrinsics.checkNotNullExpressionValue(rlComplete, "findViewById(R.id.rlComplete)");
        completeView = (TextView) rlComplete;
        View close = findViewById(R.id.rlClose);
        Intrinsics.checkNotNullExpressionValue(close, "findViewById(R.id.rlClose)");
        closeView = (TextView) close;
        View tvTips = findViewById(R.id.tvTips);
        Intrinsics.checkNotNullExpressionValue(tvTips, "findViewById(R.id.tvTips)");
        tipsView = (TextView) tvTips;

        bindClickListeners();
    }

    public final CompleteInfoPopup setCloseButton(String text, Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(text, "text");
        closeAction = action;
        closeView.setText(text);
        return this;
    }

    public final CompleteInfoPopup setCompleteButton(String text, Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(text, "text");
        completeView.setText(text);
        completeAction = action;
        return this;
    }


    public final CompleteInfoPopup setMessageHtml(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        // On N and above, flag 63 is passed to fromHtml; older versions use the legacy
        // single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageView.setText(Html.fromHtml(string, 63));
        } else {
            messageView.setText(Html.fromHtml(string));
        }
        return this;
    }

    public final CompleteInfoPopup setTipsText(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        tipsView.setText(string);
        return this;
    }

    public final CompleteInfoPopup setMessageLeft() {
        messageView.setGravity(Gravity.LEFT);
        return this;
    }

    /**
     * Actions are read when the click happens, so setters called after construction still take
     * effect. A null action makes the button do nothing.
     */
    public final void bindClickListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function0 action = closeAction;
                if (action != null) {
                    action.invoke();
                }
            }
        });
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function0 action = completeAction;
                if (action != null) {
                    action.invoke();
                }
            }
        });
    }

    public View onCreateContentView() {
        View v = createPopupById(R.layout.popup_complete_info_tip);
        Intrinsics.checkNotNullExpressionValue(v, "createPopupById(R.layout.popup_complete_info_tip)");
        return v;
    }

}
