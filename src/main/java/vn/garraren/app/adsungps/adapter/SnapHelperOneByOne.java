/*
 * Chooses where a RecyclerView settles after a fling: the first visible item, the last visible
 * item or the currently snapped item. The choice depends only on the fling velocity, so a fling
 * never lands outside the items on screen.
 */
package vn.garraren.app.adsungps.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lắng nghe sự kiện scroll của recycleview, dùng để snap đến thiết bị
 */
public class SnapHelperOneByOne extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);

        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        // The check above only proves ScrollVectorProvider; this cast still needs a
        // LinearLayoutManager.
        LinearLayoutManager myLayoutManager = (LinearLayoutManager) layoutManager;

        int position1 = myLayoutManager.findFirstVisibleItemPosition();
        int position2 = myLayoutManager.findLastVisibleItemPosition();
        int currentPosition = layoutManager.getPosition(currentView);

        int targetPosition = -1;
        // Example: items 3 to 5 are visible and the snap view is at 4. velocityX 900 gives 5;
        // velocityX -900 with velocityY 0 gives 3; velocityY 500 with velocityX 0 gives 4.
        if (velocityX > 400) {
            targetPosition = position2;
        } else {
            if (velocityY >= 400) {
                targetPosition = currentPosition;
            } else
                targetPosition = position1;
        }

        if (targetPosition == -1) {
            return RecyclerView.NO_POSITION;
        }

        return targetPosition;

    }
}
