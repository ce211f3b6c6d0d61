package vn.garraren.app.adsungps.widget.floatingview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

/**
 * a floating view way to mount on the view or the activity or the window
 */
public interface IFloatingView {

    /**
     * set the custom view way to use the float view
     *
     * @param view the custom view, it cant wrap content
     * @return the FloatView
     */
    FloatingView customView(final FloatingMagnetView view);

    /**
     * set the custom view way to use the float view
     *
     * @param layoutId the layout id of custom view, it cant wrap content
     * @return the FloatView
     */
    FloatingView customView(@LayoutRes final int layoutId);

    /**
     * set the icon and icon res
     *
     * @param resId the icon res
     * @return the FloatView
     */
    FloatingView icon(@DrawableRes final int resId);

    /**
     * add the view to the display
     *
     * @return the FloatView
     */
    FloatingView add();

    /**
     * is remove
     *
     * @return the FloatView
     */
    FloatingView remove();

    /**
     * set the view parameter layout
     *
     * @param params the view layoutParams
     * @return the FloatView
     */
    FloatingView layoutParams(final ViewGroup.LayoutParams params);

    /**
     * set the click listener for the view show
     *
     * @param l the MagnetViewListener
     * @return the FloatView
     */
    FloatingView listener(final MagnetViewListener l);

    /**
     * attach the activity
     *
     * @param activity the activity for the view show
     * @return the FloatView
     */
    FloatingView attach(final Activity activity);

    /**
     * detach the activity
     *
     * @param activity the activity for the view show
     * @return the FloatView
     */
    FloatingView detach(final Activity activity);

    /**
     * attach the FrameLayout
     *
     * @param frameLayout the FrameLayout for the view show
     * @return the FloatView
     */
    FloatingView attach(final FrameLayout frameLayout);

    /**
     * detach the FrameLayout
     *
     * @param frameLayout the FrameLayout for the view show
     * @return the FloatView
     */
    FloatingView detach(final FrameLayout frameLayout);

    /**
     * get the floatingView
     *
     * @return the FloatingMagnetView
     */
    FloatingMagnetView getView();

}
