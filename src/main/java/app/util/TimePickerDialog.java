/*
 * Wraps a pickerview TimePickerView that lets the user pick a year and month, plus a day when
 * limitStart is true, within a range ending at the moment of construction. Picks reach the caller
 * through TimePickerListener. Every wheel selection replaces selectedDate and calls onTimeSelect,
 * and the custom Finish button also calls onConfirm. Cancel calls onCancel, and the dismiss
 * listener calls onCancel for any close not preceded by Finish. The owner calls notifySelected to
 * receive the current choice as a yyyyMM string.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galbevo.commonbase.R;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TimePickerDialog {

    public Calendar selectedDate;
    public TimePickerDialog.TimePickerListener listener;
    public TimePickerView timePicker;
    /**
     * Set by Finish before dismissing so the dismiss listener can tell a confirmed close from a
     * cancelled one; the listener clears it again.
     */
    private boolean confirmed;

    public final TimePickerView getTimePicker() {
        return this.timePicker;
    }

    public final TimePickerDialog.TimePickerListener getListener() {
        return this.listener;
    }

    public final void setListener( TimePickerDialog.TimePickerListener listener) {
        this.listener = listener;
    }

/**
 * Builds the picker right away, so the range end is fixed at construction time.
 */
public TimePickerDialog( Context context, boolean limitStart) {
    initPicker(context, limitStart);
}
    public TimePickerDialog(Context context, boolean limitStart, int mask, DefaultConstructorMarker marker) {
        // Default-argument bridge: when mask has bit value 2, limitStart was omitted and becomes
        // false, so mask 2 with limitStart true still gives false.
        this(context, (mask & 2) != 0 ? false : limitStart);
    }

   public void initPicker( Context context, boolean limitStart) {
        selectedDate = Calendar.getInstance();
        boolean limitTime = limitStart;
        Calendar startDate = Calendar.getInstance();
        // Start of the range: DateUtils.getSixMonthsAgo when limited, otherwise a fixed date;
        // Calendar months count from 0.
        if (limitTime) {
            startDate.setTime(DateUtils.getSixMonthsAgo());
        } else {
            startDate.set(2022, 3, 1);
        }
        TimePickerBuilder builder = new TimePickerBuilder(context, new OnTimeSelectListener() {
           @Override
           public void onTimeSelect( Date date,  View v) {
                // A new Calendar: the one set at creation is also the end of the picker's range.
                selectedDate = Calendar.getInstance();
                selectedDate.setTime(date);
                TimePickerListener timeListener = getListener();
                if (timeListener != null) {
                    timeListener.onTimeSelect(date, v);
                }

            }
        });
        builder.setDate(selectedDate);
        // selectedDate serves as both the initial wheel position and the range end, so picks
        // cannot go past the creation moment.
        builder.setRangDate(startDate, selectedDate);
        // Flags are year, month, day, hour, minute, second, so year and month always show and the
        // day wheel follows limitStart.
        builder.setType(new boolean[]{true, true, limitTime, false, false, false});
        builder.setDividerColor(ContextCompat.getColor(context, R.color.common_line));
        builder.setTextColorCenter(ContextCompat.getColor(context, R.color.common_color_FF272323));
        builder.setTextColorOut(ContextCompat.getColor(context, R.color.common_color_FF9B9B9B));
        builder.setContentTextSize(16);
        builder.setLineSpacingMultiplier(2.5F);
        // Tapping outside dismisses without Finish, which the dismiss listener reports as
        // onCancel.
        builder.setOutSideCancelable(true);
        builder.setLayoutRes(R.layout.custom_time_pick_view, new CustomListener() {
           @Override
           public final void customLayout( View it) {
                TextView tvFinish = it.findViewById(R.id.tv_finish);
                TextView tvCancel = it.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // returnData reads the wheels and fires onTimeSelect, so selectedDate and
                        // the listener are updated before onConfirm.
                        getTimePicker().returnData();
                        confirmed = true;
                        getTimePicker().dismiss();
                        TimePickerDialog.TimePickerListener timeListener = getListener();
                        if (timeListener != null) {
                            timeListener.onConfirm();
                        }

                    }
                });
                tvCancel.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        getTimePicker().dismiss();
                        TimePickerDialog.TimePickerListener timeListener = getListener();
                        if (timeListener != null) {
                            timeListener.onCancel();
                        }

                    }
                });
            }
        });
        TimePickerView picker = builder.build();
        this.timePicker = picker;

        picker.setOnDismissListener(new OnDismissListener() {
           @Override
           public final void onDismiss(Object o) {
                // A Finish close only resets the flag; any other close is reported as a cancel.
                if (confirmed) {
                    confirmed = false;
                    return;
                }
                TimePickerDialog.TimePickerListener timeListener = getListener();
                if (timeListener != null) {
                    timeListener.onCancel();
                }

            }
        });
    }

    /**
     * Does nothing when no listener is set.
     */
    public final void notifySelected() {
        TimePickerDialog.TimePickerListener timeListener = this.listener;
        if (timeListener != null) {
            // Reports the last picked month, or the month of creation before any pick, as yyyyMM.
            String month = DateUtils.formatDate(selectedDate != null ? selectedDate.getTime() : null, "yyyyMM");
            timeListener.onDateSelected(month);
        }

    }

    public interface TimePickerListener {
        void onTimeSelect( Date date,  View view);

        void onConfirm();

        void onCancel();

        void onDateSelected( String date);
    }
}
