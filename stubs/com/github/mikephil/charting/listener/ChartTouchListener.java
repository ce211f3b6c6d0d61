// Stand-in for MPAndroidChart 3.0's ChartTouchListener (not served here): the members this app uses.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    /** What a touch on the chart turned out to be. */
    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP
    }
}
