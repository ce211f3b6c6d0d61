/*
 * Item-tap callback with two overloads, one carrying a Device and one a DeviceStatus, each with
 * the tapped View and the list position.
 */
package vn.garraren.app.adsungps.adapter;

import android.view.View;

import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceStatus;

public interface DanhSachXeItemListener {
    void onClick(View v, Device device, int position);

    void onClick(View v, DeviceStatus device, int position);
}
