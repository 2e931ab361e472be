package app.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.galbevo.commonbase.R;

import k.z.d.j_2;

public final class PhonePopup extends r.a.c {
    public final ImageView cancelImage;

    public PhonePopup(Context context) {
        super(context);
        j_2.e(context, "context");
        // Requires the popup layout returned by b() to contain R.id.imgCancel.
        cancelImage = (ImageView) C(R.id.imgCancel);
        l0(Gravity.BOTTOM);
        e0(true);
        initListeners();
    }

    @Override
    public View b() {
        View view = x(R.layout.common_phone_popup);
        j_2.d(view, "createPopupById(R.layout.common_phone_popup)");
        return view;
    }

    public final void initListeners() {
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The cancel image calls y(), with no other action.
                y();
            }
        });
    }
}
