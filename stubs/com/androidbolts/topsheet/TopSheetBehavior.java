// Stand-in for TopSheet (not served here): the members this app calls.
package com.androidbolts.topsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Behavior of a sheet at the top of a CoordinatorLayout. Expanded, the sheet shows whole;
 * collapsed, it is moved up so only its bottom peek height shows. Each change of state tells
 * the callback the new state and the visible fraction of the sheet (1 when expanded).
 * The sheet moves by state only; it is not dragged.
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    private int state = STATE_EXPANDED;
    private int peekHeight;
    private TopSheetCallback callback;
    private View sheet;

    public TopSheetBehavior() {
    }

    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behavior of a child of a CoordinatorLayout; one is attached if the child has none.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) params;
        CoordinatorLayout.Behavior<?> behavior = coordinatorParams.getBehavior();
        if (behavior == null) {
            behavior = new TopSheetBehavior<V>();
            coordinatorParams.setBehavior(behavior);
        } else if (!(behavior instanceof TopSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with TopSheetBehavior");
        }
        TopSheetBehavior<V> topSheetBehavior = (TopSheetBehavior<V>) behavior;
        topSheetBehavior.sheet = view;
        return topSheetBehavior;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        // The height is known now: put the sheet where its state says
        place();
        return true;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = Math.max(0, peekHeight);
        if (state == STATE_COLLAPSED) {
            place();
            notifySlide();
        }
    }

    public void setTopSheetCallback(TopSheetCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (state != STATE_EXPANDED && state != STATE_COLLAPSED) {
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }
        if (state == this.state) {
            return;
        }
        this.state = state;
        place();
        if (callback != null && sheet != null) {
            callback.onStateChanged(sheet, state);
        }
        notifySlide();
    }

    private void place() {
        if (sheet != null) {
            int height = sheet.getHeight();
            sheet.setTranslationY(state == STATE_COLLAPSED && height > peekHeight ? peekHeight - height : 0);
        }
    }

    private void notifySlide() {
        if (callback != null && sheet != null) {
            int height = sheet.getHeight();
            float offset = height > 0 ? (height + sheet.getTranslationY()) / height : 1f;
            callback.onSlide(sheet, offset, state == STATE_EXPANDED);
        }
    }

    public abstract static class TopSheetCallback {
        public abstract void onStateChanged(@NonNull View topSheet, int newState);

        public abstract void onSlide(@NonNull View topSheet, float slideOffset, Boolean isOpening);
    }
}
