// Stand-in for MPAndroidChart 3.0's LineDataProvider (not served here): the type this app's fill formatter receives.
package com.github.mikephil.charting.interfaces.dataprovider;

/** A chart that draws line data (the LineChart). */
public interface LineDataProvider {
}
