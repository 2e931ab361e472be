/*
 * Bottom popup hosting a KeyBoardPwdView that slides in and out vertically. An outside touch does
 * not dismiss it, and it does not intercept touch events. setKeyboardListener stores the listener
 * and hands it to the keyboard view.
 */
package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.widget.KeyBoardPwdView;

import kotlin.jvm.internal.Intrinsics;

import razerdp.basepopup.BasePopupWindow;

public final class KeyboardPopup extends BasePopupWindow {

    public KeyboardClickListener keyboardListener;

    public KeyboardPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        // A null background leaves no backdrop drawable behind the keyboard.
        setBackground(null);
        setAllowDismissWhenTouchOutside(false);
        setAllowInterceptTouchEvent(false);
    }

    public Animation onCreateDismissAnimation() {
        // The show animation slides in over 500 ms; this reverses the same slide to dismiss.
        Animation animation = getTranslateVerticalAnimation(0.0F, 1.0F, 500);
        Intrinsics.checkNotNullExpressionValue(animation, "getTranslateVerticalAnimation(0f, 1f, 500)");
        return animation;
    }

    public Animation onCreateShowAnimation() {
        Animation animation = getTranslateVerticalAnimation(1.0F, 0.0F, 500);
        Intrinsics.checkNotNullExpressionValue(animation, "getTranslateVerticalAnimation(1f, 0f, 500)");
        return animation;
    }

    public View onCreateContentView() {
        View view = createPopupById(R.layout.business_popup_keyboard);
        Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.business_popup_keyboard)");
        return view;
    }

    /**
     * The view is looked up on each call, so the layout must hold a KeyBoardPwdView with id
     * keyBoard or this call throws.
     */
    public final void setKeyboardListener(KeyboardClickListener listener) {
        this.keyboardListener = listener;
        ((KeyBoardPwdView) findViewById(R.id.keyBoard)).setKeyBoardClickListener(listener);
    }


}
