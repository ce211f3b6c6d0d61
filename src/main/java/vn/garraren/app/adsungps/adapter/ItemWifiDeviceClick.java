package vn.garraren.app.adsungps.adapter;

import android.widget.CheckBox;

import vn.garraren.app.adsungps.feature.stream.VLC.CameraCMD;

/**
 * Called when a camera row of the device-WiFi list, or its check box, is tapped.
 */
public interface ItemWifiDeviceClick {
    void onClick(CameraCMD cameraCMD, int position, CheckBox checkBox);
}
