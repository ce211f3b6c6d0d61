// Stand-in for MPAndroidChart 3.0's IAxisValueFormatter (not served here): the members this app implements.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
