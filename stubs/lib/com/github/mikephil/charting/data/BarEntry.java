// Stand-in for MPAndroidChart (not served by Maven Central): one bar (x slot, height, attached
// object). Own code, written from the app's calls.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
