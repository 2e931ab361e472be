// Stand-in for Android-PickerView's OnDismissListener (com.bigkoo.pickerview; the library is not served by any registry).
package com.bigkoo.pickerview.listener;

/** Called when a picker is dismissed; the argument is the picker itself. */
public interface OnDismissListener {
    void onDismiss(Object o);
}
