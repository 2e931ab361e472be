// Stand-in for MPAndroidChart (not served by Maven Central): a labelled series of entries with its
// colours and value-label style. Own code, written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected final List<T> values;
    protected String label;
    protected List<Integer> colors = new ArrayList<>();
    protected List<Integer> valueTextColors = new ArrayList<>();
    protected boolean drawValues = true;
    protected float valueTextSize = 17f;
    protected ValueFormatter valueFormatter;
    protected int highLightColor = Color.rgb(255, 187, 115);

    public DataSet(List<T> values, String label) {
        this.values = values != null ? values : new ArrayList<T>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        valueTextColors.add(Color.BLACK);
    }

    public List<T> getValues() {
        return values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    public String getLabel() {
        return label;
    }

    /** The first colour; a data set with several colours uses them in turn. */
    public int getColor() {
        return colors.get(0);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** Replaces the colours by this one colour. */
    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
        // An empty list falls back to the default colour, so getColor(index) never takes a modulo
        // by zero. MPAndroidChart's setColors stores the given list without this check.
        if (this.colors.isEmpty()) {
            this.colors.add(Color.rgb(140, 234, 255));
        }
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** In sp. */
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public int getValueTextColor() {
        return valueTextColors.get(0);
    }

    public int getValueTextColor(int index) {
        return valueTextColors.get(index % valueTextColors.size());
    }

    public void setValueTextColor(int color) {
        valueTextColors.clear();
        valueTextColors.add(color);
    }

    public void setValueTextColors(List<Integer> colors) {
        // A null or empty list is ignored here and the old value colours stay. MPAndroidChart's
        // setValueTextColors stores the list as given.
        if (colors != null && !colors.isEmpty()) {
            valueTextColors = new ArrayList<>(colors);
        }
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    /** Largest y of the entries, or 0 without entries. */
    public float getYMax() {
        float max = 0f;
        boolean first = true;
        for (T e : values) {
            if (first || e.getY() > max) {
                max = e.getY();
                first = false;
            }
        }
        return max;
    }

    /** Smallest y of the entries, or 0 without entries. */
    public float getYMin() {
        float min = 0f;
        boolean first = true;
        for (T e : values) {
            if (first || e.getY() < min) {
                min = e.getY();
                first = false;
            }
        }
        return min;
    }
}
