// Stand-in for MPAndroidChart (not served by Maven Central): a highlighted entry (x value and data
// set index). The charts here only ever clear highlights. Own code, written from the app's calls.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
