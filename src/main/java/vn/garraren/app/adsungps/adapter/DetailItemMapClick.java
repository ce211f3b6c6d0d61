/*
 * Callback for the four actions on a map device item; each receives the clicked view, device
 * status and list position.
 */
package vn.garraren.app.adsungps.adapter;

import android.view.View;

import vn.garraren.app.adsungps.network.model.DeviceStatus;

public interface DetailItemMapClick {
    void detailClick(View view, DeviceStatus deviceStatus,int pos);
    void tripClick(View view,DeviceStatus deviceStatus,int pos);
    void watchCameraDeviceClick(View view,DeviceStatus deviceStatus,int pos);
    void cameraND10Click(View view, DeviceStatus deviceStatus,int pos);
}
