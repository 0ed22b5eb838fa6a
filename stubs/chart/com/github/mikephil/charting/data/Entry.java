// Stand-in for MPAndroidChart's Entry (the library is not served here): one value of a chart.
package com.github.mikephil.charting.data;

public class Entry {
    private final float value;

    /** xIndex lines the value up with its label; this stand-in draws the value alone. */
    public Entry(float value, int xIndex) {
        this.value = value;
    }

    public float getVal() {
        return value;
    }
}
