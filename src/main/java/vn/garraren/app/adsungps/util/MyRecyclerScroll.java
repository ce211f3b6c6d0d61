package vn.garraren.app.adsungps.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener that calls hide() once the list has scrolled down by more than HIDE_THRESHOLD
 * pixels while the controls are shown, and show() once it has scrolled up by as much while they
 * are hidden.
 */
public abstract class MyRecyclerScroll extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            hide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            show();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        // Only movement against the current state counts towards the next change.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    /**
     * Records whether the controls are now shown (for example after they were shown again from
     * outside), and starts counting from zero.
     */
    public void setState(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
        this.scrolledDistance = 0;
    }

    public abstract void show();

    public abstract void hide();
}
