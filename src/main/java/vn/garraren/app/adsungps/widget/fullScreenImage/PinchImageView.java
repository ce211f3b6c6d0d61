/*
 * Shows a drawable fitted and centred in the view with a user zoom on top: apply() rebuilds the
 * image matrix each time as the fit for the current view and drawable sizes followed by the zoom
 * matrix. The pinch, drag and double-tap callbacks change zoom and the scale factor together, then
 * call apply(). A scale above 1 turns on panning and stops the parent from taking the drag.
 */
package vn.garraren.app.adsungps.widget.fullScreenImage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture to the view and lets the user zoom it with two fingers
 * (1x to 4x), pan it while zoomed, and double-tap to zoom in or back out.
 */
public class PinchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoom = new Matrix();
    /**
     * Zoom factor held in zoom, tracked here because the matrix is never read back; it stays from
     * 1 to MAX_SCALE, and 1 means not zoomed.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // Scales by the ratio so that the total becomes next: from 3.5 with a factor of
                // 1.5, next is clamped to 4 and the matrix grows by 4/3.5; at a bound the ratio is
                // 1 and nothing moves.
                zoom.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
                scale = next;
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) return false;
                // The distances run from the new point back to the old one, so they are negated to
                // move the picture with the finger.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    reset();
                } else {
                    scale = 2f;
                    zoom.postScale(2f, 2f, e.getX(), e.getY());
                    apply();
                }
                return true;
            }
        });
    }

    /** Back to the whole picture fitted in the view. */
    public void reset() {
        zoom.reset();
        scale = 1f;
        apply();
    }

    /** True while the picture is zoomed, so a pager should not take the drag. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return scale > 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, a drag has to pan here rather than turn a parent's page.
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    private void apply() {
        Drawable d = getDrawable();
        Matrix m = new Matrix();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Uniform fit that keeps the aspect ratio: a 1000x500 picture in a 500x500 view scales
            // by 0.5 to 500x250 and moves down 125 to sit centred.
            m.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        m.postConcat(zoom);
        setImageMatrix(m);
    }
}
