// Stand-in for MPAndroidChart's PercentFormatter (the library is not served here).
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    /** A value as sent, with a percent sign: 37.5 is shown as "37.5 %". */
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
