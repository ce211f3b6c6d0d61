package vn.garraren.app.adsungps.widget.tableview;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that tells a double tap from a single one: a click that follows the previous
 * one within DOUBLE_CLICK_TIME_MS is a double click, any other click a single click.
 */
public abstract class DoubleClickListener implements View.OnClickListener {
    private static final long DOUBLE_CLICK_TIME_MS = 300;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && clickTime - lastClickTime < DOUBLE_CLICK_TIME_MS) {
            lastClickTime = 0;
            onDoubleClick(v);
        } else {
            lastClickTime = clickTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
