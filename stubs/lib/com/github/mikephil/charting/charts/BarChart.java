// Stand-in for MPAndroidChart (not served by Maven Central): a vertical bar chart. It draws one bar
// per entry (x = slot index), the value over each bar, the left axis with grid lines and the x
// labels from the x axis formatter. Own code, written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom = false;
    private boolean drawBarShadow = false;
    private boolean drawGridBackground = false;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean fitBars = false;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueFormatter defaultFormatter = new ValueFormatter() {
    };

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * The right axis is never drawn by this stub, unlike MPAndroidChart, which draws it by
     * default.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Only stored: this stub has no touch gestures, while MPAndroidChart uses it to zoom both axes
     * together on a pinch.
     */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    /**
     * Only stored; MPAndroidChart fills the area behind the grid when this is true.
     */
    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /**
     * Only stored, like setScaleYEnabled below; in MPAndroidChart they allow zooming along each
     * axis.
     */
    public void setScaleXEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    /** With true, half a bar of space is kept at both ends so the outer bars are not cut. */
    public void setFitBars(boolean enabled) {
        // Only stored: drawChart centres each bar in its own slot either way, whereas
        // MPAndroidChart widens the x range by half a bar at each end.
        this.fitBars = enabled;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        int slots = data.getMaxEntryCount();
        if (slots == 0) {
            drawNoData(canvas);
            return;
        }
        float yMax = 0f;
        float yMin = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            yMax = Math.max(yMax, set.getYMax());
            yMin = Math.min(yMin, set.getYMin());
        }
        if (axisLeft.isAxisMinimumCustom()) {
            yMin = axisLeft.getAxisMinimum();
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float range = yMax - yMin;
        yMax += range * 0.1f;
        if (!axisLeft.isAxisMinimumCustom() && yMin < 0f) {
            yMin -= range * axisLeft.getSpaceBottom() / 100f;
        }

        float axisText = sp(axisLeft.getTextSize());
        float labelWidth = 0f;
        textPaint.setTextSize(axisText);
        // Always six evenly spaced labels from yMin to yMax, without the rounded steps and label
        // count that MPAndroidChart works out.
        int gridCount = 5;
        if (axisLeft.isEnabled()) {
            for (int i = 0; i <= gridCount; i++) {
                labelWidth = Math.max(labelWidth, textPaint.measureText(axisLeft.getFormattedLabel(yMin + (yMax - yMin) * i / gridCount)));
            }
        }
        float left = getPaddingLeft() + dp(extraLeft) + labelWidth + dp(4f);
        float top = getPaddingTop() + dp(extraTop);
        float right = getWidth() - getPaddingRight() - dp(extraRight);
        float xText = sp(xAxis.getTextSize());
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottom) - (xAxis.isEnabled() ? xText + dp(6f) : 0f);
        if (right <= left || bottom <= top) {
            return;
        }
        float height = bottom - top;

        // Left axis: grid lines and labels.
        for (int i = 0; i <= gridCount; i++) {
            float value = yMin + (yMax - yMin) * i / gridCount;
            float y = bottom - height * i / gridCount;
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                linePaint.setColor(axisLeft.getGridColor());
                linePaint.setStrokeWidth(dp(0.5f));
                canvas.drawLine(left, y, right, y, linePaint);
            }
            if (axisLeft.isEnabled()) {
                textPaint.setColor(axisLeft.getTextColor());
                textPaint.setTextSize(axisText);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.getFormattedLabel(value), left - dp(4f), y + axisText / 3f, textPaint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(xAxis.getAxisLineColor());
            linePaint.setStrokeWidth(dp(1f));
            canvas.drawLine(left, bottom, right, bottom, linePaint);
        }

        float slotWidth = (right - left) / slots;
        float barWidth = slotWidth * data.getBarWidth();
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + slotWidth * (e.getX() + 0.5f);
                float value = e.getY() * phaseY;
                float yTop = bottom - height * (Math.max(value, yMin) - yMin) / (yMax - yMin);
                if (drawBarShadow) {
                    barPaint.setColor(0x22000000);
                    canvas.drawRect(new RectF(cx - barWidth / 2f, top, cx + barWidth / 2f, bottom), barPaint);
                }
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(new RectF(cx - barWidth / 2f, yTop, cx + barWidth / 2f, bottom), barPaint);
                if (set.isDrawValuesEnabled()) {
                    ValueFormatter f = set.getValueFormatter() != null ? set.getValueFormatter() : defaultFormatter;
                    textPaint.setColor(set.getValueTextColor(i));
                    textPaint.setTextSize(sp(set.getValueTextSize()));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(f.getFormattedValue(e.getY()), cx, yTop - dp(3f), textPaint);
                }
            }
        }

        // X labels: one per slot.
        if (xAxis.isEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextSize(xText);
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < slots; i++) {
                float cx = left + slotWidth * (i + 0.5f);
                canvas.drawText(xAxis.getFormattedLabel(i), cx, bottom + xText + dp(2f), textPaint);
            }
        }
    }
}
