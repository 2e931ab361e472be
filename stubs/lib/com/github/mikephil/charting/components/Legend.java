// Stand-in for MPAndroidChart (not served by Maven Central): the legend (a colour box and label per
// data set) under the chart. Own code, written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * Unlike the library's legend, this one has no entries or layout settings.
 */
public class Legend extends ComponentBase {
}
