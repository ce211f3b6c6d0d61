// Stand-in for MPAndroidChart 3.0's ILineDataSet (not served here): the members this app and the chart use.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);
}
