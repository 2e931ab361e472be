package app.auth.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galbevo.auth.R$id;
import com.galbevo.auth.R$layout;

/**
 * Bottom popup with three rows (take photo, album, cancel).
 */
public final class PhotoPickerPopup extends r.a.c {
    @Override
    public View b() {
        View view = x(R$layout.auth_select_photo_bottom_popup);
        return view;
    }

    /**
     * All three rows share one listener, which must tell them apart by view id.
     */
    public final void setOnClickListeners(View.OnClickListener onClickListener) {
        C(R$id.rl_take_photo).setOnClickListener(onClickListener);
        C(R$id.rl_album).setOnClickListener(onClickListener);
        C(R$id.rl_cancel).setOnClickListener(onClickListener);
    }

    public PhotoPickerPopup(Context context) {
        super(context);
        l0(Gravity.BOTTOM);
        e0(true);
        g0(true);
    }
}
