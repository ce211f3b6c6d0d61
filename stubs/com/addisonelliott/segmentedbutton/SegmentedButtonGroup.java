// Stand-in for SegmentedButton (not served here): the members this app calls.
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of SegmentedButton children (added from XML) of which at most one is selected. A tap on
 * a child selects it and tells the listener its position; setPosition selects without telling.
 * Position -1 selects none. The first child is selected at start.
 */
public class SegmentedButtonGroup extends LinearLayout {
    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private int position = 0;
    private OnPositionChangedListener onPositionChangedListener;

    public SegmentedButtonGroup(Context context) {
        this(context, null);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof SegmentedButton) {
            child.setClickable(true);
            child.setOnClickListener(v -> {
                int index = buttonIndex(v);
                if (index != position) {
                    select(index);
                    if (onPositionChangedListener != null) {
                        onPositionChangedListener.onPositionChanged(index);
                    }
                }
            });
            child.setSelected(buttonIndex(child) == position);
        }
    }

    /**
     * The index of a button among the SegmentedButton children, counting only those.
     */
    private int buttonIndex(View button) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == button) {
                return index;
            }
            if (child instanceof SegmentedButton) {
                index++;
            }
        }
        return -1;
    }

    private void select(int newPosition) {
        position = newPosition;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SegmentedButton) {
                child.setSelected(buttonIndex(child) == newPosition);
            }
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Selects the button at position, or none (position -1) for a position outside the buttons.
     * The selection changes at once whatever animate says.
     */
    public void setPosition(int position, boolean animate) {
        select(position >= 0 && position < buttonCount() ? position : -1);
    }

    private int buttonCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SegmentedButton) {
                count++;
            }
        }
        return count;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        this.onPositionChangedListener = onPositionChangedListener;
    }
}
