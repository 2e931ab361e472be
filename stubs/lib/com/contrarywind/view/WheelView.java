// Stand-in for Android-PickerView's WheelView (com.contrarywind.view; the library is not served by any registry).
// Written from the app's calls. The wheel is a column of five rows: the chosen item in the middle between two divider
// lines, two neighbours above and below in the outer colour. Dragging up or down moves the choice one item per row
// height; tapping a row chooses that item. Each change of choice by the person is reported to the
// OnItemSelectedListener. A cyclic wheel wraps around at both ends.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Built as a LinearLayout of TextViews, unlike the library's WheelView, which is a single View
 * that paints its items itself with a curved 3D look.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ROWS = 5;

    private final TextView[] rows = new TextView[VISIBLE_ROWS];
    private final Paint dividerPaint = new Paint();
    private final int touchSlop;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private boolean cyclic = true;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private float downY;
    private float dragged;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        int rowHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            final int offset = i - VISIBLE_ROWS / 2;
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, offset == 0 ? 18 : 16);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (offset != 0) {
                        moveBy(offset);
                    }
                }
            });
            rows[i] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
        refresh();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        refresh();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Chooses the item at index without telling the listener (as when the app sets the wheel). */
    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            currentItem = 0;
        } else {
            currentItem = Math.max(0, Math.min(index, count - 1));
        }
        refresh();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        refresh();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        refresh();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        refresh();
    }

    /**
     * The size is taken in sp, with the outer rows at nine tenths of it; the library multiplies
     * the number by screen density instead.
     */
    public void setTextSize(float size) {
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            rows[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, i == VISIBLE_ROWS / 2 ? size : size * 0.9f);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Moves the choice by steps items (negative: up), as the person does, and reports the new choice. */
    private void moveBy(int steps) {
        int count = count();
        if (count == 0 || steps == 0) {
            return;
        }
        int target = currentItem + steps;
        if (cyclic) {
            target = ((target % count) + count) % count;
        } else {
            target = Math.max(0, Math.min(target, count - 1));
        }
        if (target == currentItem) {
            return;
        }
        currentItem = target;
        refresh();
        if (listener != null) {
            // Reported at once for each move event that crosses a row height, so one drag can
            // report several times; the library reports once, after the wheel has settled.
            listener.onItemSelected(currentItem);
        }
    }

    private void refresh() {
        int count = count();
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int offset = i - VISIBLE_ROWS / 2;
            int index = currentItem + offset;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            boolean shown = count > 0 && index >= 0 && index < count;
            rows[i].setText(shown ? textOf(adapter.getItem(index)) : "");
            rows[i].setTextColor(offset == 0 ? textColorCenter : textColorOut);
        }
        invalidate();
    }

    private static String textOf(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item.toString();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        TextView middle = rows[VISIBLE_ROWS / 2];
        canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), dividerPaint);
        canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), dividerPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragged = 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rowHeight = rows[0].getHeight() > 0 ? rows[0].getHeight() : 1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                dragged += downY - event.getY();
                downY = event.getY();
                // Dragging up by a row height shows the next item.
                int steps = (int) (dragged / rowHeight);
                if (steps != 0) {
                    dragged -= steps * rowHeight;
                    moveBy(steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger stops the wheel where it is, with no fling or snap-back
                // animation as in the library.
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
