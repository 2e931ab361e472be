// Stand-in for MPAndroidChart (not served by Maven Central): what the bar chart reads from a bar
// series. Own code, written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor(int index);

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    int getValueTextColor(int index);

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);

    float getYMax();

    float getYMin();
}
