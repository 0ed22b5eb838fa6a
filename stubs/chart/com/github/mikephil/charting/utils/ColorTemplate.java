// Stand-in for MPAndroidChart's ColorTemplate (the library is not served here): slice colours,
// light enough for dark value text.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] COLORFUL_COLORS = {0xFFEF9A9A, 0xFFA5D6A7, 0xFF90CAF9};
    public static final int[] VORDIPLOM_COLORS = {0xFFFFCC80, 0xFFC5E1A5, 0xFFB39DDB};
    public static final int[] JOYFUL_COLORS = {0xFFFFB74D, 0xFF81C784, 0xFF64B5F6};
}
