// Stand-in for MPAndroidChart's PieDataSet (the library is not served here): a pie's values and
// the colours of its slices.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<Entry> entries;
    private int[] colors = {0xFF808080};

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /** The colours repeat when there are more slices than colours. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
