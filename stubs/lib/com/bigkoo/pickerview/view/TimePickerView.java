// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview; the library is not served by any registry).
// Shows the custom layout given to TimePickerBuilder.setLayoutRes above one NumberPicker per column that the type
// array asks for (year, month, day), kept inside the range; returnData() hands the chosen Date to the listener.
package com.bigkoo.pickerview.view;

import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener timeSelectListener;
    private final Calendar start;
    private final Calendar end;
    /** The date shown; columns that are not drawn keep the value of the start date given to setDate. */
    private final Calendar current;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.outSideCancelable);
        this.timeSelectListener = builder.timeSelectListener;
        this.start = copyOrDefault(builder.startDate, 1900, Calendar.JANUARY, 1);
        this.end = copyOrDefault(builder.endDate, 2100, Calendar.DECEMBER, 31);
        this.current = Calendar.getInstance();
        if (builder.date != null) {
            current.setTimeInMillis(builder.date.getTimeInMillis());
        }
        clampToRange();

        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        }

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER_HORIZONTAL);
        contentContainer.addView(wheels, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        boolean[] type = builder.type != null ? builder.type : new boolean[]{true, true, true};
        // Only the first three type entries are read, so the hour, minute and second columns that
        // the library draws when asked for never appear, and those fields keep whatever current
        // already holds.
        yearPicker = shown(type, 0) ? addPicker(wheels, builder, "%d年") : null;
        monthPicker = shown(type, 1) ? addPicker(wheels, builder, "%02d月") : null;
        dayPicker = shown(type, 2) ? addPicker(wheels, builder, "%02d日") : null;
        refreshPickers();
    }

    /** Hands the date now shown to the OnTimeSelectListener given to the builder. */
    public void returnData() {
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(current.getTime(), null);
        }
    }

    private static boolean shown(boolean[] type, int index) {
        return index < type.length && type[index];
    }

    private static Calendar copyOrDefault(Calendar source, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        if (source != null) {
            calendar.setTimeInMillis(source.getTimeInMillis());
        } else {
            calendar.clear();
            calendar.set(year, month, day);
        }
        return calendar;
    }

    private NumberPicker addPicker(LinearLayout wheels, TimePickerBuilder builder, String format) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(value -> String.format(format, value));
        // Text colour and size reach the pickers only from Android 10 on, where NumberPicker has
        // these setters; on older versions the platform look stays, whereas the library's own
        // wheels apply both on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (builder.textColorCenter != 0) {
                picker.setTextColor(builder.textColorCenter);
            }
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        picker.setOnValueChangedListener((p, oldValue, newValue) -> onWheelChanged());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        wheels.addView(picker, params);
        return picker;
    }

    private void onWheelChanged() {
        int year = yearPicker != null ? yearPicker.getValue() : current.get(Calendar.YEAR);
        int month = monthPicker != null ? monthPicker.getValue() - 1 : current.get(Calendar.MONTH);
        int day = dayPicker != null ? dayPicker.getValue() : current.get(Calendar.DAY_OF_MONTH);
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(Calendar.YEAR, year);
        current.set(Calendar.MONTH, month);
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clampToRange();
        refreshPickers();
    }

    private void clampToRange() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        } else if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private void refreshPickers() {
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH);
        boolean startYear = year == start.get(Calendar.YEAR);
        boolean endYear = year == end.get(Calendar.YEAR);
        boolean startMonth = startYear && month == start.get(Calendar.MONTH);
        boolean endMonth = endYear && month == end.get(Calendar.MONTH);
        setRange(yearPicker, start.get(Calendar.YEAR), end.get(Calendar.YEAR), year);
        setRange(monthPicker, startYear ? start.get(Calendar.MONTH) + 1 : 1,
                endYear ? end.get(Calendar.MONTH) + 1 : 12, month + 1);
        setRange(dayPicker, startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? end.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH),
                current.get(Calendar.DAY_OF_MONTH));
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        if (picker == null) {
            return;
        }
        // Change the bounds in an order that never leaves min above max.
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setValue(value);
    }
}
