// Stand-in for MPAndroidChart (not served by Maven Central): the bar series of a bar chart and the
// bar width (share of one x slot). Own code, written from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        this.barWidth = width;
    }

    /** Number of x slots: the longest series. */
    public int getMaxEntryCount() {
        int n = 0;
        for (IBarDataSet set : dataSets) {
            n = Math.max(n, set.getEntryCount());
        }
        return n;
    }
}
