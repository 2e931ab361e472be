/*
 * Centered popup that shows a message with a single confirm button and runs an optional callback
 * when that button is tapped. showMessage sets the text, the button label and the callback, then
 * shows the popup. The click handler wired in the constructor dismisses first and only then
 * invokes the callback.
 */
package app.machine.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.machine.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import razerdp.basepopup.BasePopupWindow;

public final class BindSnSuccessPopup extends BasePopupWindow {
    public TextView messageView;
    public TextView confirmButton;
    /**
     * Replaced on every showMessage call. It may be null, in which case a tap only dismisses.
     */
    public Function0<Unit> confirmCallback;

    @Override
    public View onCreateContentView() {
        return this.createPopupById(R.layout.machine_bind_sn_success_pupop);
    }

    public final void bindClick() {
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dismiss();
                Function0 callback = confirmCallback;
                if(callback != null) {
                    callback.invoke();
                }

            }
        });
    }

    public final void showMessage(String message, String btnText, Function0<Unit> click) {
        this.messageView.setText(message);
        this.confirmButton.setText(btnText);
        this.confirmCallback = click;
        this.showPopupWindow();
    }

    public BindSnSuccessPopup(Context context) {
        super(context);
        this.messageView = this.findViewById(R.id.tvInfo);
        this.confirmButton = this.findViewById(R.id.tvKnow);
        this.setPopupGravity(Gravity.CENTER);
        // Touching outside is ignored; the confirm button's handler is what calls dismiss here.
        this.setAllowDismissWhenTouchOutside(false);
        this.bindClick();
    }

    // Kotlin default-arguments entry: bit 2 of the mask selects the default button text.
    public static void showWithDefaults(BindSnSuccessPopup popup, String message, String btnText, Function0 click, int mask, Object marker) {
        // Only bit 2 is checked: with mask 2 the passed btnText is replaced by a fixed default
        // label, and with mask 0 it is kept. The message and click arguments always pass through
        // unchanged.
        if ((mask & 2) != 0) {
            btnText = "知道了";
        }

        popup.showMessage(message, btnText, click);
    }

    public static final Function0 getConfirmCallback(BindSnSuccessPopup popup) {
        return popup.confirmCallback;
    }

}
