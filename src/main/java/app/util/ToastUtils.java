/*
 * Shows toasts through one static Toast, so a new message cancels the one on screen instead of
 * queuing behind it.
 */
package app.util;

import android.widget.Toast;

import app.ui.base.AppContext;

public class ToastUtils {

    public static Toast toast;

    public static Toast makeToast(CharSequence text, int duration) {

        if (toast == null) {
            toast = Toast.makeText(AppContext.getContext(), text, duration);
        } else {
            toast.cancel();
            toast = Toast.makeText(AppContext.getContext(), text, duration);
            // Sets the same text and duration again on the new toast, matching the values makeText
            // already received.
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    public static void showLong(CharSequence text) {
        makeToast(text, Toast.LENGTH_LONG).show();
    }

    public static void showShort(CharSequence text) {
        makeToast(text, Toast.LENGTH_SHORT).show();
    }
}
