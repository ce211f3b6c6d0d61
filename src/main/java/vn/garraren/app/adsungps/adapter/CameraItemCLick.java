package vn.garraren.app.adsungps.adapter;

import android.view.View;

import vn.garraren.app.adsungps.network.model.Camera;

/**
 * Called when a vehicle row of a camera list is tapped, with the row's camera and position.
 */
public interface CameraItemCLick {
    void onClick(View view, Camera camera, int position);
}
