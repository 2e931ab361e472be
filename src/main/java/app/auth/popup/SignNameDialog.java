/*
 * Bottom popup where the user draws a signature and submits it as a bitmap. setOnSignedListener
 * stores a callback and shows the popup. Close dismisses it and reset clears the drawing. Submit
 * warns when nothing is drawn; otherwise it renders the signature view into an ARGB_8888 bitmap,
 * passes the bitmap to the callback and dismisses. Outside touches do not close it, so a stray tap
 * does not throw away a drawing.
 */
package app.auth.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbase.widget.SignNameView;

import app.util.ToastUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SignNameDialog extends razerdp.basepopup.BasePopupWindow {
    public final HcTextView closeView;
    /**
     * Null until setOnSignedListener runs. With no callback, submit still dismisses the popup, but
     * no bitmap is drawn at all.
     */
    public Function1<? super Bitmap, Unit> onSignedCallback;
    public final TextView resetView;
    public final SignNameView signNameView;
    public final TextView submitView;

    public SignNameDialog(Context context) {
        super(context);
        this.resetView = findViewById(R.id.tvReset);
        this.submitView = findViewById(R.id.tvSubmit);
        this.signNameView = findViewById(R.id.snvName);
        this.closeView = findViewById(R.id.ivClose);
        setPopupGravity(Gravity.BOTTOM);
        setAllowDismissWhenTouchOutside(false);
        initListeners();
    }

    public final void initListeners() {
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SignNameDialog.this.dismiss();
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
                // An empty signature shows a toast and returns early, which leaves the dialog open
                // so the user can keep drawing.
                if (SignNameDialog.this.signNameView.isEmpty()) {
                    ToastUtils.showShort("\u8bf7\u7b7e\u540d\u540e\u63d0\u4ea4");
                    return;
                }
                // The signature is captured and delivered before dismiss() is called.
                SignNameDialog.this.deliverSignature();
                SignNameDialog.this.dismiss();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.auth_sign_name_view);
    }

    /**
     * Draws the view at its current laid-out size into a new bitmap. A view whose width or height
     * is zero makes createBitmap throw.
     */
    public final Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public final void deliverSignature() {
        Function1<? super Bitmap, Unit> callback = this.onSignedCallback;
        if (callback != null) {
            callback.invoke(captureView(this.signNameView));
        }
    }

    /**
     * Replaces any earlier callback and then calls showPopupWindow().
     */
    public final void setOnSignedListener(Function1<? super Bitmap, Unit> listener) {
        this.onSignedCallback = listener;
        showPopupWindow();
    }
}
