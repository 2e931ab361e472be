/*
 * Centered popup confirming a successful unfreeze. Its single button closes it and opens the
 * "/app/main" route through ARouter.
 */
package app.auth.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;

public final class UnfreezeSuccessDialog extends razerdp.basepopup.BasePopupWindow {

    public final TextView knowView;

    public UnfreezeSuccessDialog(Context context) {
        super(context);
        setPopupGravity(Gravity.CENTER);
        this.knowView = findViewById(R.id.tvKnow);
        // Touches outside the popup are ignored, so the user must tap the button, which closes it
        // and opens the main route.
        setAllowDismissWhenTouchOutside(false);
        initListeners();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.auth_unfreeze_auth_success_popup);
    }

    public final void initListeners() {
        knowView.setOnClickListener(view -> {
            // dismiss() runs before the "/app/main" route is opened.
            dismiss();
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/main").navigation();
        });
    }
}
