/*
 * A LinearLayoutManager whose smooth scroll places the target item's center at the list's center
 * and runs at a speed scaled by a factor. Each smoothScrollToPosition call builds a new scroller
 * and takes its direction from this layout manager's own vector. It then sets the target and
 * starts the scroller.
 */
package vn.garraren.app.adsungps.model;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
    private final float factor;

    public LinearLayoutManagerWithSmoothScroller(Context context, float factor) {
        super(context, RecyclerView.VERTICAL, false);
        this.factor = factor;
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout, float factor) {
        super(context, orientation, reverseLayout);
        this.factor = factor;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The base value is time per pixel, so a factor of 2 doubles the time and halves
                // the speed, while 0.5 makes it twice as fast.
                return super.calculateSpeedPerPixel(displayMetrics) * factor;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        // Aligns the center of the child with the center of the parent
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            int viewCenter = viewStart + (viewEnd - viewStart) / 2;
            int boxCenter = boxStart + (boxEnd - boxStart) / 2;
            // Example: a child spanning 0 to 100 in a box spanning 0 to 1000 has centers 50 and
            // 500, so it moves by 450. snapPreference is ignored.
            return boxCenter - viewCenter;
        }

    }
}
