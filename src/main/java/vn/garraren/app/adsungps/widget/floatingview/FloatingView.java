/*
 * Keeps one process-wide FloatingMagnetView and the FrameLayout it sits in, holding the container
 * weakly. attach records the container and moves any existing view into it. add creates the view
 * on first use from the layout id and places it in the recorded container, so attach must come
 * before add. Every public method returns the same instance for chaining, and updateImage fills in
 * the preview once the view exists.
 */
package vn.garraren.app.adsungps.widget.floatingview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import java.lang.ref.WeakReference;

import vn.garraren.app.adsungps.R;

/**
 * The one floating preview of the app (a snapshot or a recorded/downloaded video), laid over the
 * attached activity's content: an image with share, play and delete buttons, and a close button.
 */
public class FloatingView implements IFloatingView {
    /**
     * volatile makes the double-checked lazy creation in get() publish a fully built instance to
     * other threads.
     */
    private static volatile FloatingView instance;
    private FloatingMagnetView mEnFloatingView;
    /**
     * Held weakly so a finished activity's content view is not kept alive; container() turns a
     * cleared reference into null.
     */
    private WeakReference<FrameLayout> mContainer;
    /**
     * Layout used by add() when no view was supplied; changing it affects only views built later.
     */
    @LayoutRes
    private int mLayoutId = R.layout.floating_preview_view;
    /**
     * Null means defaultParams() is used on each add and attach.
     */
    private ViewGroup.LayoutParams mLayoutParams;

    private FloatingView() {
    }

    public static FloatingView get() {
        if (instance == null) {
            synchronized (FloatingView.class) {
                if (instance == null) instance = new FloatingView();
            }
        }
        return instance;
    }

    @Override
    public FloatingView customView(FloatingMagnetView view) {
        mEnFloatingView = view;
        return this;
    }

    @Override
    public FloatingView customView(@LayoutRes int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    @Override
    public FloatingView icon(@DrawableRes int resId) {
        // Only affects an EnFloatingView that already exists; before add() with no custom view, it
        // does nothing.
        if (mEnFloatingView instanceof EnFloatingView) ((EnFloatingView) mEnFloatingView).setIconImage(resId);
        return this;
    }

    @Override
    public FloatingView add() {
        FrameLayout container = container();
        if (container == null) return this;
        if (mEnFloatingView == null) {
            // A btnClose in the layout calls onRemove, which detaches the view but leaves
            // mEnFloatingView set, so a later add() puts the same view back.
            final FloatingMagnetView view = new EnFloatingView(container.getContext(), mLayoutId);
            View close = view.findViewById(R.id.btnClose);
            if (close != null) close.setOnClickListener(v -> view.onRemove());
            mEnFloatingView = view;
        }
        // A View that still has a parent cannot be added elsewhere, so it is taken out of any
        // other parent first; nothing happens if it is already here.
        if (mEnFloatingView.getParent() != container) {
            if (mEnFloatingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
            }
            container.addView(mEnFloatingView, mLayoutParams != null ? mLayoutParams : defaultParams());
        }
        return this;
    }

    @Override
    public FloatingView remove() {
        if (mEnFloatingView != null && mEnFloatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        // With the field cleared, the next add() builds a fresh view, which starts without the old
        // listener.
        mEnFloatingView = null;
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) mEnFloatingView.setLayoutParams(params);
        return this;
    }

    /**
     * Applies to the current view only; a view created later starts without a listener, so call
     * this after add().
     */
    @Override
    public FloatingView listener(MagnetViewListener l) {
        if (mEnFloatingView != null) mEnFloatingView.setMagnetViewListener(l);
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        // android.R.id.content is the activity's content FrameLayout, so the view is laid over the
        // whole content area.
        if (activity != null) attach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        if (activity != null) detach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
        return this;
    }

    @Override
    public FloatingView attach(FrameLayout frameLayout) {
        if (frameLayout == null) return this;
        if (mEnFloatingView != null && mEnFloatingView.getParent() != frameLayout) {
            if (mEnFloatingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
            }
            frameLayout.addView(mEnFloatingView, mLayoutParams != null ? mLayoutParams : defaultParams());
        }
        // Recorded even when no view exists yet, so a later add() knows where to put it.
        mContainer = new WeakReference<>(frameLayout);
        return this;
    }

    @Override
    public FloatingView detach(FrameLayout frameLayout) {
        // Removes the view only when it sits in this very container, and also drops it, so the
        // next add() builds a new one.
        if (mEnFloatingView != null && frameLayout != null && mEnFloatingView.getParent() == frameLayout) {
            frameLayout.removeView(mEnFloatingView);
            mEnFloatingView = null;
        }
        // Forgets the container only if it is the recorded one, so detaching an older activity
        // after a newer attach keeps the newer container.
        if (container() == frameLayout) mContainer = null;
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    /**
     * Shows the bitmap in the preview. Play is shown for a video only; share and delete (delete for
     * a video only) go to the listener, which switches on the button's id.
     */
    public void updateImage(Bitmap bitmap, boolean isVideo, View.OnClickListener listener) {
        // Does nothing until add() or customView has provided a view.
        if (mEnFloatingView == null) return;
        ImageView image = mEnFloatingView.findViewById(R.id.imageView);
        if (image != null) image.setImageBitmap(bitmap);
        int[] ids = {R.id.btnShare, R.id.btnPlay, R.id.btnDelete};
        for (int id : ids) {
            View button = mEnFloatingView.findViewById(id);
            if (button == null) continue;
            ((View) button.getParent()).setVisibility(id == R.id.btnShare || isVideo ? View.VISIBLE : View.GONE);
            // The same listener goes on all three buttons, so it must tell them apart by view id.
            button.setOnClickListener(listener);
        }
    }

    private FrameLayout container() {
        return mContainer == null ? null : mContainer.get();
    }

    private FrameLayout.LayoutParams defaultParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        // Raw pixel margins, not dp; the larger bottom margin keeps the view above the bottom
        // edge.
        params.setMargins(24, 24, 24, 240);
        return params;
    }
}
