// Stand-in for MPAndroidChart (not served by Maven Central): slice labels in percent. Own code,
// written from the app's calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {
    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    /** With the chart in percent mode the value is already a percentage, e.g. 25 shows "25.0 %". */
    @Override
    public String getFormattedValue(float value) {
        if (chart != null && chart.isUsePercentValuesEnabled()) {
            return String.format(Locale.US, "%.1f %%", value);
        }
        return super.getFormattedValue(value);
    }
}
