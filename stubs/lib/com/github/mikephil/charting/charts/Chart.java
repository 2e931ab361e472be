// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central): the
// view all charts share: data, description, legend, "no data" text, extra offsets and the grow-in
// animation. Own code, written from the app's calls; it draws the data, nothing interactive.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected Description description = new Description();
    /**
     * The legend keeps its settings but is never drawn in this stub, unlike MPAndroidChart, which
     * draws it by default.
     */
    protected Legend legend = new Legend();
    protected String noDataText = "No chart data available.";
    protected int noDataTextColor = Color.rgb(247, 189, 51);
    protected boolean touchEnabled = true;
    protected float dragDecelerationFrictionCoef = 0.9f;
    /** Extra space around the drawing, in dp. */
    protected float extraLeft, extraTop, extraRight, extraBottom;
    /** Animation progress of the y values, 0..1. */
    protected float phaseY = 1f;
    protected Highlight[] highlighted;

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public T getData() {
        return data;
    }

    /** Sets the data; the caller calls invalidate() (or animates) to show it. */
    public void setData(T data) {
        this.data = data;
        this.highlighted = null;
    }

    public boolean isEmpty() {
        return data == null || data.getDataSetCount() == 0;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataTextColor(int color) {
        this.noDataTextColor = color;
    }

    /**
     * Only stored, as is the friction below: charts in this stub react to no touches, unlike
     * MPAndroidChart.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public void setExtraTopOffset(float offset) {
        extraTop = offset;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeft = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRight = offset;
    }

    /** Clears (null) or sets the highlight, telling no listener. */
    public void highlightValue(Highlight highlight, boolean callListener) {
        // callListener is ignored, and no chart here draws the highlight; MPAndroidChart draws it
        // and, with callListener true, tells the selection listener.
        highlighted = highlight == null ? null : new Highlight[]{highlight};
        invalidate();
    }

    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights;
        invalidate();
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, Easing.Linear);
    }

    /** Grows the values from 0 to their size over the given time. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator((TimeInterpolator) easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseY = 0f;
        animator.start();
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            drawNoData(canvas);
            return;
        }
        drawChart(canvas);
        drawDescription(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    protected void drawNoData(Canvas canvas) {
        if (noDataText == null || noDataText.isEmpty()) {
            return;
        }
        textPaint.setColor(noDataTextColor);
        textPaint.setTextSize(sp(12f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
    }

    protected void drawDescription(Canvas canvas) {
        if (description == null || !description.isEnabled() || description.getText() == null) {
            return;
        }
        textPaint.setColor(description.getTextColor());
        textPaint.setTextSize(sp(description.getTextSize()));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        float x = description.isPositionSet() ? description.getX() : getWidth() - getPaddingRight() - dp(5f);
        float y = description.isPositionSet() ? description.getY() : getHeight() - getPaddingBottom() - dp(5f);
        canvas.drawText(description.getText(), x, y, textPaint);
    }
}
