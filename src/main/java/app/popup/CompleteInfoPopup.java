/*
 * Centered popup showing an HTML message, a tip line and two text buttons. The constructor looks
 * up the four views and wires both buttons once; the chainable setters then fill in text and store
 * the actions. Because clicks read the action fields when they happen, setters may run before or
 * after the popup is shown. A click only runs the stored action and does not dismiss the popup by
 * itself.
 */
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

public final class CompleteInfoPopup extends BasePopupWindow {

    public TextView messageView;
    public TextView completeView;
    public TextView closeView;
    /**
     * Both actions may stay null; each click listener checks its field before invoking.
     */
    public Function0<Unit> closeAction;
    public Function0<Unit> completeAction;
    public TextView tipsView;

    public CompleteInfoPopup(Context context) {
        super(context);

        // Views are looked up right after super, which is expected to have inflated the layout
        // from onCreateContentView(). Each lookup fails fast if an id is missing.
        setPopupGravity(Gravity.CENTER);
        messageView = findViewById(R.id.tvMessage);
        Intrinsics.checkNotNullExpressionValue(messageView, "findViewById(R.id.tvMessage)");
        // The rlComplete and rlClose views go into TextView fields, so the layout must declare
        // these ids as TextViews.
        completeView = findViewById(R.id.rlComplete);
        Intrinsics.checkNotNullExpressionValue(completeView, "findViewById(R.id.rlComplete)");
        closeView = findViewById(R.id.rlClose);
        Intrinsics.checkNotNullExpressionValue(closeView, "findViewById(R.id.rlClose)");
        tipsView = findViewById(R.id.tvTips);
        Intrinsics.checkNotNullExpressionValue(tipsView, "findViewById(R.id.tvTips)");

        bindClickListeners();
    }

    /**
     * Returns this for chaining. text must be non-null or checkNotNullParameter throws, while a
     * null action leaves the button showing its text but doing nothing.
     */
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


    /**
     * The text is parsed as HTML, so markup such as <b> is rendered as styling rather than shown
     * literally.
     */
    public final CompleteInfoPopup setMessageHtml(String html) {
        Intrinsics.checkNotNullParameter(html, "string");
        // On N and above, FROM_HTML_MODE_COMPACT is passed to fromHtml; older versions use the
        // legacy single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        } else {
            messageView.setText(Html.fromHtml(html));
        }
        return this;
    }

    public final CompleteInfoPopup setTipsText(String tips) {
        Intrinsics.checkNotNullParameter(tips, "string");
        tipsView.setText(tips);
        return this;
    }

    /**
     * Only left-aligns the message; nothing here restores the previous gravity.
     */
    public final CompleteInfoPopup setMessageLeft() {
        messageView.setGravity(Gravity.LEFT);
        return this;
    }

    /**
     * Called from the constructor; calling it again just replaces both listeners with equivalent
     * ones.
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

    /**
     * Supplies the layout the constructor searches, so it must keep the ids tvMessage, rlComplete,
     * rlClose and tvTips.
     */
    public View onCreateContentView() {
        View v = createPopupById(R.layout.popup_complete_info_tip);
        Intrinsics.checkNotNullExpressionValue(v, "createPopupById(R.layout.popup_complete_info_tip)");
        return v;
    }

}
