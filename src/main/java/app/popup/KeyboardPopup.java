package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.widget.KeyBoardPwdView;

import k.z.d.Intrinsics;

import r.a.BasePopupWindow;

/**
 * Bottom popup hosting the password keyboard view.
 */
public final class KeyboardPopup extends BasePopupWindow {

    public KeyboardClickListener keyboardListener;

    public KeyboardPopup(Context context) {
        super(context);
        l0(Gravity.BOTTOM);
        // These calls run in the constructor, before the popup is shown, so they act as its
        // initial settings.
        h0(null);
        e0(false);
        f0(false);
    }

    public Animation U() {
        // Shows by sliding in over 500 ms; W() reverses the same slide to dismiss.
        Animation animation = M(0.0F, 1.0F, 500);
        Intrinsics.d(animation, "getTranslateVerticalAnimation(0f, 1f, 500)");
        return animation;
    }

    public Animation W() {
        Animation animation = M(1.0F, 0.0F, 500);
        Intrinsics.d(animation, "getTranslateVerticalAnimation(1f, 0f, 500)");
        return animation;
    }

    public View b() {
        View view = x(R.layout.business_popup_keyboard);
        Intrinsics.d(view, "createPopupById(R.layout.business_popup_keyboard)");
        return view;
    }

    /**
     * The listener is kept here and also handed to the keyboard view, which delivers the key
     * presses.
     */
    public final void setKeyboardListener(KeyboardClickListener listener) {
        this.keyboardListener = listener;
        ((KeyBoardPwdView) C(R.id.keyBoard)).setKeyBoardClickListener(listener);
    }


}
