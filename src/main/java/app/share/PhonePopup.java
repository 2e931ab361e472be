/*
 * Bottom-anchored popup built from the common_phone_popup layout that closes on an outside touch
 * or a tap on its cancel image.
 */
package app.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.galbevo.commonbase.R;

import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;

public final class PhonePopup extends BasePopupWindow {
    /**
     * Looked up and given its click handler in the constructor; being final, it always refers to
     * that one view.
     */
    public final ImageView cancelImage;

    public PhonePopup(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // Requires the popup layout returned by onCreateContentView() to contain R.id.imgCancel.
        cancelImage = findViewById(R.id.imgCancel);
        setPopupGravity(Gravity.BOTTOM);
        setAllowDismissWhenTouchOutside(true);
        initListeners();
    }

    /**
     * Supplies the layout whose views the constructor looks up.
     */
    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.common_phone_popup);
        Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.common_phone_popup)");
        return view;
    }

    public final void initListeners() {
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The cancel image calls dismiss(), with no other action.
                dismiss();
            }
        });
    }
}
