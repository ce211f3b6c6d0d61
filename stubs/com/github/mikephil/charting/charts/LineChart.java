// Stand-in for MPAndroidChart 3.0's LineChart (not served here): the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A line chart that draws no lines: it keeps its data, axes, description, legend, settings and
 * listeners, and a viewport over the x axis (the axis range, or the data's, divided by the x scale
 * minimum). A drag moves the viewport (gesture start, translate, end); a tap selects the entry
 * nearest in x, tells the selection listener and shows the marker view at that point as a child.
 * Nothing happens on touch while the chart is disabled, touch is off or there is no data.
 */
public class LineChart extends FrameLayout implements LineDataProvider {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private LineData data;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private boolean drawGridBackground;
    private boolean hardwareAccelerationEnabled = true;
    private float minOffset = 15f;
    private float extraLeftOffset;
    private float minScaleX = 1f;
    private float lowestVisibleX = Float.NEGATIVE_INFINITY;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private MarkerView marker;
    private MarkerView shownMarker;
    private Entry selectedEntry;
    private Highlight highlight;

    private final int touchSlop;
    private float downX, downY, lastX;
    private ChartTouchListener.ChartGesture gesture = ChartTouchListener.ChartGesture.NONE;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(LineData data) {
        this.data = data;
        clearSelection();
        invalidate();
    }

    public void clear() {
        data = null;
        clearSelection();
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The text is only stored: nothing is drawn when there is no data, whereas the library paints
     * this text on the empty chart.
     */
    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * This flag and the y flag below are only stored, because this chart has no pinch zoom,
     * whereas the library zooms on a pinch when scaling is on.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    /**
     * This setter and those down to setExtraLeftOffset only store their value because nothing is
     * drawn, whereas the library uses them in drawing and layout.
     */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        hardwareAccelerationEnabled = enabled;
    }

    public void setMinOffset(float offset) {
        minOffset = offset;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** The marker is shown at the selected entry, if there is one, and at each later selection. */
    public void setMarker(MarkerView marker) {
        removeMarkerView();
        this.marker = marker;
        showMarker();
    }

    /** The 3.0 name of setMarker. */
    public void setMarkerView(MarkerView marker) {
        setMarker(marker);
    }

    /** Nothing is drawn, so there is nothing to animate. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    // ---- viewport ----

    /** The x viewport is never wider than the axis range divided by this. */
    public void setScaleMinima(float scaleX, float scaleY) {
        // scaleY is ignored, whereas the library also limits zooming out on the y axis.
        minScaleX = Math.max(1f, scaleX);
    }

    public float getLowestVisibleX() {
        clampViewport();
        return lowestVisibleX;
    }

    public float getHighestVisibleX() {
        clampViewport();
        return lowestVisibleX + visibleXRange();
    }

    public void moveViewToX(float xValue) {
        lowestVisibleX = xValue;
        viewportMoved();
    }

    /**
     * yValue and the axis are ignored and only x is centred, whereas the library also centres the
     * y axis on yValue.
     */
    public void centerViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        lowestVisibleX = xValue - visibleXRange() / 2;
        viewportMoved();
    }

    private void calculateAxes() {
        boolean empty = data == null;
        xAxis.calculate(empty ? 0 : data.getXMin(), empty ? 0 : data.getXMax());
        axisLeft.calculate(empty ? 0 : data.getYMin(), empty ? 0 : data.getYMax());
        axisRight.calculate(empty ? 0 : data.getYMin(), empty ? 0 : data.getYMax());
    }

    private float visibleXRange() {
        calculateAxes();
        return (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) / minScaleX;
    }

    private void clampViewport() {
        float range = visibleXRange();
        lowestVisibleX = Math.max(xAxis.getAxisMinimum(), Math.min(xAxis.getAxisMaximum() - range, lowestVisibleX));
    }

    private void viewportMoved() {
        clampViewport();
        placeMarker();
        invalidate();
    }

