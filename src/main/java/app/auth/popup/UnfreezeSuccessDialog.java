package app.auth.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;

public final class UnfreezeSuccessDialog extends r.a.c {

    public final TextView knowView;

    public UnfreezeSuccessDialog(Context context) {
        super(context);
        l0(Gravity.CENTER);
        View knowView = C(R.id.tvKnow);
        this.knowView = (TextView) knowView;
        e0(false);
        initListeners();
    }

    @Override
    public View b() {
        View view = x(R.layout.auth_unfreeze_auth_success_popup);
        return view;
    }

    public final void initListeners() {
        knowView.setOnClickListener(view -> {
            // y() runs before the "/app/main" route is opened.
            y();
            h.b.a.a.e.a.c().a("/app/main").A();
        });
    }
}
