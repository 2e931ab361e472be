/*
 * Contract for showing a dialog in a context, updating its message, then dismissing it.
 */
package app.ocr.callback;

import android.content.Context;

public interface DialogCallback {

    void showIn(Context context);

    void setMessage(String message);

    void dismiss();

}
