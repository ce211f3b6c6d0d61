/*
 * Tracks a touch from ACTION_DOWN in raw screen coordinates and counts it as a drag once it moves
 * more than TOUCH_SLOP on either axis. From then on, each move places the view at its start
 * position plus the finger's offset. Intercepting only past that threshold lets child views still
 * receive taps. On ACTION_UP a drag animates to the nearer side edge; otherwise the listener gets
 * onClick.
 */
package vn.garraren.app.adsungps.widget.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view that can be dragged around its parent and, when let go, slides to the nearer side edge.
 * A tap without a drag goes to the listener's onClick.
 */
public class FloatingMagnetView extends FrameLayout {
    /**
     * Raw pixels, not scaled by screen density.
     */
    private static final int TOUCH_SLOP = 10;
    private MagnetViewListener magnetViewListener;
    /**
     * down* hold the finger's raw position at ACTION_DOWN and start* the view's x/y at that
     * moment.
     */
    private float downX, downY, startX, startY;
    private boolean dragged;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.magnetViewListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            start(event);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return moved(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (moved(event)) {
                    setX(startX + event.getRawX() - downX);
                    setY(startY + event.getRawY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    moveToEdge();
                } else if (magnetViewListener != null) {
                    magnetViewListener.onClick(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called from both intercept and onTouchEvent, because a DOWN that lands on a clickable child
     * reaches only the intercept.
     */
    private void start(MotionEvent event) {
        downX = event.getRawX();
        downY = event.getRawY();
        startX = getX();
        startY = getY();
        dragged = false;
    }

    /**
     * Once set, dragged stays true until the next DOWN, so moving back within the slop keeps the
     * drag going.
     */
    private boolean moved(MotionEvent event) {
        if (Math.abs(event.getRawX() - downX) > TOUCH_SLOP || Math.abs(event.getRawY() - downY) > TOUCH_SLOP) {
            dragged = true;
        }
        return dragged;
    }

    /** Slides to the left or the right edge of the parent, whichever is nearer. */
    public void moveToEdge() {
        if (!(getParent() instanceof View)) return;
        int parentWidth = ((View) getParent()).getWidth();
        // Compares the view's centre with the parent's middle; e.g. parent 1080, view 200 wide at
        // x 500: centre 600 ≥ 540, so it slides to 880.
        float targetX = getX() + getWidth() / 2f < parentWidth / 2f ? 0 : parentWidth - getWidth();
        animate().x(targetX).setDuration(200).start();
    }

    /** Takes the view off its parent and tells the listener. */
    public void onRemove() {
        // Removes the view first, then notifies, so the listener sees the view already detached.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (magnetViewListener != null) {
            magnetViewListener.onRemove(this);
        }
    }
}
