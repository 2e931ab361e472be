/*
 * Builds all twelve keys in the constructor as TextViews in a three-column grid; the grid's grey
 * background shows through each key's half-dp margins as the lines between keys. Every key's click
 * handler reads the single listener field when clicked, so a listener set after construction still
 * reaches all keys.
 */
package com.galbevo.commonbusiness.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import app.popup.KeyboardClickListener;

/**
 * Numeric key pad for entering a password or SMS code: keys 1-9, then an empty key, 0 and delete.
 * A digit key reports its digit to the KeyboardClickListener, the delete key reports -1.
 */
public class KeyBoardPwdView extends GridLayout {

    public static final int KEY_DELETE = -1;

    private KeyboardClickListener listener;

    public KeyBoardPwdView(Context context) {
        this(context, null);
    }

    public KeyBoardPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setColumnCount(3);
        setBackgroundColor(0xFFD1D5DB);
        // Integer.MIN_VALUE marks the blank key because it can be neither a digit nor KEY_DELETE;
        // read in threes, the array fills the rows 1-3, 4-6, 7-9 and blank, 0, delete.
        int[] keys = {1, 2, 3, 4, 5, 6, 7, 8, 9, Integer.MIN_VALUE, 0, KEY_DELETE};
        for (int key : keys) {
            addKey(context, key);
        }
    }

    private void addKey(Context context, final int key) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setTextColor(0xFF272323);
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics()));
        int gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics()));
        // Zero width with column weight 1 shares the row equally among the three columns.
        LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
        params.width = 0;
        params.height = height;
        params.setMargins(gap, gap, gap, gap);
        // The blank key gets no text and no click listener, and the grid's grey so it blends into
        // the background.
        if (key == Integer.MIN_VALUE) {
            // The blank key left of 0.
            view.setBackgroundColor(0xFFD1D5DB);
        } else {
            view.setBackgroundColor(Color.WHITE);
            view.setText(key == KEY_DELETE ? "删除" : String.valueOf(key));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onKeyClick(key);
                }
            });
        }
        addView(view, params);
    }

    public void setKeyBoardClickListener(KeyboardClickListener listener) {
        this.listener = listener;
    }
}
