// Stand-in for MPAndroidChart (not served by Maven Central): the one slice series of a pie chart.
// Own code, written from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return dataSets.isEmpty() ? null : dataSets.get(0);
    }

    /** Sum of all slice values. */
    public float getYValueSum() {
        float sum = 0f;
        PieDataSet set = getDataSet();
        if (set != null) {
            for (PieEntry e : set.getValues()) {
                sum += e.getValue();
            }
        }
        return sum;
    }

    @Override
    public void setValueFormatter(ValueFormatter formatter) {
        for (PieDataSet set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    @Override
    public void setValueTextSize(float size) {
        for (PieDataSet set : dataSets) {
            set.setValueTextSize(size);
        }
    }

    @Override
    public void setValueTextColors(List<Integer> colors) {
        for (PieDataSet set : dataSets) {
            set.setValueTextColors(colors);
        }
    }
}
