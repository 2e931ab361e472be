package app.auth.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R$id;
import com.galbevo.auth.R$layout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbase.widget.SignNameView;

import app.util.ToastUtils;
import k.s_2;
import k.z.c.l_2;

/**
 * Bottom dialog for drawing a signature and handing it to a callback as a bitmap.
 */
public final class SignNameDialog extends r.a.c {
    public final HcTextView closeView;
    public l_2<? super Bitmap, s_2> onSignedCallback;
    public final TextView resetView;
    public final SignNameView signNameView;
    public final TextView submitView;

    public SignNameDialog(Context context) {
        super(context);
        this.resetView = (TextView) C(R$id.tvReset);
        this.submitView = (TextView) C(R$id.tvSubmit);
        this.signNameView = (SignNameView) C(R$id.snvName);
        this.closeView = (HcTextView) C(R$id.ivClose);
        l0(Gravity.BOTTOM);
        e0(false);
        initListeners();
    }

    public final void initListeners() {
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SignNameDialog.this.y();
            }
        });
        this.resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SignNameDialog.this.signNameView.clear();
            }
        });
        this.submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // An empty signature is rejected with a toast, and the dialog stays up.
                if (SignNameDialog.this.signNameView.isEmpty()) {
                    ToastUtils.show("\u8bf7\u7b7e\u540d\u540e\u63d0\u4ea4");
                    return;
                }
                // The signature is captured and delivered before y() is called.
                SignNameDialog.this.deliverSignature();
                SignNameDialog.this.y();
            }
        });
    }

    @Override
    public View b() {
        View view = x(R$layout.auth_sign_name_view);
        return view;
    }

    public final Bitmap captureView(View view) {
        // The bitmap matches the view's current size. Bitmap.createBitmap throws
        // IllegalArgumentException if the view has not been laid out and its width or height is 0.
        Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        view.draw(canvas);
        return createBitmap;
    }

    public final void deliverSignature() {
        l_2<? super Bitmap, s_2> function1 = this.onSignedCallback;
        // With no callback set, nothing is captured and the signature is dropped.
        if (function1 != null) {
            s_2 unit = function1.d(captureView(this.signNameView));
        }
    }

    /**
     * Replaces any earlier callback and then calls n0().
     */
    public final void setOnSignedListener(l_2<? super Bitmap, s_2> function1) {
        this.onSignedCallback = function1;
        n0();
    }
}
