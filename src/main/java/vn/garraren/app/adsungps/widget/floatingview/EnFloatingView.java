/*
 * A FloatingMagnetView whose content comes from a layout chosen by the caller. The constructor
 * inflates that layout into the view itself, then looks up the child with id icon, so the layout
 * must contain it.
 */
package vn.garraren.app.adsungps.widget.floatingview;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import vn.garraren.app.adsungps.R;

public class EnFloatingView extends FloatingMagnetView {
    /**
     * the icon view
     */
    private final ImageView mIcon;


    public EnFloatingView(@NonNull Context context, @LayoutRes final int layoutId) {
        super(context, null);
        // inflate
        inflate(context, layoutId, this);
        // view
        mIcon = findViewById(R.id.icon);
    }

    /**
     * Has no effect.
     *
     * @param resId the icon resource.
     */
    public void setIconImage(@DrawableRes final int resId) {
    }
}
