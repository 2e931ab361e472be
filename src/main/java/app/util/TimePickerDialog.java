package app.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbase.R;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TimePickerDialog {

    public Calendar selectedDate;
    public TimePickerDialog.TimePickerListener listener;
    public h.d.a.f.b timePicker;

    public final h.d.a.f.b getTimePicker() {
        return this.timePicker;
    }

    public final TimePickerDialog.TimePickerListener getListener() {
        return this.listener;
    }

    public final void setListener( TimePickerDialog.TimePickerListener listener) {
        this.listener = listener;
    }

public TimePickerDialog( Context context, boolean limitStart) {
    initPicker(context, limitStart);
}
    public TimePickerDialog(Context context, boolean limitStart, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask marks limitStart as omitted, so it falls back to false.
        this(context, (mask & 2) != 0 ? false : limitStart);
    }

   public void initPicker( Context context, boolean limitStart) {
        selectedDate = Calendar.getInstance();
        boolean limitTime = limitStart;
        Calendar startDate = Calendar.getInstance();
        if (limitTime) {
            // When limited, the picker starts six months back; otherwise it starts from a fixed
            // date, with month 3 meaning April because Calendar months start at 0.
            startDate.setTime(DateUtils.getSixMonthsAgo());
        } else {
            startDate.set(2022, 3, 1);
        }
        h.d.a.b.a builder = new h.d.a.b.a(context, new h.d.a.d.e_2() {
           @Override
           public void a( Date date,  View v) {
                TimePickerListener timeListener = getListener();
                if (timeListener != null) {
                    timeListener.onTimeSelect(date, v);
                }

            }
        });
        builder.c(selectedDate);
        // The range ends at the current moment, so future dates cannot be chosen.
        builder.h(startDate, selectedDate);
        // Year and month always show; the day column shows only when limitStart is true.
        builder.k(new boolean[]{true, true, limitTime, false, false, false});
        builder.d(f.j.b.b.b(context, R.color.common_line));
        builder.i(f.j.b.b.b(context, R.color.common_color_FF272323));
        builder.j(f.j.b.b.b(context, R.color.common_color_FF9B9B9B));
        builder.b(16);
        builder.f(2.5F);
        builder.g(true);
        builder.e(R.layout.custom_time_pick_view, new h.d.a.d.a() {
           @Override
           public final void a( View it) {
                TextView tvFinish = it.findViewById(R.id.tv_finish);
                TextView tvCancel = it.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // A() is called before f() so the selection is delivered before the picker
                        // closes.
                        getTimePicker().A();
                        getTimePicker().f();
                        TimePickerDialog.TimePickerListener timeListener = getListener();
                        if (timeListener != null) {
                            timeListener.onConfirm();
                        }

                    }
                });
                tvCancel.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        getTimePicker().f();
                        TimePickerDialog.TimePickerListener timeListener = getListener();
                        if (timeListener != null) {
                            timeListener.onCancel();
                        }

                    }
                });
            }
        });
        h.d.a.f.b picker = builder.a();
        this.timePicker = picker;

        // This dismiss callback also calls onCancel, so a cancel press may report onCancel twice.
        picker.s(new h.d.a.d.c() {
           @Override
           public final void a(Object o) {
                TimePickerDialog.TimePickerListener timeListener = getListener();
                if (timeListener != null) {
                    timeListener.onCancel();
                }

            }
        });
    }

    public final void notifySelected() {
        TimePickerDialog.TimePickerListener timeListener = this.listener;
        if (timeListener != null) {
            // selectedDate is never updated from the picker here, so this reports the month of
            // creation as yyyyMM.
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
