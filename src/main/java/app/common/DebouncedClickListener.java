/*
 * Drops clicks that arrive under 1000 ms after the last accepted one and forwards the rest to
 * onSafeClick. For example, a click accepted at 5000 means 5600 is dropped and 6000 is accepted.
 */
package app.common;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public long lastClickTime;

    public DebouncedClickListener() {
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= 1000) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);

}
