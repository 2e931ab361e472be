// Stand-in for MPAndroidChart (not served by Maven Central): turns a chart value (bar value, axis
// value, slice value) into its label. Own code, written from the app's calls.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public abstract class ValueFormatter {
    /** Default label: the value with at most two decimals, trailing zeros dropped ("3", "2.5"). */
    public String getFormattedValue(float value) {
        String s = String.format(Locale.US, "%.2f", value);
        if (s.contains(".")) {
            s = s.replaceAll("0+$", "");
            if (s.endsWith(".")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }
}
