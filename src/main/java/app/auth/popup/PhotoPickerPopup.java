/*
 * Bottom-anchored popup built from the photo-choice layout; touching outside it or pressing back
 * dismisses it.
 */
package app.auth.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galbevo.auth.R;

public final class PhotoPickerPopup extends razerdp.basepopup.BasePopupWindow {
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.auth_select_photo_bottom_popup);
    }

    public final void setOnClickListeners(View.OnClickListener onClickListener) {
        // The same listener is set on the take-photo, album and cancel rows, so it has to tell
        // them apart by the clicked view's id.
        findViewById(R.id.rl_take_photo).setOnClickListener(onClickListener);
        findViewById(R.id.rl_album).setOnClickListener(onClickListener);
        findViewById(R.id.rl_cancel).setOnClickListener(onClickListener);
    }

    public PhotoPickerPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        setAllowDismissWhenTouchOutside(true);
        setBackPressEnable(true);
    }
}
