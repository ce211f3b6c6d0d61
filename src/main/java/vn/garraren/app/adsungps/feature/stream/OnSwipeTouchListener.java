/*
 * Passes every touch event to a GestureDetector. Its listener turns a single tap into onClick with
 * the tap's coordinates and a fling into at most one swipe callback, chosen by the dominant axis.
 * onTouch returns whether the detector used the event.
 */
package vn.garraren.app.adsungps.feature.stream;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns taps and flings on a view into onClick(x, y) and the four swipe
 * callbacks. Override the ones needed; each does nothing by default.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Minimum travel in pixels, along the dominant axis, between the fling's first and last
     * events.
     */
    private static final int SWIPE_THRESHOLD = 100;
    /**
     * Minimum fling speed in pixels per second along the dominant axis.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onClick(float x, float y) {
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event is what lets the detector see the rest of the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Fires on the up of a single tap and passes the view-relative position.
            onClick(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling whose first event is missing cannot be measured, so it is ignored.
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // The larger axis wins and a tie counts as vertical. For example, travel of (150, -40)
            // with velocityX 800 is horizontal, passes both limits and is positive, so
            // onSwipeRight runs. Travel of (-30, -120) with velocityY -500 gives onSwipeTop, since
            // y grows downward.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
                return true;
            }
            return false;
        }
    }
}
