/*
 * Callback for a click on a camera log item, receiving the clicked view and its CameraLog.
 */
package vn.garraren.app.adsungps.feature.stream.stream2.adapter;

import android.view.View;

import vn.garraren.app.adsungps.network.model.CameraLog;

public interface ItemClickInterface {
    void onClick(View view, CameraLog cameraLog);
}
