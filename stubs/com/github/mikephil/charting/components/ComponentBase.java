// Stand-in for MPAndroidChart 3.0's ComponentBase (not served here): the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What axes, legend and description share: on or off, text colour and size. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
