// Stand-in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview; the library is not served by any registry).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Receives the date chosen in a TimePickerView when its returnData() is called. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
