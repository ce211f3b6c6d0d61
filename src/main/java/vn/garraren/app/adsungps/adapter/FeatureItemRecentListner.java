/*
 * Callback for taps on a feature item, with a flag marking long touches.
 */
package vn.garraren.app.adsungps.adapter;

import android.view.View;

import vn.garraren.app.adsungps.model.AppFeature1;

public interface FeatureItemRecentListner {
    void onClick(View view, AppFeature1 item, boolean isLongTouch);
}
