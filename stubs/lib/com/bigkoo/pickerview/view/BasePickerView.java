// Stand-in for Android-PickerView's BasePickerView (com.bigkoo.pickerview; the library is not served by any registry).
// A Dialog at the bottom of the screen whose content the subclass fills; show() and dismiss() open and close it.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.OnDismissListener;

public class BasePickerView {

    protected final Context context;
    protected final Dialog dialog;
    /** Vertical container that the dialog shows. */
    protected final LinearLayout contentContainer;
    private OnDismissListener onDismissListener;

    public BasePickerView(Context context, boolean outSideCancelable) {
        this.context = context;
        this.contentContainer = new LinearLayout(context);
        this.contentContainer.setOrientation(LinearLayout.VERTICAL);
        // This is always a Dialog. The library instead attaches the picker to the activity's decor
        // view unless it is made a dialog.
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(contentContainer);
        this.dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = this.dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Every way of closing (dismiss(), back key, touch outside) reports to the listener once.
        this.dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(BasePickerView.this);
            }
        });
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public BasePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }
}
