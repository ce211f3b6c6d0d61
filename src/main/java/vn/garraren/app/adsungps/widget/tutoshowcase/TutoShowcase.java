/*
 * Builds an overlay step by step, each setter returning the same object; show() then posts a task
 * on the activity's content root that, after the delay, adds the overlay filling the root, with a
 * tinted frame over the target. The task reads the target and its position only when it runs.
 * dismiss() cancels that task if it has not run yet, removes the overlay and calls the listener.
 */
package vn.garraren.app.adsungps.widget.tutoshowcase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A tutorial overlay laid over the whole activity: a dimmed layer holding the given content
 * layout, with the target view marked by a frame, shown after a delay until dismissed.
 */
public class TutoShowcase {
    public interface Listener {
        void onDismissed();
    }

    private final Activity activity;
    private final FrameLayout container;
    private Listener listener;
    private View target;
    private int delay;
    private ViewGroup pendingRoot;
    private Runnable pending;

    private TutoShowcase(Activity activity) {
        this.activity = activity;
        this.container = new FrameLayout(activity);
        container.setBackgroundColor(0xB3000000);
        // Clickable so that touches on the overlay stop there instead of reaching the screen
        // beneath; this still holds after setCancelable(false) removes the click listener.
        container.setClickable(true);
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public TutoShowcase setContentView(int layoutId) {
        LayoutInflater.from(activity).inflate(layoutId, container, true);
        return this;
    }

    public TutoShowcase setFitsSystemWindows(boolean fits) {
        container.setFitsSystemWindows(fits);
        return this;
    }

    public TutoShowcase setCancelable(boolean cancelable) {
        container.setOnClickListener(cancelable ? v -> dismiss() : null);
        return this;
    }

    public TutoShowcase on(View view) {
        this.target = view;
        return this;
    }

    /** The swipe hint is the frame over the target that show() draws. */
    public TutoShowcase displaySwipableLeftAndRight() {
        return this;
    }

    public TutoShowcase delayed(int ms) {
        this.delay = ms;
        return this;
    }

    public TutoShowcase duration(int ms) {
        return this;
    }

    public TutoShowcase animated(boolean animated) {
        return this;
    }

    public TutoShowcase repeat(boolean repeat) {
        return this;
    }

    public TutoShowcase show() {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        // Kept so that dismiss() can cancel the task before it runs.
        pendingRoot = root;
        pending = () -> {
            // Makes a second run, as from calling show() twice, do nothing.
            if (container.getParent() == null && !activity.isFinishing()) {
                if (target != null) {
                    View frame = new View(activity);
                    frame.setBackgroundColor(0x40FF0000);
                    int[] at = new int[2], base = new int[2];
                    target.getLocationInWindow(at);
                    root.getLocationInWindow(base);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
                    // Window positions minus the root's give the offset inside the root-filling
                    // container: a target at (40, 300) under a root at (0, 80) gets margins of 40
                    // and 220.
                    lp.leftMargin = at[0] - base[0];
                    lp.topMargin = at[1] - base[1];
                    // Index 0 puts the frame behind the inflated content.
                    container.addView(frame, 0, lp);
                }
                root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        };
        root.postDelayed(pending, delay);
        return this;
    }

    public View getContainer() {
        return container;
    }

    public void dismiss() {
        if (pendingRoot != null && pending != null) {
            pendingRoot.removeCallbacks(pending);
            pending = null;
        }
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // Called on each dismiss, even when the overlay never appeared.
        if (listener != null) listener.onDismissed();
    }
}
