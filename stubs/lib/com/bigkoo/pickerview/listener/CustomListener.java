// Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview; the library is not served by any registry).
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called once with the view inflated from the layout given to setLayoutRes, to wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