    private float pixelX(float x) {
        float range = visibleXRange();
        return range <= 0 ? getWidth() / 2f : (x - getLowestVisibleX()) / range * getWidth();
    }

    private float pixelY(float y) {
        float min = axisLeft.getAxisMinimum();
        float max = axisLeft.getAxisMaximum();
        return max <= min ? getHeight() / 2f : getHeight() - (y - min) / (max - min) * getHeight();
    }

    // ---- touch, selection and marker ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !isEnabled() || data == null) return false;
        // Only gesture start, translate, single tap and end reach the gesture listener here,
        // whereas the library also reports long press, double tap, fling and scale.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                gesture = ChartTouchListener.ChartGesture.NONE;
                if (gestureListener != null) gestureListener.onChartGestureStart(event, gesture);
                break;
            case MotionEvent.ACTION_MOVE:
                if (gesture == ChartTouchListener.ChartGesture.NONE && dragEnabled
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    gesture = ChartTouchListener.ChartGesture.DRAG;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (gesture == ChartTouchListener.ChartGesture.DRAG) {
                    if (getWidth() > 0) {
                        lowestVisibleX -= (event.getX() - lastX) / getWidth() * visibleXRange();
                        viewportMoved();
                    }
                    lastX = event.getX();
                    if (gestureListener != null) {
                        gestureListener.onChartTranslate(event, event.getX() - downX, event.getY() - downY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (gesture == ChartTouchListener.ChartGesture.NONE) {
                    gesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                    if (gestureListener != null) gestureListener.onChartSingleTapped(event);
                    if (highlightPerTapEnabled) select(event.getX(), event.getY());
                }
                if (gestureListener != null) gestureListener.onChartGestureEnd(event, gesture);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) gestureListener.onChartGestureEnd(event, gesture);
                break;
        }
        return true;
    }

    /** Selects the entry nearest the touch in x (then in y) over all data sets. */
    private void select(float touchX, float touchY) {
        Entry nearest = null;
        int nearestSet = -1;
        float bestX = Float.MAX_VALUE;
        float bestY = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            ILineDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(pixelX(e.getX()) - touchX);
                float dy = Math.abs(pixelY(e.getY()) - touchY);
                if (dx < bestX - 0.5f || (dx <= bestX + 0.5f && dy < bestY)) {
                    nearest = e;
                    nearestSet = s;
                    bestX = dx;
                    bestY = dy;
                }
            }
        }
        if (nearest == null) {
            clearSelection();
            if (selectionListener != null) selectionListener.onNothingSelected();
            return;
        }
        // A second tap on the same entry selects it again here, whereas the library clears a
        // repeated highlight and calls onNothingSelected.
        selectedEntry = nearest;
        highlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        if (selectionListener != null) selectionListener.onValueSelected(nearest, highlight);
        showMarker();
    }

    private void showMarker() {
        removeMarkerView();
        if (marker == null || selectedEntry == null) return;
        marker.refreshContent(selectedEntry, highlight);
        if (marker.getParent() instanceof ViewGroup) {
            ((ViewGroup) marker.getParent()).removeView(marker);
        }
        // The marker becomes a child view here, whereas the library draws the marker view onto the
        // chart's canvas.
        addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        shownMarker = marker;
        placeMarker();
    }

    private void placeMarker() {
        if (shownMarker == null || selectedEntry == null) return;
        MPPointF offset = shownMarker.getOffset();
        shownMarker.setTranslationX(pixelX(selectedEntry.getX()) + offset.x);
        shownMarker.setTranslationY(pixelY(selectedEntry.getY()) + offset.y);
    }

    private void removeMarkerView() {
        if (shownMarker != null) {
            removeView(shownMarker);
            shownMarker = null;
        }
    }

    private void clearSelection() {
        selectedEntry = null;
        highlight = null;
        removeMarkerView();
    }
}
